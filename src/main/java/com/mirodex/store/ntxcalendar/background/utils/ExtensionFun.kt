/*
 * String helpers: one parses a "name:value;name:value" style string into a map, the other strips
 * colons from a device address.
 */
package com.mirodex.store.ntxcalendar.background.utils

object ExtensionFun {
    fun String.getStyleAttributes(): Map<String, String> {
        return this.split(";")
            .filter { it.contains(":") }
            .map { attributes ->
                val (name, value) = attributes.split(":", limit = 2)
                Pair(name, value)
            }.associate { it.first to it.second }
    }

    fun String.toAbbrevDeviceAddress(): String {
        return this.replace(":", "")
    }
}
