/*
 * Seven-color palette with ids 0 to 6. DitherUtil packs the id, not the name, so these ids need at
 * least three bits per pixel. The closest-color search is the inherited squared-distance one.
 */
package com.mirodex.blelibrary.kt.dither

class DitherPalette7Color() :DitherPalette(){
    init{
        palette = arrayOf(
            PaletteColor("Black", 0, Pixel(0,0,0)),
            PaletteColor("White", 1, Pixel(255,255,255)),
            PaletteColor("Green", 2, Pixel(0,255,0)),
            PaletteColor("Blue", 3, Pixel(0,0,255)),
            PaletteColor("Red", 4, Pixel(255,0,0)),
            PaletteColor("Yellow", 5, Pixel(255,255,0)),
            PaletteColor("Orange", 6, Pixel(255,125,0))
        )
    }
}
