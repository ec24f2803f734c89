/*
 * Handles the year calendar layout: the tree holds one table per month with id "m" plus the month
 * number, and its td cells are found either by their id attribute or by their text. Year text
 * styling delegates to base-class helpers keyed by "Y", while cell styling looks up one td and
 * hands it to changeCellAttribute. setCalendarYear rewrites the day numbers in all twelve month
 * tables by cell position.
 */
package com.mirodex.svg2bmp.module

import com.mirodex.svg2bmp.dataclass.XmlTreeNode
import com.mirodex.svg2bmp.interfaces.ICalendarYear

open class CalendarYear(xml: XmlTreeNode) : CalendarBase(xml), ICalendarYear {
    private var TAG = CalendarYear::class.simpleName

    override fun setCalendarYear(year: Int) {
        generateYearCalendar(year)
    }

    override fun changeYearTextSize(textSizePx: Int) {
        changeTextSize("Y", textSizePx)
    }

    override fun changeYearTextColor(colorCode: String) {
        changeTextColor("Y", colorCode)
    }

    override fun changeYearTextPosition(x: Int, y: Int) {
        changeTextPosition("Y", x, y)
    }

    override fun changeCellFontColor(month: Int, cellId: Int, colorCode: String) {
        // If the month table or cell is not found, the elvis return makes the call a silent no-op.
        changeCellAttribute(getMonthCellById(month, cellId) ?: return, "color", colorCode)
    }

    /**
     * The size is sent as a pixel string, e.g. 14 becomes "14px".
     */
    override fun changeCellFontSize(month: Int, cellId: Int, fontSize: Int) {
        changeCellAttribute(
            getMonthCellById(month, cellId) ?: return,
            "font-size",
            "%dpx".format(fontSize)
        )
    }

    override fun changeCellBackgroundColor(month: Int, cellId: Int, colorCode: String) {
        changeCellAttribute(
            getMonthCellById(month, cellId) ?: return,
            "background-color",
            colorCode
        )
    }

    /**
     * The cell is the first td whose text equals cellValue exactly, e.g. "5" finds the cell
     * holding day 5 after the days have been regenerated.
     */
    override fun changeCellFontColor(month: Int, cellValue: String, colorCode: String) {
        changeCellAttribute(getMonthCellByValue(month, cellValue) ?: return, "color", colorCode)
    }

    override fun changeCellFontSize(month: Int, cellValue: String, fontSize: Int) {
        changeCellAttribute(
            getMonthCellByValue(month, cellValue) ?: return,
            "font-size",
            "%dpx".format(fontSize)
        )
    }

    override fun changeCellBackgroundColor(month: Int, cellValue: String, colorCode: String) {
        changeCellAttribute(
            getMonthCellByValue(month, cellValue) ?: return,
            "background-color",
            colorCode
        )
    }

    /**
     * Only the first foreignObject is searched; month 3 matches table id "m3", and cellId 9
     * matches a td whose id attribute is "9".
     */
    private fun getMonthCellById(monthId: Int, cellId: Int): XmlTreeNode? {
        // Get <foreignObject>
        val foList = xmlNode.findChildByTag("foreignObject")
        if (foList.isEmpty()) return null
        val fo = foList[0]
        // Get <table> items.
        val tableList = fo.findChildByTag("table")
        if (tableList.isEmpty()) return null
        // Get target <table>
        val table = tableList.find {
            it.attributes["id"] == "m%d".format(monthId)
        } ?: return null
        // Get all <td> from table element.
        val tdElements = table.findChildByTag("td")
        if (tdElements.isEmpty()) return null
        return tdElements.find { it.attributes["id"] == cellId.toString() }
    }

    private fun getMonthCellByValue(monthId: Int, cellValue: String): XmlTreeNode? {
        // Get <foreignObject>
        val foList = xmlNode.findChildByTag("foreignObject")
        if (foList.isEmpty()) return null
        val fo = foList[0]
        // Get <table> items.
        val tableList = fo.findChildByTag("table")
        if (tableList.isEmpty()) return null
        // Get target <table>
        val table = tableList.find {
            it.attributes["id"] == "m%d".format(monthId)
        } ?: return null
        // Get all <td> from table element.
        val tdElements = table.findChildByTag("td")
        if (tdElements.isEmpty()) return null
        // Cells cleared by generateYearMonthCalendar have an empty value, so an empty cellValue
        // matches the first cleared cell.
        return tdElements.find { it.value == cellValue }
    }

    /**
     * Regenerate all available calendar days (exclude blank days) for
     * target year.
     * @param y specified calendar year.
     */
    private fun generateYearCalendar(y: Int) {
        for (m in 1..12) {
            generateYearMonthCalendar(y, m)
        }
    }

    /**
     * Regenerate all available calendar days (exclude blank days) for
     * target year given month.
     * @param y specified calendar year.
     * @param m specified calendar month.
     */
    private fun generateYearMonthCalendar(y: Int, m: Int) {
        // Get current month's table from XmlNode.
        val monthTables = xmlNode.findChildByAttributeId("m%d".format(m))
        if (monthTables.isEmpty()) return
        // Get all <td> from <table>.
        val monTables = monthTables[0].findChildByTag("td")
        if (monTables.isEmpty()) return
        // Clear the first and last rows of calendar day cells before
        // regenerating the days.
        for (c in 8..14) {
            monTables[c].value = ""
        }
        for (r in 36..49) {
            monTables[r].value = ""
        }
        // Regenerate new date cells layout.
        val monthInfo = getFirstWeekDayOfYearMonth(y, m)
        // Indexes 0 to 6 are never written, and day 1 lands at 7 plus the weekday offset; with an
        // offset of 3 and a 31-day month, days fill indexes 10 through 40.
        val day1Position = 7 + monthInfo.firstWeekDay
        for (d in 1..monthInfo.lastDayOfMonth) {
            monTables[day1Position + d - 1].value = d.toString()
        }
    }
}
