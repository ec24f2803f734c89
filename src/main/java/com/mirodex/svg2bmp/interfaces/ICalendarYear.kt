/*
 * Declares a yearly calendar's year setter, its year-text colour, size and position controls, and
 * per-month cell font and background settings.
 */
package com.mirodex.svg2bmp.interfaces

interface ICalendarYear {
    fun setCalendarYear(year: Int)

    fun changeYearTextColor(colorCode: String)

    fun changeYearTextSize(textSizePx: Int)

    fun changeYearTextPosition(x: Int, y: Int)

    /**
     * The month comes first, then the cell by Int id or String value, so one cell id is
     * resolved separately in each month.
     */
    fun changeCellFontSize(month: Int, cellId: Int, fontSize: Int)

    fun changeCellFontSize(month: Int, cellValue: String, fontSize: Int)

    fun changeCellFontColor(month: Int, cellId: Int, colorCode: String)

    fun changeCellFontColor(month: Int, cellValue: String, colorCode: String)

    fun changeCellBackgroundColor(month: Int, cellId: Int, colorCode: String)

    fun changeCellBackgroundColor(month: Int, cellValue: String, colorCode: String)
}
