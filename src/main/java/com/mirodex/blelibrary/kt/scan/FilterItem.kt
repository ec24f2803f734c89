/*
 * Pairs a filter kind from BleScannerSetting's constants with the string it is matched against.
 */
package com.mirodex.blelibrary.kt.scan

/**
 * @class FilterItem
 * @description The filter item.
 */
class FilterItem(type: Int, value: String) {
    var type: Int
    var value: String

    /**
     * Constructor
     *
     * @param type  Filter type
     * @param value Filter value
     */
    init {
        this.type = type
        this.value = value
    }
}
