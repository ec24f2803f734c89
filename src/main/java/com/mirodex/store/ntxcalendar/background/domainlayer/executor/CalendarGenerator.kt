/*
 * Turns calendar events into label and title pairs for the day, month and custom schedule views,
 * and supplies short English month and weekday names to the shared generator base. Each converter
 * reads the event's begin value as epoch milliseconds and formats it with a new SimpleDateFormat,
 * so the text follows the device's default time zone.
 */
package com.mirodex.store.ntxcalendar.background.domainlayer.executor

import com.mirodex.store.ntxcalendar.NtxApplication
import com.mirodex.store.ntxcalendar.R
import com.mirodex.store.ntxcalendar.background.datalayer.calendar.CalendarEvent
import com.mirodex.store.ntxcalendar.background.datalayer.calendar.ICalendarProvider
import com.mirodex.svg2bmp.dataclass.CalendarSvgParseResult
import com.mirodex.svg2bmp.dataclass.ScheduleJob
import com.mirodex.svgdemo.domainlayer.executor.CalendarGeneratorBase
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

abstract class CalendarGenerator(parseResult: CalendarSvgParseResult, calendarProvider: ICalendarProvider):
    CalendarGeneratorBase(parseResult, calendarProvider) {
    /**
     * Shows the start time in 24-hour form, e.g. 14:05. When allDay equals 1, the time is replaced
     * by the localized all-day string from the application resources.
     */
    override fun convertToDaySchedule(event: CalendarEvent): ScheduleJob {
        val df = SimpleDateFormat("HH:mm")
        var timeString = df.format(Date(event.begin))
        if (event.allDay == 1) {
            timeString = NtxApplication.getInstance().getString(R.string.schedule_all_day)
        }

        return ScheduleJob(timeString, event.title)
    }

    override fun convertToMonthSchedule(event: CalendarEvent): ScheduleJob {
        val df = SimpleDateFormat("MM/dd")
        val dateString = df.format(Date(event.begin))
        return ScheduleJob(dateString, event.title)
    }

    /**
     * Combines month/day with 24-hour time, e.g. 03/07 09:30.
     */
    override fun convertToCustomSchedule(event: CalendarEvent): ScheduleJob {
        val df = SimpleDateFormat("MM/dd HH:mm")
        val dateString = df.format(Date(event.begin))
        return ScheduleJob(dateString, event.title)
    }

    /**
     * Expects a zero-based month as used by Calendar.MONTH, so 0 gives Jan and 11 gives Dec; any
     * other value yields "Non".
     */
    override fun getMonthName(month: Int): String {
        return when (month) {
            0 -> "Jan"
            1 -> "Feb"
            2 -> "Mar"
            3 -> "Apr"
            4 -> "May"
            5 -> "Jun"
            6 -> "Jul"
            7 -> "Aug"
            8 -> "Sep"
            9 -> "Oct"
            10 -> "Nov"
            11 -> "Dec"
            else -> "Non"
        }
    }

    /**
     * Expects Calendar weekday constants, which run from SUNDAY (1) to SATURDAY (7); values
     * outside that range yield "Non".
     */
    override fun getWeekDayName(weekDay: Int) : String {
        return when (weekDay) {
            Calendar.SUNDAY -> "Sun"
            Calendar.MONDAY -> "Mon"
            Calendar.TUESDAY -> "Tue"
            Calendar.WEDNESDAY -> "Wed"
            Calendar.THURSDAY -> "Thu"
            Calendar.FRIDAY -> "Fri"
            Calendar.SATURDAY -> "Sat"
            else -> "Non"
        }
    }
}
