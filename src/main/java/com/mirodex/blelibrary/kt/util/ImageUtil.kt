/*
 * Scales, pads and saves Android bitmaps. getResizedBitmap scales by a matrix, or, when enlarging
 * without scale, places the bitmap on a larger blank canvas. saveBitmap chooses the output by
 * extension: .jpg and .jpeg go to saveJpg, which lowers JPEG quality until the data is near 100
 * KB. Anything else becomes an uncompressed 24-bit BMP, built byte by byte with the little-endian
 * helpers writeInt and writeShort.
 */
package com.mirodex.blelibrary.kt.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Bitmap.CompressFormat
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.LevelListDrawable
import android.util.Log
import androidx.core.content.res.ResourcesCompat
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.util.Locale

object ImageUtil {
    private const val TAG = "ImageUtil"

    /**
     * Scale factors are target over source size, e.g. 100x50 to 200x100 gives 2 and 2. When
     * withScale is false and both exceed 1, the bitmap is padded, not stretched. Only the matrix
     * path recycles the source, so callers must not use bmp after it.
     */
    fun getResizedBitmap(bmp: Bitmap, newWidth: Int, newHeight: Int, withScale: Boolean): Bitmap {
        val originWidth = bmp.width
        val originHeight = bmp.height
        val widthScale = newWidth.toFloat() / originWidth
        val heightScale = newHeight.toFloat() / originHeight
        if (!withScale && widthScale > 1 && heightScale > 1) {
            return getResizedBitmapWithoutScale(bmp, newWidth, newHeight)
        }
        val matrix = Matrix()
        matrix.postScale(widthScale, heightScale)
        val resizedBitmap = Bitmap.createBitmap(bmp, 0, 0, originWidth, originHeight, matrix, false)
        if (resizedBitmap !== bmp) {
            bmp.recycle()
        }
        return resizedBitmap
    }

    fun getResizedBitmapWithoutScale(src: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
        val canvas = Canvas()
        val dstBmp = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888)
        canvas.setBitmap(dstBmp)

        // The source sits at the left edge, centred vertically: a 50-pixel source on a 100-pixel
        // canvas gets h = 50 - 25 = 25. The rest of the new ARGB_8888 bitmap stays transparent.
        val h = newHeight / 2 - src.height / 2
        val paint = Paint()
        paint.isAntiAlias = true
        canvas.drawBitmap(src, 0f, h.toFloat(), paint)
        return dstBmp
    }

    fun imageResize(
        context: Context,
        resource_id: Int,
        scaleX: Double,
        scaleY: Double
    ): Bitmap {
        // The resource must be a LevelListDrawable whose current item at the set level is a
        // BitmapDrawable, or a cast throws. Sizes are multiplied and truncated, e.g. 120 x 0.5
        // gives 60.
        var res = context.resources
        val drawable: LevelListDrawable =
            ResourcesCompat.getDrawable(res, resource_id, null) as LevelListDrawable
        drawable.level = 1234

        val dr = drawable.current
        val bitmap = (dr as BitmapDrawable).bitmap
        var bitmap2 =
            Bitmap.createScaledBitmap(
                bitmap,
                (bitmap.width * scaleX).toInt(),
                (bitmap.height * scaleY).toInt(), false
            )
        return bitmap2
    }


    fun saveJpg(format: CompressFormat?, bm: Bitmap, path: String): Boolean {
        val baos = ByteArrayOutputStream()
        if (format != null) {
            bm.compress(format, 100, baos)
        }

        // Quality drops by 5 while size / 1024 exceeds 100, that is from 103424 bytes up. With a
        // null format nothing is compressed, the loop is skipped and an empty file is written.
        var options = 100
        while (baos.size() / 1024 > 100 && options > 0) {
            Log.i(
                TAG,
                "bitmapSave - quality=" + options + " size=" + baos.size() + ">100K" + " - start image compress ..."
            )
            options -= 5

            baos.reset()
            if (format != null) {
                bm.compress(format, options, baos)
            }
        }
        Log.i(TAG, "bitmapSave - quality=" + options + " size=" + baos.size())
        val myCaptureFile = File(path)
        // Write errors are printed and reported as false.
        if (myCaptureFile.exists()) {
            myCaptureFile.delete()
        }
        try {
            FileOutputStream(myCaptureFile).use { fos ->
                baos.writeTo(fos)
                fos.flush()
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return false
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        }
        return true
    }

    @Throws(IOException::class)
    fun saveBitmap(orgBitmap: Bitmap?, filePath: String?): Boolean {
        val s = System.currentTimeMillis()
        if (orgBitmap == null) {
            return false
        }
        if (filePath == null) {
            return false
        }


        // The extension from the last dot is compared in lower case, so photo.JPG is saved as
        // JPEG.
        val fileName = if (filePath.lastIndexOf(".") >= 0) filePath.substring(filePath.lastIndexOf(".")) else ""
        return if (fileName.lowercase(Locale.getDefault()) == ".jpg" || fileName.lowercase(
                Locale.getDefault()
            ) == ".jpeg"
        ) {
            saveJpg(CompressFormat.JPEG, orgBitmap, filePath)
        } else {
            var isPad = false
            val width = orgBitmap.width
            var height = orgBitmap.height
            val sizePerLine = width * 3
            var padding: ByteArray? = null
            // Each BMP row has to be aligned to 4 bytes
            if (sizePerLine % 4 > 0) {
                // Each pixel takes 3 bytes, e.g. width 5 gives 15 bytes, 15 % 4 = 3, so 1 padding
                // byte makes 16.
                val needPadding = 4 - sizePerLine % 4
                padding = ByteArray(needPadding)
                for (a in 0 until needPadding) {
                    padding[a] = 0xFF.toByte()
                }
                isPad = true
            }
            var colors = width * height
            val pixelArray = IntArray(colors)
            // colors now holds the pixel data size in bytes, padding included; the 54 header bytes
            // are added for the file size.
            colors =
                sizePerLine * height + (if (isPad) padding!!.size else 0) * height

            // From here height holds the pixel count, so height / width is the row count.
            height = width * height
            val total = colors + 54
            val byteBuffer = ByteBuffer.allocate(total)
            orgBitmap.getPixels(pixelArray, 0, width, 0, 0, width, height / width)
            // A 14-byte file header (BM, size, two reserved shorts, offset 54) precedes the
            // 40-byte info header: width, rows, one plane, 24 bits, no compression, image size and
            // four zero fields.
            byteBuffer.put('B'.code.toByte())
            byteBuffer.put('M'.code.toByte())
            byteBuffer.put(writeInt(total))
            byteBuffer.put(writeShort(0))
            byteBuffer.put(writeShort(0))
            byteBuffer.put(writeInt(54))
            byteBuffer.put(writeInt(40))
            byteBuffer.put(writeInt(width))
            byteBuffer.put(writeInt(height / width))
            byteBuffer.put(writeShort(1))
            byteBuffer.put(writeShort(24))
            byteBuffer.put(writeInt(0))
            byteBuffer.put(writeInt(colors))
            byteBuffer.put(writeInt(0))
            byteBuffer.put(writeInt(0))
            byteBuffer.put(writeInt(0))
            byteBuffer.put(writeInt(0))
            // Rows are stored bottom-up, pixels left to right in BGR order
            var rowStart = height - width
            var rowEnd = height
            while (rowStart >= 0) {
                for (a in rowStart until rowEnd) {
                    byteBuffer.put((pixelArray[a] and 255).toByte())
                    byteBuffer.put(((pixelArray[a] and 65280) shr 8).toByte())
                    byteBuffer.put(((pixelArray[a] and 16711680) shr 16).toByte())
                }
                if (isPad) {
                    byteBuffer.put(padding!!)
                }
                rowEnd = rowStart
                rowStart -= width
            }
            FileOutputStream(filePath).use { stream ->
                stream.write(byteBuffer.array())
            }
            Log.v("AndroidBmpUtil", (System.currentTimeMillis() - s).toString() + " ms")
            true
        }
    }

    @Throws(IOException::class)
    private fun writeInt(value: Int): ByteArray {
        return byteArrayOf(
            (value and 0xFF).toByte(),
            (value and 0xFF00 shr 8).toByte(),
            (value and 0xFF0000 shr 16).toByte(),
            (value and -0x1000000 shr 24).toByte()
        )
    }

    @Throws(IOException::class)
    private fun writeShort(value: Short): ByteArray {
        return byteArrayOf(
            (value.toInt() and 0xFF).toByte(),
            (value.toInt() and 0xFF00 shr 8).toByte()
        )
    }

}
