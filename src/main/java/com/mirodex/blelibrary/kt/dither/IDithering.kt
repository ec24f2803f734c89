/*
 * Turns a bitmap into one that holds only palette colors.
 */
package com.mirodex.blelibrary.kt.dither

import android.graphics.Bitmap

interface IDithering {
    fun doDither(src: Bitmap, palette: IDitherPalette): Bitmap?
}
