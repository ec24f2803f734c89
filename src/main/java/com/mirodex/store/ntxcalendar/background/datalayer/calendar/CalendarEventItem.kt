/*
 * Carries an event title with its begin and end times as text.
 */
package com.mirodex.store.ntxcalendar.background.datalayer.calendar

data class CalendarEventItem(
        var title: String = "",
        var begin: String = "",
        var end: String = ""
)
