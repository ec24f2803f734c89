/*
 * Fills a single-day calendar template by writing text into three labelled elements: "YM" for year
 * and month, "D" for the day and "W" for the weekday. Each label can also be resized, recoloured
 * or moved through the base text helpers, which take the same label strings. Open, so schedule
 * variants can extend it.
 */
package com.mirodex.svg2bmp.module

import com.mirodex.svg2bmp.dataclass.XmlTreeNode
import com.mirodex.svg2bmp.interfaces.ICalendarDay

open class CalendarDay(xml : XmlTreeNode) : CalendarBase(xml), ICalendarDay {

    override fun setCalendarDate(year : Int, month : Int, day : Int) {

        // YM
        changeTextValue("YM", "%d.%02d".format(year, month))

        // D
        changeTextValue("D", "%02d".format(day))
    }

    override fun setWeekDay(weekDay : String) {
        changeTextValue("W", weekDay)
    }

    override fun changeYearMonthTextSize(textSizePx : Int) {
        changeTextSize("YM", textSizePx)
    }

    override fun changeYearMonthTextColor(colorCode : String) {
        changeTextColor("YM", colorCode)
    }

    override fun changeYearMonthTextPosition(x : Int, y : Int) {
        changeTextPosition("YM", x, y)
    }

    override fun changeDayTextSize(textSizePx : Int) {
        changeTextSize("D", textSizePx)
    }

    override fun changeDayTextColor(colorCode : String) {
        changeTextColor("D", colorCode)
    }

    override fun changeDayTextPosition(x : Int, y : Int) {
        changeTextPosition("D", x, y)
    }

    override fun changeWeekdayTextSize(textSizePx : Int) {
        changeTextSize("W", textSizePx)
    }

    override fun changeWeekdayTextColor(colorCode : String) {
        changeTextColor("W", colorCode)
    }

    override fun changeWeekdayTextPosition(x : Int, y : Int) {
        changeTextPosition("W", x, y)
    }

}
