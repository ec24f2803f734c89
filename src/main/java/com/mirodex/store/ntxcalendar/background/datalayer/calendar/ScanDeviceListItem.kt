/*
 * Immutable value holding a scanned device's name, address and rssi.
 */
package com.mirodex.store.ntxcalendar.background.datalayer.calendar

data class ScanDeviceListItem (
    val deviceName: String,
    val deviceAddress: String,
    val rssi: Int
) {
}
