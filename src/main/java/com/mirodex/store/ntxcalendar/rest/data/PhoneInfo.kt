/*
 * Holds phone details; toString separates platform and OS version with semicolons, but brand and
 * model with a space.
 */
package com.mirodex.store.ntxcalendar.rest.data

data class PhoneInfo(
    val platform: String,
    val osVersion: String,
    val brand: String,
    val model: String
) {
    override fun toString(): String {
        return "${platform};${osVersion};${brand} ${model}"
    }
}
