/*
 * Holds device details; toString joins model, firmware, serial and MAC in that order.
 */
package com.mirodex.store.ntxcalendar.rest.data

data class DeviceInfo(
    val modelName: String,
    val mac: String,
    val sn: String,
    val fwVersion: String
) {
    override fun toString(): String {
        return "${modelName};${fwVersion};${sn};${mac}"
    }
}
