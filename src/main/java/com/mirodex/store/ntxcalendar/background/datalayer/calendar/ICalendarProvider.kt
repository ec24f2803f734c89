/*
 * Declares the queries a calendar source must answer: listing calendars, either all or filtered by
 * visibility, primacy, account name or account type, and fetching events over today, this week,
 * this month, this year or a number of coming days. Most event queries have overloads that take no
 * calendar, a single calendar id or a list of ids, and every query returns a new mutable list.
 */
package com.mirodex.store.ntxcalendar.background.datalayer.calendar

import java.util.ArrayList

interface ICalendarProvider {
    fun getAllCalendars(): ArrayList<CalendarObject>
    fun getAllVisibleCalendars(): ArrayList<CalendarObject>
    fun getAllPrimaryCalendars(): ArrayList<CalendarObject>
    fun getCalendarsByAccountName(emailAccount: String): ArrayList<CalendarObject>
    fun getCalendarsByAccountType(emailType: String): ArrayList<CalendarObject>

    fun getEventToday(calendarIdList: ArrayList<Long>): ArrayList<CalendarEvent>
    fun getEventToday(calendarId: Long): ArrayList<CalendarEvent>
    fun getEventToday(): ArrayList<CalendarEvent>
    fun getEventThisWeek(): ArrayList<CalendarEvent>
    fun getEventThisWeek(calendarId: Long): ArrayList<CalendarEvent>
    fun getEventInNextDays(numberOfNextDays: Int): ArrayList<CalendarEvent>
    fun getEventInNextDays(calendarId: Long, numberOfNextDays: Int): ArrayList<CalendarEvent>
    fun getEventThisMonth(calendarIdList: ArrayList<Long>): ArrayList<CalendarEvent>
    fun getEventThisMonth(calendarId: Long): ArrayList<CalendarEvent>
    fun getEventThisMonth(): ArrayList<CalendarEvent>
    fun getEventThisYear(calendarId: Long): ArrayList<CalendarEvent>
    fun getEventThisYear(): ArrayList<CalendarEvent>
    fun getWhichDayHasEvent(calendarIdList: ArrayList<Long>): ArrayList<Int>
    /**
     * This returns nothing, so callers see the new order only in the list they pass in, which has
     * to be reordered in place.
     */
    fun sortCalendarEventList(eventList: ArrayList<CalendarEvent>)
}
