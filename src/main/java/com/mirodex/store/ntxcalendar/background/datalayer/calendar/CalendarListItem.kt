/*
 * Describes one selectable calendar with its account and a checked flag, converting it to and from
 * JSON.
 */
package com.mirodex.store.ntxcalendar.background.datalayer.calendar

import org.json.JSONException
import org.json.JSONObject

data class CalendarListItem(
        val id: Long,
        val displayName: String?,
        val accountType: String?,
        val accountName: String?,
        var checked: Boolean
) {
  @Throws(JSONException::class)
  fun toJsonObject(): JSONObject = JSONObject().apply {
    put("id", id)
    put("displayName", displayName)
    put("accountType", accountType)
    put("accountName", accountName)
  }

  @Throws(JSONException::class)
  fun toJsonString(): String = toJsonObject().toString()

  companion object {
    @Throws(JSONException::class)
    fun toCalendarListItem(jsonObject: JSONObject): CalendarListItem = CalendarListItem(
            id = jsonObject.getLong("id"),
            displayName = if (jsonObject.isNull("displayName")) null else jsonObject.getString("displayName"),
            accountType = if (jsonObject.isNull("accountType")) null else jsonObject.getString("accountType"),
            accountName = if (jsonObject.isNull("accountName")) null else jsonObject.getString("accountName"),
            checked = true
    )
  }
}
