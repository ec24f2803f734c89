/*
 * Holds one calendar slot's settings and converts them to and from org.json objects. A setting
 * starts empty, optionally for a given slot and stamped with the current time. changeCalendar
 * points it at a product and wipes the old content, then fillCalendarData adds the new content.
 * toJsonObject and fromJsonObject carry the fields as JSON, handing schedules to Schedule's own
 * converters.
 */
package com.mirodex.store.ntxcalendar.background.datalayer.setting

import java.text.SimpleDateFormat
import org.json.JSONArray
import org.json.JSONObject

data class CalendarSetting(
    var slot: Int,
    var calendarType: Int,
    var productId: Int,
    var svg: String,
    var updateTime: String,
    var date: String,
    var scheduleList: ArrayList<Schedule>,
    var jobDayList: ArrayList<Int>,
    var customText: String,
    var crc32: String,
    var transportedTime: String
) {
    /**
     * Empty setting for slot 0; it runs through the slot constructor, so updateTime is stamped
     * too.
     */
    constructor() : this(0)

    /**
     * All other fields start empty or zero; updateTime then takes the current clock, formatted in
     * the default time zone as year-month-day hours:minutes:seconds.
     */
    constructor(slot: Int) : this(slot, 0, 0, "", "", "", ArrayList(), arrayListOf(), "", "", "") {
        updateTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis())
    }

    /**
     * Everything tied to the previous calendar is cleared while slot and updateTime stay; the
     * lists are emptied in place, so a caller still holding them sees them empty.
     */
    fun changeCalendar(productId: Int, svg: String) {
        this.productId = productId
        this.svg = svg
        calendarType = 0
        date = ""
        scheduleList.clear()
        jobDayList.clear()
        customText = ""
        crc32 = ""
        transportedTime = ""
    }

    /**
     * The lists are stored by reference, not copied, so later changes by the caller show up in
     * this setting.
     */
    fun fillCalendarData(
        date: String,
        scheduleList: ArrayList<Schedule>,
        jobDayList: ArrayList<Int>,
        customText: String,
        crc32: String
    ) {
        this.date = date
        this.scheduleList = scheduleList
        this.jobDayList = jobDayList
        this.customText = customText
        this.crc32 = crc32
    }

    fun getYear(): String {
        if (date.isEmpty()) return ""

        try {
            // Takes characters from index 0 up to index 4, exclusive; a shorter date throws, which
            // is caught so an empty string comes back.
            return date.subSequence(0, 4).toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    fun getYearMonth(): String {
        if (date.isEmpty()) return ""

        try {
            // Same slicing as getYear but up to index 7, so a date under seven characters yields
            // an empty string.
            return date.subSequence(0, 7).toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    fun toJsonObject(): JSONObject {
        return JSONObject().apply {
            put("slot", slot)
            put("calendarType", calendarType)
            put("productId", productId)
            put("svg", svg)
            put("updateTime", updateTime)
            put("date", date)
            // Inside apply, put adds to the array, while the keyed put resolves to the outer
            // JSONObject and stores the whole array.
            JSONArray().apply {
                for (i in 0 until scheduleList.size) {
                    put(scheduleList[i].toJsonObject())
                }
                put("scheduleList", this)
            }
            JSONArray().apply {
                for (i in jobDayList) {
                    put(i)
                }
                put("jobDayList", this)
            }
            put("customText", customText)
            put("crc32", crc32)
            put("transportedTime", transportedTime)
        }
    }

    fun toJsonString(): String {
        return toJsonObject().toString()
    }

    companion object {
        fun fromJsonObject(jsonObject: JSONObject): CalendarSetting {
            // Starts from the no-argument defaults, so a missing key keeps slot 0, empty text,
            // empty lists and a fresh updateTime; unknown keys are ignored.
            val setting = CalendarSetting()

            jsonObject.keys().forEach {
                when(it) {
                    "slot" -> setting.slot = jsonObject.getInt(it)
                    "calendarType" -> setting.calendarType = jsonObject.getInt(it)
                    "productId" -> setting.productId = jsonObject.getInt(it)
                    "svg" -> setting.svg = jsonObject.getString(it)
                    "updateTime" -> setting.updateTime = jsonObject.getString(it)
                    "date" -> setting.date = jsonObject.getString(it)
                    "scheduleList" -> {
                        // The array is read back as text and parsed again; schedules that
                        // Schedule.fromJsonObject turns into null are dropped, and a non-object
                        // element throws.
                        val tmpList = jsonObject.getString(it)
                        val list = ArrayList<Schedule>()
                        with(JSONArray(tmpList)) {
                            for (i in 0 until length()) {
                                Schedule.fromJsonObject(get(i) as JSONObject)?.let { schedule ->
                                    list.add(schedule)
                                }
                            }
                        }
                        setting.scheduleList = list
                    }
                    "jobDayList" -> {
                        val tmpList = jsonObject.getString(it)
                        val list = ArrayList<Int>()
                        with(JSONArray(tmpList)) {
                            for (i in 0 until length()) {
                                // Each element must already be an Int; any other type throws
                                // ClassCastException out of this method.
                                list.add(get(i) as Int)
                            }
                        }
                        setting.jobDayList = list
                    }
                    "customText" -> setting.customText = jsonObject.getString(it)
                    "crc32" -> setting.crc32 = jsonObject.getString(it)
                    "transportedTime" -> setting.transportedTime = jsonObject.getString(it)
                }
            }

            return setting
        }
    }
}
