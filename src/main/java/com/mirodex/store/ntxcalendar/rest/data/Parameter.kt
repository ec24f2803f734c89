/*
 * Bundles the app version with phone and device details into one semicolon-joined string.
 */
package com.mirodex.store.ntxcalendar.rest.data

data class Parameter(
    val appVersion: String,
    val phoneInfo: PhoneInfo,
    val deviceInfo: DeviceInfo
) {
    override fun toString(): String {
        return "${appVersion};${phoneInfo};${deviceInfo}"
    }
}
