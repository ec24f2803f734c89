/*
 * Reads calendars and event occurrences from the Android calendar content provider and returns
 * them as CalendarObject and CalendarEvent lists. Each public event getter turns a time window
 * (this year, month, week, today, or the next N days) into begin and end Calendar values with
 * setBeginTime and setEndTime. It then sends them to the private queryEvent(calendarId, begin,
 * end), which queries the Instances table and converts the cursor rows. The variants that take
 * several calendars, or take no id and use the visible primary calendars, join the results per
 * calendar and sort them with sortCalendarEventList. Both query paths return an empty list when
 * READ_CALENDAR is not granted.
 */
package com.mirodex.store.ntxcalendar.background.datalayer.calendar

import android.Manifest
import android.content.ContentUris
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.provider.CalendarContract
import android.util.Log
import androidx.core.content.ContextCompat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.TimeZone

class NtxCalendarProvider(private val mContext: Context) : ICalendarProvider {

    private val TAG = "NtxCalendarProvider"

    /**
     * The column order here must match the index constants below, because
     * convertToCalendarObjectList reads the cursor by position; reordering or inserting a column
     * without updating them shifts every field.
     */
    private val PROJECTION_CALENDAR = arrayOf(
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars.NAME,
            CalendarContract.Calendars.CALENDAR_LOCATION,
            CalendarContract.Calendars.ACCOUNT_NAME,
            CalendarContract.Calendars.ACCOUNT_TYPE,
            CalendarContract.Calendars.OWNER_ACCOUNT,
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
            CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
            CalendarContract.Calendars.CALENDAR_TIME_ZONE,
            CalendarContract.Calendars.VISIBLE,
            CalendarContract.Calendars.IS_PRIMARY,
            CalendarContract.Calendars.DIRTY
    )
    /**
     * Positions in PROJECTION_CALENDAR; each value must equal the array index of its column.
     */
    private val PROJECTION_CALENDAR_ID_INDEX = 0
    private val PROJECTION_CALENDAR_NAME_INDEX = 1
    private val PROJECTION_CALENDAR_LOCATION_INDEX = 2
    private val PROJECTION_CALENDAR_ACCOUNT_NAME_INDEX = 3
    private val PROJECTION_CALENDAR_ACCOUNT_TYPE_INDEX = 4
    private val PROJECTION_CALENDAR_OWNER_ACCOUNT_INDEX = 5
    private val PROJECTION_CALENDAR_CALENDAR_DISPLAY_NAME_INDEX = 6
    private val PROJECTION_CALENDAR_CALENDAR_ACCESS_LEVEL_INDEX = 7
    private val PROJECTION_CALENDAR_CALENDAR_TIME_ZONE_INDEX = 8
    private val PROJECTION_CALENDAR_VISIBLE_INDEX = 9
    private val PROJECTION_CALENDAR_IS_PRIMARY_INDEX = 10
    private val PROJECTION_CALENDAR_DIRTY_INDEX = 11

    /**
     * The Instances table returns one row per occurrence, so a recurring event appears once for
     * each repetition inside the queried range.
     */
    private val PROJECTION_EVENT = arrayOf(
        CalendarContract.Instances.EVENT_ID, // 0
        CalendarContract.Instances.TITLE, // 1
        CalendarContract.Instances.ALL_DAY, // 2
        CalendarContract.Instances.BEGIN, // 3
        CalendarContract.Instances.END, // 4
        CalendarContract.Instances.START_DAY, // 5
        CalendarContract.Instances.END_DAY, // 6
        CalendarContract.Instances.START_MINUTE, // 7
        CalendarContract.Instances.END_MINUTE, // 8
        CalendarContract.Instances.RRULE, // 9
        CalendarContract.Instances.RDATE, // 10
        CalendarContract.Instances.ORIGINAL_INSTANCE_TIME // 11
    )
    /**
     * Positions in PROJECTION_EVENT, used by convertToCalendarEventList; keep them in step with
     * the array above.
     */
    private val PROJECTION_EVENT_ID_INDEX = 0
    private val PROJECTION_EVENT_TITLE_INDEX = 1
    private val PROJECTION_EVENT_ALL_DAY_INDEX = 2
    private val PROJECTION_EVENT_BEGIN_INDEX = 3
    private val PROJECTION_EVENT_END_INDEX = 4
    private val PROJECTION_EVENT_START_DAY_INDEX = 5
    private val PROJECTION_EVENT_END_DAY_INDEX = 6
    private val PROJECTION_EVENT_START_MINUTE_INDEX = 7
    private val PROJECTION_EVENT_END_MINUTE_INDEX = 8
    private val PROJECTION_EVENT_RRULE_INDEX = 9
    private val PROJECTION_EVENT_RDATE_INDEX = 10
    private val PROJECTION_EVENT_ORIGINAL_TIME_INDEX = 11

    fun getMContext(): Context {
        return this.mContext
    }

    /**
     * Returns the projection array itself, so a caller that writes into it changes the columns
     * used by later calendar queries.
     */
    fun getPROJECTION_CALENDAR(): Array<String> {
        return this.PROJECTION_CALENDAR
    }

    override fun getAllCalendars(): java.util.ArrayList<CalendarObject> {
        // Passes an empty selection and the default empty argument array, so no column filter is
        // built here.
        return queryCalendar("")
    }

    override fun getAllVisibleCalendars(): java.util.ArrayList<CalendarObject> {
        // The flag is bound as the string argument "1" rather than written into the SQL text.
        val select = CalendarContract.Calendars.VISIBLE + " = ? "
        val args = arrayOf("1")
        return queryCalendar(select, args)
    }

    override fun getAllPrimaryCalendars(): java.util.ArrayList<CalendarObject> {
        // Both flags must be 1; this is the calendar set that every event getter without an id
        // argument works on.
        var select = CalendarContract.Calendars.VISIBLE + " = ? AND "
        select += CalendarContract.Calendars.IS_PRIMARY + " = ?"
        val args = arrayOf("1", "1")
        return queryCalendar(select, args)
    }

    override fun getCalendarsByAccountName(emailAccount: String): ArrayList<CalendarObject> {
        // Exact match on the account name; an unknown name yields an empty list.
        val select = CalendarContract.Calendars.ACCOUNT_NAME + " = ? "
        val args = arrayOf(emailAccount)
        return queryCalendar(select, args)
    }

    override fun getCalendarsByAccountType(emailType: String): ArrayList<CalendarObject> {
        val select = CalendarContract.Calendars.ACCOUNT_TYPE + " = ? "
        val args = arrayOf(emailType)
        return queryCalendar(select, args)
    }

    // Return current year's event
    override fun getEventThisYear(calendarId: Long): java.util.ArrayList<CalendarEvent> {
        // The year comes from the default time zone, and queryEvent(calendarId, year) spans 1
        // January 00:00:00.000 to 31 December 23:59:59.999 of it.
        val year = Calendar.getInstance().get(Calendar.YEAR)
        return queryEvent(calendarId, year)
    }

    override fun getEventThisYear(): java.util.ArrayList<CalendarEvent> {
        // Events are queried per calendar, joined, then sorted once, so the order mixes all
        // calendars.
        val calendarObjectList = getAllPrimaryCalendars()
        val calendarEventList = ArrayList<CalendarEvent>()
        for (calendarObject in calendarObjectList) {
            val eventList = getEventThisYear(calendarObject.calendarId)
            calendarEventList.addAll(eventList)
        }
        sortCalendarEventList(calendarEventList)
        return calendarEventList
    }

    override fun getEventThisMonth(calendarIdList: java.util.ArrayList<Long>): ArrayList<CalendarEvent> {
        // Results are simply joined, so an id listed twice returns its events twice.
        val calendarEventList = ArrayList<CalendarEvent>()
        for (calendarId in calendarIdList) {
            val eventList = getEventThisMonth(calendarId)
            calendarEventList.addAll(eventList)
        }

        sortCalendarEventList(calendarEventList)
        return calendarEventList
    }

    // Return current month's event
    override fun getEventThisMonth(calendarId: Long): java.util.ArrayList<CalendarEvent> {
        val instance = Calendar.getInstance()
        val year = instance.get(Calendar.YEAR)
        // Calendar.MONTH is 0-based (January is 0), which is the range queryEvent(year, month) and
        // setBeginTime expect.
        val month = instance.get(Calendar.MONTH)
        return queryEvent(calendarId, year, month)
    }

    override fun getEventThisMonth(): java.util.ArrayList<CalendarEvent> {
        val calendarObjectList = getAllPrimaryCalendars()
        val calendarEventList = ArrayList<CalendarEvent>()
        for (calendarObject in calendarObjectList) {
            val eventList = getEventThisMonth(calendarObject.calendarId)
            calendarEventList.addAll(eventList)
        }
        sortCalendarEventList(calendarEventList)
        return calendarEventList
    }

    override fun getWhichDayHasEvent(calendarIdList: java.util.ArrayList<Long>): ArrayList<Int> {
        // A set collapses days reached by several events; converting it to a list gives the set's
        // iteration order, not day order.
        val eventDayList = HashSet<Int>()
        val calendarEventList = ArrayList<CalendarEvent>()
        for (calendarId in calendarIdList) {
            val eventList = getEventThisMonth(calendarId)
            calendarEventList.addAll(eventList)
        }
        sortCalendarEventList(calendarEventList)
        // Formats the begin millis in the default time zone, so "07" parses to day 7 of the month.
        val formatter = SimpleDateFormat("dd")
        val monthCal = Calendar.getInstance()
        val firstJulianDay = getJulianDay(setBeginTime(monthCal.get(Calendar.YEAR), monthCal.get(Calendar.MONTH), 1))
        val lastDayOfMonth = monthCal.getActualMaximum(Calendar.DATE)

        for (event in calendarEventList) {
            val dayStr = formatter.format(event.begin)
            val day = Integer.parseInt(dayStr)
            // Mark every day the event spans, counted from its start day
            var i = 0
            // The do-while always adds the start day, then one more day for each extra Julian day
            // up to endDay. For example, begin on the 5th with startDay 2460100 and endDay 2460102
            // adds 5, 6 and 7. Days outside the current month are skipped.
            do {
                val markDay = (event.startDay + i - firstJulianDay + 1).toInt()
                if (markDay in 1..lastDayOfMonth)
                    eventDayList.add(markDay)
                i++
            } while (event.startDay + i <= event.endDay)
        }
        val eventDayArrayList = ArrayList(eventDayList)
        return eventDayArrayList
    }

    // Return current Week's event
    override fun getEventThisWeek(calendarId: Long): java.util.ArrayList<CalendarEvent> {
        // Begin time: start of today
        val beginCal = Calendar.getInstance()
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). The window starts at the beginning of
        // today, not at the beginning of the week.
        val today = beginCal.get(Calendar.DAY_OF_WEEK)
        beginCal.set(Calendar.HOUR_OF_DAY, 0)
        beginCal.set(Calendar.MINUTE, 0)
        beginCal.set(Calendar.SECOND, 0)
        // Get End time of the week
        val endCal = Calendar.getInstance()
        // Days left until Saturday, e.g. Wednesday (4) gives 3, so the window ends Saturday
        // 23:59:59; on Saturday it is 0 and the window ends tonight.
        val subDay = 7 - today
        endCal.add(Calendar.DATE, subDay)
        endCal.set(Calendar.HOUR_OF_DAY, 23)
        endCal.set(Calendar.MINUTE, 59)
        endCal.set(Calendar.SECOND, 59)
        return queryEvent(calendarId, beginCal, endCal)
    }

    override fun getEventThisWeek(): java.util.ArrayList<CalendarEvent> {
        val calendarObjectList = getAllPrimaryCalendars()
        val calendarEventList = ArrayList<CalendarEvent>()
        for (calendarObject in calendarObjectList) {
            val eventList = getEventThisWeek(calendarObject.calendarId)
            calendarEventList.addAll(eventList)
        }
        sortCalendarEventList(calendarEventList)
        return calendarEventList
    }

    override fun getEventToday(calendarIdList: java.util.ArrayList<Long>): java.util.ArrayList<CalendarEvent> {
        val calendarEventList = ArrayList<CalendarEvent>()
        for (calendarId in calendarIdList) {
            val eventList = getEventToday(calendarId)
            calendarEventList.addAll(eventList)
        }

        sortCalendarEventList(calendarEventList)
        return calendarEventList
    }

    // Return current day's event
    override fun getEventToday(calendarId: Long): java.util.ArrayList<CalendarEvent> {
        // The provider returns instances that overlap the one-day window, and the loop then keeps
        // only those whose startDay..endDay range contains today's Julian day.
        val cal: Calendar = Calendar.getInstance()
        val year = cal.get(Calendar.YEAR)
        val month = cal.get(Calendar.MONTH)
        val today = cal.get(Calendar.DATE)
        val prewarnEventList = queryEvent(calendarId, year, month, today)
        val calendarEventList = ArrayList<CalendarEvent>()
        for (event in prewarnEventList) {
            // toJulianDay adds the raw offset to the instant first, so the day number follows
            // local wall-clock time. The comparison assumes the START_DAY/END_DAY columns use the
            // same numbering, where 1970-01-01 is 2440588.
            val julian_day = (toJulianDay(cal, true)).toLong()
            if (julian_day >= event.startDay && julian_day <= event.endDay)
                calendarEventList.add(event)
        }
        return calendarEventList
    }

    override fun getEventToday(): java.util.ArrayList<CalendarEvent> {
        // Collects the primary calendar ids and delegates to the list variant, which does the
        // sorting.
        val calendarIdList = ArrayList<Long>()
        val calendarObjectList = getAllPrimaryCalendars()
        for (calendarObject in calendarObjectList)
            calendarIdList.add(calendarObject.calendarId)
        return getEventToday(calendarIdList)
    }

    // Return from current day and next days's event
    override fun getEventInNextDays(
        calendarId: Long,
        numberOfNextDays: Int
    ): java.util.ArrayList<CalendarEvent> {
        // The window starts at 00:00 today and ends at 23:59:59.999 on the day numberOfNextDays
        // ahead, so it covers numberOfNextDays + 1 calendar days.
        val cal: Calendar = Calendar.getInstance()
        val eventYear1 = cal.get(Calendar.YEAR)
        val eventMonth1 = cal.get(Calendar.MONTH)
        val eventBeginDay1 = cal.get(Calendar.DATE)
        var end_year1: Int
        var end_month1: Int
        var end_day1: Int
        // add rolls over month and year boundaries: 16 days after 20 January gives 5 February.
        cal.add(Calendar.DATE, numberOfNextDays)
        end_year1 = cal.get(Calendar.YEAR)
        end_month1 = cal.get(Calendar.MONTH)
        end_day1 = cal.get(Calendar.DATE)
        val calBegin = setBeginTime(eventYear1, eventMonth1, eventBeginDay1)
        val calEnd = setEndTime(end_year1, end_month1, end_day1)
        return queryEvent(calendarId, calBegin, calEnd)
    }

    override fun getEventInNextDays(numberOfNextDays: Int): java.util.ArrayList<CalendarEvent> {
        val calendarObjectList = getAllPrimaryCalendars()
        val calendarEventList = ArrayList<CalendarEvent>()
        for (calendarObject in calendarObjectList) {
            val eventList = getEventInNextDays(calendarObject.calendarId, numberOfNextDays)
            calendarEventList.addAll(eventList)
        }
        sortCalendarEventList(calendarEventList)
        return calendarEventList
    }

    fun queryEvent(calendarId: Long, year: Int): ArrayList<CalendarEvent> {
        // Months are 0-based, so JANUARY and DECEMBER bound the whole year.
        val calBegin = setBeginTime(year, Calendar.JANUARY, 1)
        val calEnd = setEndTime(year, Calendar.DECEMBER, 31)
        return queryEvent(calendarId, calBegin, calEnd)
    }

    fun queryEvent(calendarId: Long, year: Int, month: Int): ArrayList<CalendarEvent> {
        val calBegin = setBeginTime(year, month, 1)
        // calBegin is already set to the first of the wanted month, so getActualMaximum gives that
        // month's length: February 2024 gives 29 and April gives 30.
        val calEnd = setEndTime(year, month, calBegin.getActualMaximum(Calendar.DATE))
        return queryEvent(calendarId, calBegin, calEnd)
    }

    fun queryEvent(
        calendarId: Long,
        year: Int,
        month: Int,
        date: Int
    ): java.util.ArrayList<CalendarEvent> {
        val zone = TimeZone.getTimeZone("UTC")
        // Begin and end fall on the same date, spanning 00:00:00.000 to 23:59:59.999.
        val calBegin = setBeginTime(year, month, date)
        val calEnd = setEndTime(year, month, date)
        return queryEvent(calendarId, calBegin, calEnd)
    }

    /**
     * Set begin time for query
     * @param year
     * @param month 0-11
     * @param dayOfMonth 1-31
     *
     */
    fun setBeginTime(year: Int, month: Int, dayOfMonth: Int, hourOfDay: Int = 0, minute: Int = 0, second: Int = 0, milliSecond: Int = 0): Calendar {
        // Starts from the current instant in the default time zone and overwrites every field.
        // Calendar resolves the set fields together when the time is read, so the month is not
        // clamped against the current month's length before the day is applied.
        val cal = Calendar.getInstance()
        cal.set(Calendar.YEAR, year)
        cal.set(Calendar.MONTH, month)
        cal.set(Calendar.DATE, dayOfMonth)
        cal[Calendar.HOUR_OF_DAY] = hourOfDay
        cal[Calendar.MINUTE] = minute
        cal[Calendar.SECOND] = second // 0 sec
        cal[Calendar.MILLISECOND] = milliSecond
        return cal
    }

    /**
     * Set end time for query
     * @param year
     * @param month 0-11
     * @param dayOfMonth 1-31
     *
     */
    fun setEndTime(year: Int, month: Int, dayOfMonth: Int, hourOfDay: Int = 23, minute: Int = 59, second: Int = 59, milliSecond: Int = 999): Calendar {
        // Same construction as setBeginTime; the defaults make the end inclusive up to the last
        // millisecond of the day.
        val cal = Calendar.getInstance()
        cal.set(Calendar.YEAR, year)
        cal.set(Calendar.MONTH, month)
        cal.set(Calendar.DATE, dayOfMonth)
        cal[Calendar.HOUR_OF_DAY] = hourOfDay // 23: 24hours
        cal[Calendar.MINUTE] = minute // 59 min
        cal[Calendar.SECOND] = second // 59 sec
        cal[Calendar.MILLISECOND] = milliSecond // 999 millisecond
        return cal
    }

    // ====================Reference=========================================
    private fun queryCalendar(
        selection: String = "",
        selectionArgs: Array<String> = arrayOf(),
        order: String? = null
    ): ArrayList<CalendarObject> {

        // A denied permission and an account with no calendars both give an empty list, so callers
        // cannot tell them apart.
        if (ContextCompat.checkSelfPermission(
                mContext,
                Manifest.permission.READ_CALENDAR
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return arrayListOf()
        }

        // A null order leaves the row order to the provider.
        return convertToCalendarObjectList(
            mContext.contentResolver.query(
                CalendarContract.Calendars.CONTENT_URI,
                PROJECTION_CALENDAR,
                selection,
                selectionArgs,
                order
            )
        )
    }

    /*
     * Query event between start and end time.
     * */
    private fun queryEvent(calendarId: Long, beginTime: Calendar, endTime: Calendar): ArrayList<CalendarEvent> {

        if (ContextCompat.checkSelfPermission(
                mContext,
                Manifest.permission.READ_CALENDAR
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return arrayListOf()
        }

        // Filters by calendar on top of the time range carried in the URI.
        val selection = "calendar_id = ?"
        val selectionArgs = arrayOf(calendarId.toString())

        val startMillis: Long = beginTime.timeInMillis
        val endMillis: Long = endTime.timeInMillis

        // The Instances URI takes the range as two appended path segments, begin then end, in
        // epoch milliseconds. The provider returns occurrences that overlap that range, with
        // recurrences expanded.
        val builder: Uri.Builder = CalendarContract.Instances.CONTENT_URI.buildUpon()
        ContentUris.appendId(builder, startMillis)
        ContentUris.appendId(builder, endMillis)

        val cursor: Cursor? = mContext.contentResolver.query(
            builder.build(),
            PROJECTION_EVENT,
            selection,
            selectionArgs,
            null
        )
        // convertToCalendarEventList closes the cursor after reading all rows.
        return convertToCalendarEventList(cursor)
    }

    override fun sortCalendarEventList(eventList: ArrayList<CalendarEvent>) {
        // Sorts in place on a shared wall-clock scale. All-day begins are left as they are (UTC
        // midnight in this provider). Timed begins are shifted by the raw zone offset, which
        // ignores daylight saving. In UTC+8, a 09:00 local event stored as 01:00 UTC becomes
        // 09:00, after an all-day event on that date.
        val tzoffset = TimeZone.getDefault().rawOffset
        Collections.sort(eventList, Comparator { e1: CalendarEvent, e2: CalendarEvent ->
            if (getSortBegin(e1, tzoffset) < getSortBegin(e2, tzoffset))
                return@Comparator -1
            // The two comparisons together test for equal sort times. At a tie, all-day events
            // come first, then titles compare in natural string order.
            if (getSortBegin(e1, tzoffset) >= getSortBegin(e2, tzoffset)
                && getSortBegin(e1, tzoffset) <= getSortBegin(e2, tzoffset)
            ) {
                if (e1.allDay == 1 && e2.allDay == 0)
                    return@Comparator -1
                else if (e1.allDay == 0 && e2.allDay == 1)
                    return@Comparator 1
                else
                    return@Comparator e1.title.compareTo(e2.title)
            } else
                return@Comparator 1
        })
    }

    /**
     * Returns the begin time in the sorting scale: all-day events unchanged, timed events shifted
     * by the given zone offset.
     */
    private fun getSortBegin(event: CalendarEvent, tzoffset: Int): Long {
        if (event.allDay == 1)
            return event.begin
        else
            return event.begin + tzoffset
    }

    private fun convertToCalendarObjectList(cursor: Cursor?): ArrayList<CalendarObject> {
        val calendarObjectList = ArrayList<CalendarObject>()

        if (cursor != null) {
            // Rows are copied one by one into new CalendarObject instances in cursor order.
            if (cursor.count != 0) {
                while (cursor.moveToNext()) {
                    val calendarObject = CalendarObject()
                    // Get the field values
                    calendarObject.calendarId = cursor.getLong(PROJECTION_CALENDAR_ID_INDEX)
                    calendarObject.calendarName = cursor.getString(PROJECTION_CALENDAR_NAME_INDEX)
                    calendarObject.calendarLocation =
                        cursor.getString(PROJECTION_CALENDAR_LOCATION_INDEX)
                    calendarObject.accountName =
                        cursor.getString(PROJECTION_CALENDAR_ACCOUNT_NAME_INDEX)
                    calendarObject.accountType =
                        cursor.getString(PROJECTION_CALENDAR_ACCOUNT_TYPE_INDEX)
                    calendarObject.ownerAccount =
                        cursor.getString(PROJECTION_CALENDAR_OWNER_ACCOUNT_INDEX)
                    calendarObject.displayName = cursor.getString(PROJECTION_CALENDAR_CALENDAR_DISPLAY_NAME_INDEX)
                    calendarObject.accessLevel =
                        cursor.getInt(PROJECTION_CALENDAR_CALENDAR_ACCESS_LEVEL_INDEX)
                    calendarObject.timeZone =
                        cursor.getString(PROJECTION_CALENDAR_CALENDAR_TIME_ZONE_INDEX)
                    calendarObject.visible = cursor.getInt(PROJECTION_CALENDAR_VISIBLE_INDEX)
                    calendarObject.isPrimary = cursor.getInt(PROJECTION_CALENDAR_IS_PRIMARY_INDEX)
                    calendarObject.isDirty = cursor.getLong(PROJECTION_CALENDAR_DIRTY_INDEX)
                    // isLocal is true when the account name contains "@", and also when the
                    // account name is null.
                    calendarObject.isLocal = calendarObject.accountName?.contains("@") ?: true
                    calendarObjectList.add(calendarObject)
                }
            }
            // The cursor is closed after the loop has read every row.
            cursor.close()
        }
        return calendarObjectList
    }

    fun toAstronomicalJulianDay(calendar: Calendar, addTimeZoneOffset: Boolean): Double {
        // Optionally shifts the instant by the calendar's raw offset before conversion. The epoch
        // maps to 2440587.5 because this day count begins at noon.
        val t = if (addTimeZoneOffset) calendar.timeInMillis + calendar.timeZone.rawOffset else calendar.timeInMillis
        return t.toDouble() / 86400000 + 2440587.5
    }

    fun toJulianDay(calendar: Calendar, addTimeZoneOffset: Boolean): Int =
        (toAstronomicalJulianDay(calendar, addTimeZoneOffset) + 0.5).toInt()

    fun getJulianDay(cal: Calendar): Int {
        val year = cal.get(Calendar.YEAR)
        // Calendar.MONTH is 0-based, so 1 is added to get 1-12 for the integer formula below.
        val month = cal.get(Calendar.MONTH) + 1
        val day = cal.get(Calendar.DAY_OF_MONTH)
        // All divisions truncate toward zero, and (month - 14) / 12 is -1 for January and February
        // and 0 otherwise. For 1970-01-01 the terms are 2472377 + 336 - 51 + 1 - 32075 = 2440588,
        // matching toJulianDay.
        val julianDay =
            1461 * (year + 4800 + (month - 14) / 12) / 4 + 367 * (month - 2 - 12 * ((month - 14) / 12)) / 12 - 3 * ((year + 4900 + (month - 14) / 12) / 100) / 4 + day - 32075
        return julianDay
    }

    private fun convertToCalendarEventList(cursor: Cursor?): ArrayList<CalendarEvent> {
        val calendarEventList = ArrayList<CalendarEvent>()
        if (cursor == null)
            return calendarEventList

        // Each row is one occurrence from the Instances table, copied by the PROJECTION_EVENT
        // positions.
        while (cursor.moveToNext()) {
            val calendarEvent = CalendarEvent()

            calendarEvent.eventId = cursor.getLong(PROJECTION_EVENT_ID_INDEX)
            calendarEvent.title = cursor.getString(PROJECTION_EVENT_TITLE_INDEX) ?: ""
            calendarEvent.allDay = cursor.getInt(PROJECTION_EVENT_ALL_DAY_INDEX)
            calendarEvent.begin = cursor.getLong(PROJECTION_EVENT_BEGIN_INDEX)
            calendarEvent.end = cursor.getLong(PROJECTION_EVENT_END_INDEX)
            calendarEvent.startDay = cursor.getLong(PROJECTION_EVENT_START_DAY_INDEX)
            calendarEvent.endDay = cursor.getLong(PROJECTION_EVENT_END_DAY_INDEX)
            calendarEvent.startMinute = cursor.getLong(PROJECTION_EVENT_START_MINUTE_INDEX)
            calendarEvent.endMinute = cursor.getLong(PROJECTION_EVENT_END_MINUTE_INDEX)
            // A null RRULE or RDATE stays null instead of being read as a string.
            calendarEvent.repeatRule =
                if (cursor.isNull(PROJECTION_EVENT_RRULE_INDEX)) null else cursor.getString(
                    PROJECTION_EVENT_RRULE_INDEX
                )
            calendarEvent.repeatDate =
                if (cursor.isNull(PROJECTION_EVENT_RDATE_INDEX)) null else cursor.getString(
                    PROJECTION_EVENT_RDATE_INDEX
                )
            calendarEvent.originalTime = cursor.getLong(PROJECTION_EVENT_ORIGINAL_TIME_INDEX)
            // isRepeat is set only when an original instance time is present and differs from this
            // occurrence's begin; otherwise the field is left as it was.
            if (calendarEvent.originalTime > 0 && calendarEvent.begin != calendarEvent.originalTime)
                calendarEvent.isRepeat = true
            calendarEventList.add(calendarEvent)
        }
        cursor.close()
        return calendarEventList
    }


    // ====================Test function=========================================
    fun TEST() {
        Log.i(
            TAG,
            "===================================Calendar========================================"
        )
        Log.i(TAG, "getAllCalendars")
        printCalendar(getAllCalendars())

        Log.i(TAG, "getAllPrimaryCalendars")
        printCalendar(getAllPrimaryCalendars())

        Log.i(TAG, "getCalendarsByAccountName")
        printCalendar(getCalendarsByAccountName("Phone"))

        Log.i(TAG, "\ngetCalendarsByAccountType")
        printCalendar(getCalendarsByAccountType("com.google"))

        Log.i(
            TAG,
            "===================================Event========================================"
        )
        Log.i(TAG, "getEventThisYear")
        // The event checks all use calendar id 1, so they log nothing unless a calendar with that
        // id exists and the permission is granted.
        val calId = 1L
        printCalendarEvent(getEventThisYear(calId))

        Log.i(TAG, "getEventThisMonth")

        printCalendarEvent(getEventThisMonth(calId))

        Log.i(TAG, "getEventThisWeek")

        printCalendarEvent(getEventThisWeek(calId))

        Log.i(TAG, "getEventToday")

        printCalendarEvent(getEventToday(calId))

        Log.i(TAG, "getEventInNextDays")

        // Covers today plus the next 16 days, 17 calendar days in all.
        printCalendarEvent(getEventInNextDays(calId, 16))
    }

    private fun printCalendar(calendarList: List<CalendarObject>) {
        val count = calendarList.size

        for (i in 0 until count) {
            val obj = calendarList[i]
            Log.i(
                TAG,
                String.format(
                    "[%d] ID=%d, DisplayName=%s, AccountType=%s, AccountName=%s, isPrimary=%s, isLocal=%s",
                    i,
                    obj.calendarId,
                    obj.displayName,
                    obj.accountType,
                    obj.accountName,
                    (obj.isPrimary == 1),
                    obj.isLocal
                )
            )
        }
    }

    private fun printCalendarEvent(eventList: ArrayList<CalendarEvent>) {
        val count = eventList.size
        for (i in 0 until count) {
            val obj = eventList[i]

            Log.i(
                TAG,
                String.format(
                    "[%d] ID=%d, Title=%s, Begin=%s, isRepeat=%s",
                    i, obj.eventId, obj.title,
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(obj.begin)),
                    obj.isRepeat
                )
            )
        }
    }
}
