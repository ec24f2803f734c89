/*
 * Quantizes a bitmap to a palette by error diffusion: pixels are visited row by row from the top
 * left, each is replaced by its closest palette color, and the difference is spread to its
 * neighbours through the subclass's weight table. A working copy of the pixels accumulates the
 * spread error. The output bitmap only ever receives palette colors.
 */
package com.mirodex.blelibrary.kt.dither

import android.graphics.Bitmap

/**
 * Error diffusion dithering against a palette, with an optional strength filter
 * that skips diffusing the error of pixels already close to their palette color.
 */
abstract class BaseDithering : IDithering{
  // pr + pg + pb must add to exactly 1.0!
  val pr = 0.2126

  val pg = 0.7152

  val pb = 0.0722

  val rd = 0xFF

  val gd = 0xFF

  val bd = 0xFF

  /**
   * Because the three weights sum to 1, this equals 255, the black-to-white distance, so
   * distEuclidean returns values in 0..1.
   */
  var euclMax = Math.sqrt(rd * pr * rd + gd * pg * gd + bd * pb * bd)

  var manhMax = rd * pr + gd * pg + bd * pb

  /* Luminance-weighted RGB magnitude */
  fun rgb2lum(r: Int, g: Int, b: Int): Double {
    return Math.sqrt(pr * r * r + pg * g * g + pb * b * b)
  }

  /*
   * Simple luminance RGB color difference metrics
   */
  /* Euclidean */
  fun distEuclidean(rgb0: Pixel, rgb1: Pixel): Double {
    val r = rgb1.r - rgb0.r.toDouble()
    val g = rgb1.g - rgb0.g.toDouble()
    val b = rgb1.b - rgb0.b.toDouble()
    val res = Math.sqrt(pr * r * r + pg * g * g + pb * b * b)
    // Example: black against pure green gives sqrt(0.7152*255*255) ≈ 215.7, so about 0.846.
    return res / euclMax
  }

  /* Manhattan */
  fun distManhattan(rgb0: Pixel, rgb1: Pixel): Double {
    val r = Math.abs(rgb1.r - rgb0.r)
    val g = Math.abs(rgb1.g - rgb0.g)
    val b = Math.abs(rgb1.b - rgb0.b)
    val res = pr * r + pg * g + pb * b
    return res / manhMax
  }

  abstract val mDiffusionParam: ErrorDiffusionParam
  abstract val ENABLE_ERROR_DIFFUSION: Boolean
  abstract val ENABLE_STRENGTH_FILTER: Boolean
  /**
   * Compared with the normalized Euclidean distance: a pixel closer than this to its palette color
   * keeps its error instead of passing it on.
   */
  abstract val FILTER_THRESHOLD: Double

  override fun doDither(src: Bitmap, palette: IDitherPalette): Bitmap {
    // get canvas dimensions
    val width: Int = src.width
    val height: Int = src.height

    // copy source data into a new array to make future calculations easier
    val pixels = Array(height) {
      arrayOfNulls<Pixel>(width)
    }
    for (y in 0 until height) {
      for (x in 0 until width) {
        pixels[y][x] = Pixel(src.getPixel(x, y))
      }
    }

    var pixQuant: Pixel
    var quantError: Pixel

    val ditheredBitmap = Bitmap.createBitmap(src.width, src.height, Bitmap.Config.ARGB_8888)

    for (y in 0 until height) {
      for (x in 0 until width) {

        pixQuant = palette.findClosestPaletteColor(pixels[y][x]!!).color
        ditheredBitmap.setPixel(x,y,pixQuant.getColorValue())
        // calculate the error term and spread it over the neighbouring pixels
        if (ENABLE_ERROR_DIFFUSION && !(ENABLE_STRENGTH_FILTER && distEuclidean(pixels[y][x]!!, pixQuant) < FILTER_THRESHOLD)) {
          quantError = pixels[y][x]!!.sub(pixQuant)

          val weightTable = mDiffusionParam.weightTable!!
          val ratio:Double = 1.0/ mDiffusionParam.deominator
          val len = weightTable.size;
          for (i in 0 until len) {
            val curPixelX:Int = x + weightTable[i][1]
            val curPixelY:Int = y + weightTable[i][2]

            // A neighbour outside the image loses its share of the error, so at the edges less
            // than the whole error is spread.
            if (curPixelX < 0 || curPixelX >= width || curPixelY < 0 || curPixelY >= height){
              continue
            }

            // Example with Floyd-Steinberg: a red error of 32 sends 32*7/16 = 14 to the right
            // neighbour, and add clamps the sum to 0..255.
            val offset = quantError.mul(ratio*weightTable[i][0])
            pixels[curPixelY][curPixelX] = pixels[curPixelY][curPixelX]!!.add(offset)
          }
        }
      }
    }
    return ditheredBitmap
  }


}
