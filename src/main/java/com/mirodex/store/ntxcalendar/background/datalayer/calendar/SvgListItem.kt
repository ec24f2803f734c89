/*
 * Mutable entry pairing an item name with a changeable selected flag.
 */
package com.mirodex.store.ntxcalendar.background.datalayer.calendar

data class SvgListItem (
    var itemName: String,
    var selected: Boolean
) {
}
