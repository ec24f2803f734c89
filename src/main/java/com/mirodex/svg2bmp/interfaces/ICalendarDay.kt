/*
 * Declares a daily calendar's date and weekday setters, plus colour, pixel size and position
 * controls for its day, year-month and weekday texts.
 */
package com.mirodex.svg2bmp.interfaces

interface ICalendarDay {
    /**
     * Year, month and day are separate Ints, and this contract fixes no range for them.
     */
    fun setCalendarDate(year: Int, month: Int, day: Int)

    fun setWeekDay(weekDay: String)

    fun changeDayTextColor(colorCode: String)

    fun changeDayTextSize(textSizePx: Int)

    fun changeDayTextPosition(x: Int, y: Int)

    fun changeYearMonthTextColor(colorCode: String)

    fun changeYearMonthTextSize(textSizePx: Int)

    fun changeYearMonthTextPosition(x: Int, y: Int)

    fun changeWeekdayTextColor(colorCode: String)

    fun changeWeekdayTextSize(textSizePx: Int)

    fun changeWeekdayTextPosition(x: Int, y: Int)
}
