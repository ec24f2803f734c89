/*
 * Palette lookups over an array that a subclass must fill before any lookup, or lateinit access
 * throws.
 */
package com.mirodex.blelibrary.kt.dither

abstract class DitherPalette :IDitherPalette {
    lateinit var palette : Array<PaletteColor>

    override fun getPaletteColor(ref: Pixel): PaletteColor {
        val len = palette.size
        for (i in 0 until len){
            if (palette[i].color.isSameColor(ref)){
                return palette[i]
            }
        }
        // Falls back to the nearest entry only when no entry has exactly this color.
        return findClosestPaletteColor(ref)
    }

    override fun findClosestPaletteColor(ref: Pixel): PaletteColor {
        var ret = palette[0]
        for(i in palette)
        {
            val cur = i
            // The strict less-than keeps the earlier entry on ties.
            if(cur.color.diff(ref) < ret.color.diff(ref)) {
                ret = cur
            }
        }
        return ret
    }
}
