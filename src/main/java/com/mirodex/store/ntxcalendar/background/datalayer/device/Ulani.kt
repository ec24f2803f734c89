/*
 * Describes one display model to BaseDisplayDevice. The init block sets the rotation,
 * mShrinkPerByte and a seven-colour dither palette. The overrides report an 800 by 480 size, a
 * name and the notify list. The companion holds named command and reply bytes plus the GATT UUIDs.
 */
package com.mirodex.store.ntxcalendar.background.datalayer.device

import com.mirodex.blelibrary.kt.device.BaseDisplayDevice
import com.mirodex.blelibrary.kt.device.IBaseDisplayDevice
import com.mirodex.blelibrary.kt.dither.DitherPalette7Color

class Ulani : BaseDisplayDevice() {

    /**
     * Kotlin runs the BaseDisplayDevice constructor before this block, so these values replace
     * whatever that constructor set.
     */
    init {
        rotate = IBaseDisplayDevice.Rotate.ROTATE_0
        mShrinkPerByte = 2
        mPalette = DitherPalette7Color()
    }

    override val realHeight: Int
        get() = REAL_HEIGHT
    override val realWidth: Int
        get() = REAL_WIDTH
    override val deviceName: String
        get() = "Ulani"

    override val notifyUuidList: java.util.ArrayList<String>
        get() {
            // Builds a fresh list on every read, with the command characteristic before the image
            // characteristic.
            val notifyUuidList = ArrayList<String>()
            notifyUuidList.add(CHAR_COMMAND)
            notifyUuidList.add(CHAR_SENT_IMAGE)
            return notifyUuidList
        }


    companion object {
        const val REAL_WIDTH = 800
        const val REAL_HEIGHT = 480

        val CUSTOM_NUMBER = byteArrayOf(0x04, 0x4e, 0x42)
        @JvmStatic
        val DEVICE_READY = byteArrayOf(0x05, 0x00)
        val BATTERY_LEVEL = byteArrayOf(0x06, 0x00)

        /**
         * Replies with the same first byte differ only in the second, so compare whole arrays with
         * contentEquals rather than ==, which checks identity for arrays.
         */
        val SEND_CUSTOM_NUMBER_SUCCESS = byteArrayOf(0x04, 0x00)
        val SEND_IMAGE_DATA_SUCCESS = byteArrayOf(0x02, 0x00)
        val SEND_IMAGE_DATA_FAIL = byteArrayOf(0x02, 0x01)
        val SEND_IMAGE_COMMAND_SUCCESS = byteArrayOf(0x01, 0x00)
        val SEND_IMAGE_COMMAND_BUSY = byteArrayOf(0x01, 0x01)
        val SEND_IMAGE_COMMAND_SAME_CRC = byteArrayOf(0x01, 0x02)
        val SEND_DISCONNECT = byteArrayOf(0x09, 0x03)
        val READ_DEVICE_INFO = byteArrayOf(0x0a, 0x00)
        val SET_IMAGE_SLOT = byteArrayOf(0x0b, 0x00)
        val GET_IMAGE_SLOT = byteArrayOf(0x0c, 0x00)
        val FACTORY_RESET = byteArrayOf(0x0d, 0x04)
        val SET_SN_MAC = byteArrayOf(0x0f)
        @JvmField
        val OTA_MAGIC_NUMBER = byteArrayOf(0x13, 0x24, 0x35, 0x46)
        @JvmField
        val SEND_OTA_COMMAND_SUCCESS = byteArrayOf(0x20, 0x00)
        @JvmField
        val SEND_OTA_DATA_SUCCESS = byteArrayOf(0x21, 0x00)
        @JvmField
        val SEND_OTA_DATA_FAIL = byteArrayOf(0x21, 0x01)
        @JvmField
        val WRITE_MAC_SN_SUCCESS = byteArrayOf(0x0f, 0x00)
        @JvmField
        val WRITE_MAC_SN_FAIL = byteArrayOf(0x0f, 0x01)


        /**
         * The custom service and its two characteristics share one base and differ only in the
         * A200, A201 and A202 segment.
         */
        const val PRIMARY_SERVICE = "0000a200-0000-1000-8000-00805f9b34fb"
        const val SERVICE_CUSTOM = "1234A200-7CBC-11E9-8F9E-2A86E4085A59"
        const val CHAR_COMMAND = "1234A201-7CBC-11E9-8F9E-2A86E4085A59"
        const val CHAR_SENT_IMAGE = "1234A202-7CBC-11E9-8F9E-2A86E4085A59"
        const val CMD_OTA_SIZE = 32
    }
}
