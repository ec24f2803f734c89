/*
 * Holds one device's stored settings: its address, a serial, a bond location, a list of calendar
 * slots and three timestamps. Callers look up or change slots by slot number, and every lookup
 * scans the list and acts only on the first entry whose slot matches. A slot change stamps both
 * the slot and the device with the same time. toJsonObject and fromJsonObject round-trip the whole
 * record, with the calendar list written as a nested array.
 */
package com.mirodex.store.ntxcalendar.background.datalayer.setting

import com.mirodex.store.ntxcalendar.background.utils.LogUtil
import com.mirodex.store.ntxcalendar.background.utils.SystemUtil
import java.text.SimpleDateFormat
import org.json.JSONArray
import org.json.JSONObject

data class P7320E(
    var deviceAddress: String,
    var sn: String,
    var bondLocation: String,
    var calendar: ArrayList<CalendarSetting>,
    var updateTime: String,
    var createTime: String,
    var transportedTime: String)
{
    /**
     * Starts a fresh device with bond location "0,0", an empty serial, no transported time and
     * slots 1 through 4.
     */
    constructor(address: String) : this(
        address,
        "",
        "0,0",
        ArrayList<CalendarSetting>(),
        "",
        "",
        ""
    )
    {
        // The create and update times share this one value, so a new record shows them equal.
        var currentTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()).toString()

        updateTime = currentTime
        createTime = currentTime

        // Replaces the list passed to the primary constructor, so the result always has exactly
        // four slots, numbered 1 to 4.
        calendar = ArrayList<CalendarSetting>()
        for( i in 1..4)
        {
            calendar.add(CalendarSetting(i))
        }
    }

    companion object {
        /**
         * Returns null, after logging, if any key is missing or an array element is not a JSON
         * object, so one bad calendar entry discards the whole device.
         */
        fun fromJsonObject(jsonObject: JSONObject): P7320E?
        {
            return try {
                val deviceAddress = jsonObject.getString("deviceAddress")
                val sn = jsonObject.getString("sn")
                val bondLocation = jsonObject.getString("bondLocation")

                // The calendar value is read as text and parsed again as an array, which also
                // accepts the array that toJsonObject writes.
                val calendarJson = jsonObject.getString("calendar")
                val calendarList = ArrayList<CalendarSetting>()
                val jsonCalendarArray = JSONArray(calendarJson)
                val jsonCalendarArrayLength = jsonCalendarArray.length()
                for(i in 0 until jsonCalendarArrayLength)
                {
                    val calendar = jsonCalendarArray.get(i)
                    calendarList.add(CalendarSetting.fromJsonObject(calendar as JSONObject))
                }

                val updateTime = jsonObject.getString("updateTime")
                val createTime = jsonObject.getString("createTime")
                val transportedTime = jsonObject.getString("transportedTime")

                P7320E(deviceAddress, sn, bondLocation, calendarList, updateTime, createTime, transportedTime)
            } catch (ex: Exception) {
                LogUtil.e("P7320E", ex.toString())
                null
            }
        }
    }

    fun getCalendarBySlot(slot: Int): CalendarSetting?
    {
        for(calendar in calendar)
        {
            if(calendar.slot == slot)
                return calendar
        }

        return null
    }

    /**
     * Does nothing if no slot matches. The device updateTime moves only when a slot was changed,
     * and then to the same value as that slot's.
     */
    fun changeCalendarSetting(slot: Int, productId: Int, svg: String)
    {
        val currentTime = SystemUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss")

        var changeSuccess = false
        for(calendar in calendar)
        {
            if(calendar.slot == slot)
            {
                changeSuccess = true
                calendar.changeCalendar(productId, svg)

                calendar.updateTime = currentTime

                break
            }
        }

        if(changeSuccess)
            updateTime = currentTime
    }

    /**
     * Copies only device-level fields. The address, the calendar list and the transported time
     * stay as they were.
     */
    fun copyProperties(srcDevice: P7320E)
    {
        sn = srcDevice.sn
        bondLocation = srcDevice.bondLocation
        updateTime = srcDevice.updateTime
        createTime = srcDevice.createTime
    }

    /**
     * Assigns the list fields by reference, so the target slot shares its lists with srcCalendar.
     * The slot number and transportedTime are not copied.
     */
    fun copyCalendar(slot: Int, srcCalendar: CalendarSetting)
    {
        for(calendar in calendar)
        {
            if(calendar.slot == slot)
            {
                calendar.productId = srcCalendar.productId
                calendar.calendarType = srcCalendar.calendarType
                calendar.svg = srcCalendar.svg
                calendar.updateTime = srcCalendar.updateTime
                calendar.date = srcCalendar.date
                calendar.scheduleList = srcCalendar.scheduleList
                calendar.jobDayList = srcCalendar.jobDayList
                calendar.customText = srcCalendar.customText
                calendar.crc32 = srcCalendar.crc32

                break
            }
        }
    }

    fun setCalendarTransported(slot: Int, time: String)
    {
        val calendar = getCalendarBySlot(slot)
        if(calendar != null)
        {
            calendar.transportedTime = time

            // The device-level transported time follows whichever slot was last marked, for
            // example slot 3 at some time T sets both to T.
            transportedTime = time
        }
    }

    fun toJsonObject(): JSONObject
    {
        val jsonObject = JSONObject()
        jsonObject.put("deviceAddress", deviceAddress)
        jsonObject.put("sn", sn)
        jsonObject.put("bondLocation", bondLocation)

        val jsonCalendarArray = JSONArray()
        val calendarListSize = calendar.size
        for(i in 0 until calendarListSize)
        {
            jsonCalendarArray.put(calendar[i].toJsonObject())
        }
        jsonObject.put("calendar", jsonCalendarArray)

        jsonObject.put("updateTime", updateTime)
        jsonObject.put("createTime", createTime)
        jsonObject.put("transportedTime", transportedTime)

        return jsonObject
    }

    fun toJsonString(): String
    {
        val jsonObj = toJsonObject()
        return jsonObj.toString()
    }
}
