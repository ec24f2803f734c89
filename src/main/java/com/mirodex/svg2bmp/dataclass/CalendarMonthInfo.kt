package com.mirodex.svg2bmp.dataclass

/**
 * Information about a calendar month.
 * @property firstWeekDay the first week day of the month
 * @property lastDayOfMonth the number of the last day of the month
 */
data class CalendarMonthInfo(val firstWeekDay: Int, val lastDayOfMonth: Int)
