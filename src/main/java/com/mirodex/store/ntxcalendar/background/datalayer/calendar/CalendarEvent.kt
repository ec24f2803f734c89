/*
 * Holds one calendar event's timing, title and repeat data as a mutable record, and flattens it
 * into a JSON object or string whose keys match the property names, so events can be passed along
 * as text.
 */
package com.mirodex.store.ntxcalendar.background.datalayer.calendar

import org.json.JSONException
import org.json.JSONObject

data class CalendarEvent(
        var eventId: Long = 0,
        var title: String = "",
        var allDay: Int = 0, // 1: allDay 0: not allDay
        var begin: Long = 0L, // Event begin time
        var end: Long = 0L, // Event end time
        var startDay: Long = 0L, // Begin time day
        var endDay: Long = 0L, // End time day
        var startMinute: Long = 0L, // Begin time minute
        var endMinute: Long = 0L, // End time minute
        var repeatRule: String? = null, // repeat rule
        var repeatDate: String? = null, // repeat date
        var isRepeat: Boolean = false,
        var originalTime: Long = 0L
) {
  @Throws(JSONException::class)
  fun toJsonObject(): JSONObject = JSONObject().apply {
    put("eventId", eventId)
    put("title", title)
    put("allDay", allDay)
    put("begin", begin)
    put("end", end)
    put("startDay", startDay)
    put("endDay", endDay)
    put("startMinute", startMinute)
    put("endMinute", endMinute)
    // JSONObject.put removes the key when given null, so a null repeat rule or repeat date is left
    // out of the output rather than written as null.
    put("repeatRule", repeatRule)
    put("repeatDate", repeatDate)
    put("isRepeat", isRepeat)
    put("originalTime", originalTime)
  }

  @Throws(JSONException::class)
  fun toJsonString(): String = toJsonObject().toString()
}
