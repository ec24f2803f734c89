/*
 * Two-entry black and white palette with ids 0 and 1.
 */
package com.mirodex.blelibrary.kt.dither

class DitherPalette2Color() :DitherPalette(){
    init{
        palette = arrayOf(
            PaletteColor("Black", 0, Pixel(0,0,0)),
            PaletteColor("White", 1, Pixel(255,255,255))
        )
    }

    override fun findClosestPaletteColor(ref: Pixel): PaletteColor {
        // Chooses by integer luminance rather than distance: pure red gives 54 and maps to black,
        // while pure green gives 182 and maps to white.
        val sum = (ref.r * 0.2126 + ref.g * 0.7152 + ref.b * 0.0722).toInt()
        return if (sum <= 127){
            palette[0]
        }else{
            palette[1]
        }
    }
}
