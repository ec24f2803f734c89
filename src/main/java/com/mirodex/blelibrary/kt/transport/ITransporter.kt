/*
 * Defines the callbacks a transporter reports: each write, mass-write progress, completion, skip,
 * timeout and GATT disconnection.
 */
package com.mirodex.blelibrary.kt.transport

interface ITransporter {
    interface ICallback {
        fun onWrite(ivBTPacket: BlePacket)
        fun onWriteProgress(progress: IntArray)
        fun onTransportComplete(ivBTPacket: BlePacket)
        fun onTransportSkip(ivBTPacket: BlePacket)
        fun onTransportTimeout(ivBTPacket: BlePacket)
        fun onGattDisconnected(address: String)
    }
}
