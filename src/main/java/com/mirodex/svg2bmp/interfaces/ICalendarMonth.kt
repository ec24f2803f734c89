/*
 * Declares a monthly calendar's year-month and month-name setters, colour, size and position
 * controls for the year, month and month-name texts, and per-cell font and background settings.
 */
package com.mirodex.svg2bmp.interfaces

interface ICalendarMonth {
    fun setCalendarYearMonth(year: Int, month: Int)

    fun setCalendarMonthName(monthName: String)

    fun changeYearTextColor(colorCode: String)

    fun changeYearTextSize(textSizePx: Int)

    fun changeYearTextPosition(x: Int, y: Int)

    fun changeMonthTextColor(colorCode: String)

    fun changeMonthTextSize(textSizePx: Int)

    fun changeMonthTextPosition(x: Int, y: Int)

    fun changeMonthNameTextColor(colorCode: String)

    fun changeMonthNameTextSize(textSizePx: Int)

    fun changeMonthNameTextPosition(x: Int, y: Int)

    /**
     * Every cell setting has two overloads: one picks the cell by an Int id, the other by a
     * String value, so callers can target a cell either way.
     */
    fun changeCellFontSize(cellId: Int, fontSize: Int)

    fun changeCellFontSize(cellValue: String, fontSize: Int)

    fun changeCellFontColor(cellId: Int, colorCode: String)

    fun changeCellFontColor(cellValue: String, colorCode: String)

    fun changeCellBackgroundColor(cellId: Int, colorCode: String)

    fun changeCellBackgroundColor(cellValue: String, colorCode: String)
}
