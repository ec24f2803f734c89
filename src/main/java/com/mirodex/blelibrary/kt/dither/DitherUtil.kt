/*
 * Dithers bitmaps with StuckiDithering against a device's palette or a fixed palette, and packs a
 * dithered bitmap into bytes for a display device. makeRawBuffer runs both steps. Dithering leaves
 * only palette colors, and shrinkWidth then maps each pixel back to its palette id and packs
 * several ids per byte, highest bits first. The device supplies the palette, the pixels per byte,
 * the rotation and the size the packers walk.
 */
package com.mirodex.blelibrary.kt.dither

import android.graphics.Bitmap
import com.mirodex.blelibrary.kt.device.IBaseDisplayDevice
import java.nio.ByteBuffer

object DitherUtil {
    private val TAG = "DitherUtil"

    fun makeDither(src: Bitmap, device: IBaseDisplayDevice): Bitmap?{
        return doDither(src, device.ditherPalette)
    }

    fun make7Color(src: Bitmap): Bitmap?{
        return doDither(src, DitherPalette7Color())
    }

    fun make2Color(src: Bitmap): Bitmap?{
        return doDither(src, DitherPalette2Color())
    }

    /**
     * Every entry point goes through here, so they all share one diffusion kernel.
     */
    fun doDither(src: Bitmap, palette: IDitherPalette): Bitmap?{
        return StuckiDithering().doDither(src,palette)
    }

    fun makeRawBuffer(src: Bitmap, device: IBaseDisplayDevice):ByteBuffer?{
        val  bitmap = doDither(src, device.ditherPalette)
        return bitmap?.let {
            shrinkWidth(it, device)
        }
    }

    /** Packs the bitmap into palette ids, several pixels per byte,
     *  walking it in the order given by the device's rotate.
     * */
    fun shrinkWidth(src: Bitmap, device: IBaseDisplayDevice): ByteBuffer {
        val dstWidth = src.getWidth()
        val dstHeight= src.getHeight()
        // Sized from the bitmap: a 400 by 300 bitmap at 2 pixels per byte gives 200*300 = 60000
        // bytes. An unmatched rotation returns the buffer unfilled, and after packing its position
        // sits past the last byte written.
        val rotate = device.rotate
        val perByte = device.shrinkPerByte
        val result = if(rotate == IBaseDisplayDevice.Rotate.ROTATE_90 || rotate == IBaseDisplayDevice.Rotate.ROTATE_270)
            ByteBuffer.allocate(((dstHeight + perByte - 1) / perByte) * dstWidth)
        else
            ByteBuffer.allocate(((dstWidth + perByte - 1) / perByte) * dstHeight)
        when(rotate){
            IBaseDisplayDevice.Rotate.ROTATE_0 ->{
                shrinkWithRotate_0(src,result, device)
            }
            IBaseDisplayDevice.Rotate.ROTATE_90 ->{
                shrinkWithRotate_90(src,result, device)
            }
            IBaseDisplayDevice.Rotate.ROTATE_180 ->{
                shrinkWithRotate_180(src,result, device)
            }
            IBaseDisplayDevice.Rotate.ROTATE_270 ->{
                shrinkWithRotate_270(src,result, device)
            }
            else ->{}
        }
        return result
    }


    fun shrinkWithRotate_0(src:Bitmap, buffer:ByteBuffer, device: IBaseDisplayDevice){
        // The loops use the device's width and height, not the bitmap's, so the bitmap must be at
        // least that large or getPixel throws.
        val width = device.width
        val height = device.height
        val pixPerByte = device.shrinkPerByte
        // With 2 pixels per byte this gives 4 bits each and lastOffset 1, so ids 3 then 5 pack to
        // (3 shl 4) or 5 = 0x35. With 8 per byte the first pixel lands in bit 7.
        val bitsPerPixel = 8/pixPerByte
        val lastOffset = pixPerByte - 1
        val ditherPalette = device.ditherPalette
        var index = 0

        for(y in 0 until height){
            var ret = 0
            for(x in 0 until width){
                // An exact color match returns the entry at once, so a pixel already holding one
                // of this palette's colors skips the nearest search.
                val paletteColor = ditherPalette.getPaletteColor(Pixel(src.getPixel(x, y)))
                // Each id must fit in bitsPerPixel bits; a wider id overlaps the bits of pixels
                // packed before it.
                ret = ret or (paletteColor.id shl ((lastOffset - index) * bitsPerPixel))
                index++
                if(index == pixPerByte){
                    buffer.put(ret.toByte())
                    index = 0
                    ret = 0
                }
            }
            if(index > 0){
                buffer.put(ret.toByte())
                index = 0
            }
        }
    }

    /**
     * Walks columns from rightmost to leftmost, each from top to bottom.
     */
    fun shrinkWithRotate_90(src:Bitmap, buffer:ByteBuffer, device: IBaseDisplayDevice){
        val width = device.width
        val height = device.height
        val pixPerByte = device.shrinkPerByte
        val bitsPerPixel = 8/pixPerByte
        val lastOffset = pixPerByte - 1
        val ditherPalette = device.ditherPalette
        var index = 0

        for(x in width-1 downTo 0){
            var ret = 0
            for(y in 0 until height){
                val paletteColor = ditherPalette.getPaletteColor(Pixel(src.getPixel(x, y)))
                ret = ret or (paletteColor.id shl ((lastOffset - index) * bitsPerPixel))
                index++
                if(index == pixPerByte){
                    buffer.put(ret.toByte())
                    index = 0
                    ret = 0
                }
            }
            if(index > 0){
                buffer.put(ret.toByte())
                index = 0
            }
        }
    }

    /**
     * Walks rows from the bottom up, each from right to left.
     */
    fun shrinkWithRotate_180(src:Bitmap, buffer:ByteBuffer, device: IBaseDisplayDevice){
        val width = device.width
        val height = device.height
        val pixPerByte = device.shrinkPerByte
        val bitsPerPixel = 8/pixPerByte
        val lastOffset = pixPerByte - 1
        val ditherPalette = device.ditherPalette
        var index = 0

        for(y in height-1 downTo 0){
            var ret = 0
            for(x in width-1 downTo 0){
                val paletteColor = ditherPalette.getPaletteColor(Pixel(src.getPixel(x, y)))
                ret = ret or (paletteColor.id shl ((lastOffset - index) * bitsPerPixel))
                index++
                if(index == pixPerByte){
                    buffer.put(ret.toByte())
                    index = 0
                    ret = 0
                }
            }
            if(index > 0){
                buffer.put(ret.toByte())
                index = 0
            }
        }
    }

    /**
     * Walks columns from left to right, each from bottom to top.
     */
    fun shrinkWithRotate_270(src:Bitmap, buffer:ByteBuffer, device: IBaseDisplayDevice){
        val width = device.width
        val height = device.height
        val pixPerByte = device.shrinkPerByte
        val bitsPerPixel = 8/pixPerByte
        val lastOffset = pixPerByte - 1
        val ditherPalette = device.ditherPalette
        var index = 0

        for(x in 0 until width){
            var ret = 0
            for(y in height-1 downTo 0){
                val paletteColor = ditherPalette.getPaletteColor(Pixel(src.getPixel(x, y)))
                ret = ret or (paletteColor.id shl ((lastOffset - index) * bitsPerPixel))
                index++
                if(index == pixPerByte){
                    buffer.put(ret.toByte())
                    index = 0
                    ret = 0
                }
            }
            if(index > 0){
                buffer.put(ret.toByte())
                index = 0
            }
        }
    }

}
