/*
 * Describes a display device: its size with and without rotation, its name, rotation,
 * shrinkPerByte, dither palette and notify UUID list. It also holds GATT service and
 * characteristic UUID strings for battery, device information and generic access.
 */
package com.mirodex.blelibrary.kt.device

import com.mirodex.blelibrary.kt.dither.IDitherPalette

import java.util.ArrayList

interface IBaseDisplayDevice {
    companion object {
        const val CHAR_BATTERY_LEVEL = "00002a19-0000-1000-8000-00805f9b34fb"
        const val CHAR_CHARGING_LEVEL = "00002a1a-0000-1000-8000-00805f9b34fb"
        const val CHAR_DEVICE_NAME = "00002a00-0000-1000-8000-00805f9b34fb"
        const val CHAR_FIRMWARE_REVISION = "00002a26-0000-1000-8000-00805f9b34fb"
        const val CHAR_MANUFACTURER_NAME = "00002a29-0000-1000-8000-00805f9b34fb"
        const val CHAR_MODEL_NUMBER = "00002a24-0000-1000-8000-00805f9b34fb"
        const val CHAR_SERIAL_NUMBER = "00002a25-0000-1000-8000-00805f9b34fb"

        const val SERVICE_BATTERY_SERVICE = "0000180F-0000-1000-8000-00805f9b34fb"
        const val SERVICE_DEVICE_INFO = "0000180A-0000-1000-8000-00805f9b34fb"
        const val SERVICE_GENERIC_ACCESS = "00001800-0000-1000-8000-00805f9b34fb"
    }

    enum class Rotate{
        ROTATE_0,
        ROTATE_90,
        ROTATE_180,
        ROTATE_270,
    }

    /**
     * In BaseDisplayDevice, width and height follow rotate, while realWidth and realHeight stay
     * the unrotated panel size.
     */
    val width:Int
    val height:Int
    val realWidth:Int
    val realHeight:Int
    val deviceName:String
    var rotate:Rotate
    var shrinkPerByte:Int
    var ditherPalette:IDitherPalette
    val notifyUuidList:ArrayList<String>
}
