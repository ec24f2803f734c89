/*
 * Declares what an image sender exposes: preview flag, slot, mode, dithering switch, raw bytes
 * with their CRC32, and the dithered bitmap.
 */
package com.mirodex.blelibrary.kt.vender.executor

import android.graphics.Bitmap

interface ISendUlaniImage {
    fun setPreview(isPreview: Boolean)
    fun setSlot(slot: Int)
    fun setMode(mode:Int)
    fun enableDithering(enable: Boolean)
    fun getCRC32(): ByteArray?
    fun getRawData(): ByteArray?
    fun setRawData(raw: ByteArray?)
    fun getDitheredBitmap():Bitmap?

    companion object {
        const val SLOT_PREVIEW = 0x10
    }
}
