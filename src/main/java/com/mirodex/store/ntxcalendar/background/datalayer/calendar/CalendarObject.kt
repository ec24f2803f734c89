/*
 * Holds one calendar's attributes as mutable fields, defaulting to zero, false or null, and turns
 * them into JSON; toJsonString builds on toJsonObject, so both always carry the same keys.
 */
package com.mirodex.store.ntxcalendar.background.datalayer.calendar

import org.json.JSONObject

data class CalendarObject(
    var calendarId: Long = 0,
    var calendarName: String? = null,
    var calendarLocation: String? = null,
    var accountName: String? = null,
    var accountType: String? = null,
    var ownerAccount: String? = null,
    var displayName: String? = null,
    var accessLevel: Int = 0,
    var timeZone: String? = null,
    var visible: Int = 0,
    var isPrimary: Int = 0,
    var isLocal: Boolean = false,
    var isDirty: Long = 0
) {
    /**
     * Each field goes under a key equal to its property name. A null string field leaves no key at
     * all, because JSONObject.put removes the mapping for a null value, so readers must treat a
     * missing key as null.
     */
    fun toJsonObject(): JSONObject {
        val event = JSONObject()
        event.put("calendarId", calendarId)
        event.put("calendarName", calendarName)
        event.put("calendarLocation", calendarLocation)
        event.put("accountName", accountName)
        event.put("accountType", accountType)
        event.put("ownerAccount", ownerAccount)
        event.put("displayName", displayName)
        event.put("accessLevel", accessLevel)
        event.put("timeZone", timeZone)
        event.put("visible", visible)
        event.put("isPrimary", isPrimary)
        event.put("isLocal", isLocal)
        event.put("isDirty", isDirty)
        return event
    }

    /**
     * A new object is built on every call, and its compact form is returned.
     */
    fun toJsonString(): String {
        val event = toJsonObject()
        return event.toString()
    }
}
