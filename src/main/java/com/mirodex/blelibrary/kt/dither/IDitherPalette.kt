/*
 * Palette lookups: the nearest entry for dithering, and the exact-or-nearest entry for packing
 * ids.
 */
package com.mirodex.blelibrary.kt.dither

interface IDitherPalette {
    class PaletteColor(
        var name: String,
        var id: Int,
        var color: Pixel
    )

    fun getPaletteColor(ref:Pixel):PaletteColor
    fun findClosestPaletteColor(ref: Pixel): PaletteColor
}
