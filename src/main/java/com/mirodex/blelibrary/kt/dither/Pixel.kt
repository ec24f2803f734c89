/*
 * Mutable RGB triple used both for colors and for signed quantization errors. sub and mul leave
 * channels unbounded, while add brings the sum back into 0..255.
 */
package com.mirodex.blelibrary.kt.dither

import android.graphics.Color

class Pixel(
    var r: Int,
    var g: Int,
    var b: Int
) {

    /**
     * The alpha channel is dropped.
     */
    constructor(color:Int):this(Color.red(color),Color.green(color),Color.blue(color)){}

    fun add(color: Pixel): Pixel {
        // Order matters: a negative channel first lifts all three channels, an oversized channel
        // then scales them down, and clamp cuts whatever remains.
        return clamp(normalizeUpperBound(normalizeLowerBound(Pixel(r + color.r, g + color.g, b + color.b))))
    }

    fun clamp(pixel: Pixel): Pixel {
        pixel.r = clamp(pixel.r)
        pixel.g = clamp(pixel.g)
        pixel.b = clamp(pixel.b)
        return pixel
    }

    fun clamp(color: Int): Int {
        return Math.max(0, Math.min(255, color))
    }

    private fun normalizeUpperBound(pixel: Pixel): Pixel {
        val maxValue = Math.max(Math.max(pixel.r, pixel.g), pixel.b)
        if (maxValue > 255) {
            // Integer division comes first: a maximum of 300 gives 25500/300 = 85 and a ratio of
            // 0.85, so a channel of 200 becomes 170.
            val ratio = (255 * 100 / maxValue) / 100.0
            pixel.r = (pixel.r * ratio).toInt()
            pixel.g = (pixel.g * ratio).toInt()
            pixel.b = (pixel.b * ratio).toInt()
        }
        return pixel
    }

    private fun normalizeLowerBound(pixel: Pixel): Pixel {
        val minVlue = Math.min(Math.min(pixel.r, pixel.g), pixel.b)
        if (minVlue < 0) {
            // Example: a minimum of -45 gives 25500/300 = 85, a ratio of 0.15 and a bound of 38,
            // so -45 becomes -7, which clamp later sets to 0.
            val ratio = (1 - (255 * 100 / (255 - minVlue)) / 100.0)
            val bound = (255 * ratio).toInt()
            pixel.r += bound
            pixel.g += bound
            pixel.b += bound
        }
        return pixel
    }

    fun diff(o: Pixel): Int {
        // Unweighted squared distance, unlike BaseDithering's luminance metrics; black to white
        // gives 3*255*255 = 195075.
        val r = o.r - r
        val g = o.g - g
        val b = o.b - b
        return r * r + g * g + b * b
    }

    fun mul(d: Double): Pixel {
        return Pixel((r * d).toInt(), (g * d).toInt(), (d * b).toInt())
    }

    fun sub(o: Pixel): Pixel {
        return Pixel(r - o.r, g - o.g, b - o.b)
    }

    fun getColorValue():Int{
        return Color.rgb(r,g,b)
    }

    fun isSameColor(cmp:Pixel):Boolean{
        return r == cmp.r && g == cmp.g && b == cmp.b
    }
}
