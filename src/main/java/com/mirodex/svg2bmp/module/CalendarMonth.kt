/*
 * Drives a month-grid calendar template. setCalendarYearMonth writes the "Y" and "M" texts and
 * then refills the td cells of the first table with day numbers. The cell styling calls find a
 * cell by its id or by its current text and pass one style attribute to changeCellAttribute, so
 * lookups by text depend on the numbers from the last setCalendarYearMonth call. Cell lookups
 * search only the first foreignObject and only when its id is "Calendar"; in any other layout they
 * do nothing.
 */
package com.mirodex.svg2bmp.module

import com.mirodex.svg2bmp.dataclass.XmlTreeNode
import com.mirodex.svg2bmp.interfaces.ICalendarMonth

open class CalendarMonth(xml : XmlTreeNode) : CalendarBase(xml), ICalendarMonth {

    override fun setCalendarYearMonth(year : Int, month : Int) {

        // Y
        changeTextValue("Y", year.toString())

        // M
        changeTextValue("M", "%02d".format(month))

        // Create calendar cell
        generateMonthCalendar(year, month)

    }

    override fun setCalendarMonthName(monthName: String) {
        changeTextValue("MN", monthName)
    }

    override fun changeYearTextSize(textSizePx : Int) {
        changeTextSize("Y", textSizePx)
    }

    override fun changeYearTextColor(colorCode : String) {
        changeTextColor("Y", colorCode)
    }

    override fun changeYearTextPosition(x : Int, y : Int) {
        changeTextPosition("Y", x, y)
    }

    override fun changeMonthTextSize(textSizePx : Int) {
        changeTextSize("M", textSizePx)
    }

    override fun changeMonthTextColor(colorCode : String) {
        changeTextColor("M", colorCode)
    }

    override fun changeMonthTextPosition(x : Int, y : Int) {
        changeTextPosition("M", x, y)
    }

    override fun changeMonthNameTextSize(textSizePx : Int) {
        changeTextSize("MN", textSizePx)
    }

    override fun changeMonthNameTextColor(colorCode : String) {
        changeTextColor("MN", colorCode)
    }

    override fun changeMonthNameTextPosition(x : Int, y : Int) {
        changeTextPosition("MN", x, y)
    }

    /**
     * 針對日期欄位 < Cell > 的文字顏色進行變色
     *
     * @param cellValue 要定義顏色的日期欄位內容
     * @param colorCode 顏色
     */
    override fun changeCellFontColor(cellValue : String, colorCode : String) {

        // Matches the first cell whose text equals cellValue; when none matches, the tree is left
        // unchanged and no error is raised.
        val monthCell = getMonthCellByValue(cellValue)
        if (monthCell == null)
            return
        changeCellAttribute(monthCell, "color", colorCode)

    }

    /**
     * 針對日期欄位 < Cell > 的文字大小進行變更
     *
     * @param cellValue 要定義大小的日期欄位內容
     * @param fontSize 文字 px 大小
     */
    override fun changeCellFontSize(cellValue : String, fontSize : Int) {

        val monthCell = getMonthCellByValue(cellValue)
        if (monthCell == null)
            return
        // The size is sent as a pixel string, so 14 becomes "14px".
        changeCellAttribute(monthCell, "font-size", "%dpx".format(fontSize))

    }

    /**
     * 針對日期欄位 < Cell > 的背景顏色進行變色
     *
     * @param cellValue 要定義顏色的日期欄位內容
     * @param colorCode 顏色
     */
    override fun changeCellBackgroundColor(cellValue : String, colorCode : String) {

        val monthCell = getMonthCellByValue(cellValue)
        if (monthCell == null)
            return
        changeCellAttribute(monthCell, "background-color", colorCode)

    }

    /**
     * 針對日期欄位 < Cell > 的文字顏色進行變色
     *
     * @param cellId 要定義顏色的日期欄位 Id
     * @param colorCode 顏色
     */
    override fun changeCellFontColor(cellId : Int, colorCode : String) {

        val monthCell = getMonthCellById(cellId)
        if (monthCell == null)
            return
        changeCellAttribute(monthCell, "color", colorCode)

    }

    /**
     * 針對日期欄位 < Cell > 的文字大小進行變更
     *
     * @param cellId 要定義大小的日期欄位 Id
     * @param fontSize 文字 px 大小
     */
    override fun changeCellFontSize(cellId : Int, fontSize : Int) {

        val monthCell = getMonthCellById(cellId)
        if (monthCell == null)
            return
        changeCellAttribute(monthCell, "font-size", "%dpx".format(fontSize))

    }

    /**
     * 針對日期欄位 < Cell > 的背景顏色進行變色
     *
     * @param cellId 要定義顏色的日期欄位 Id
     * @param colorCode 顏色
     */
    override fun changeCellBackgroundColor(cellId : Int, colorCode : String) {

        val monthCell = getMonthCellById(cellId)
        if (monthCell == null)
            return
        changeCellAttribute(monthCell, "background-color", colorCode)

    }

    private fun getMonthCellById(cellId : Int) : XmlTreeNode? {

        // Only the first foreignObject is checked; if its id is not "Calendar", the lookup stops
        // rather than trying the others.
        val foreignObjectNode = xmlNode.findChildByTag("foreignObject")
        if (foreignObjectNode.isEmpty())
            return null
        if (foreignObjectNode[0].attributes["id"] != "Calendar")
            return null
        // The id is matched as text, so cellId 5 finds the element whose id attribute is "5".
        val foundCells = foreignObjectNode[0].findChildByAttributeId(cellId.toString())
        if (foundCells.isEmpty())
            return null
        return foundCells[0]

    }

    fun getMonthCellByValue(cellValue : String) : XmlTreeNode? {

        val foreignObjectNode = xmlNode.findChildByTag("foreignObject")
        if (foreignObjectNode.isEmpty())
            return null
        if (foreignObjectNode[0].attributes["id"] != "Calendar")
            return null
        // Collects every td under the calendar object; duplicate texts, such as blank cells,
        // always resolve to the earliest one.
        val foundCells = foreignObjectNode[0].findChildByTag("td")
        if (foundCells.isEmpty())
            return null

        for (cell in foundCells) {

            if (cell.value == cellValue) {
                return cell
            }

        }

        return null

    }

    private fun generateMonthCalendar(y : Int, m : Int) {

        // 找到 <table> 層
        val tableNode = xmlNode.findChildByTag("table")
        // The table is searched directly under xmlNode, separately from the "Calendar" check used
        // by the lookups; a template without a table or without cells is left untouched.
        if (tableNode.isEmpty())
            return

        // 找到所有的日期 <Cell>
        val allCells = tableNode[0].findChildByTag("td")
        if (allCells.isEmpty())
            return

        // 清除欄位
        for (index in 0 .. 7) {
            allCells[index].value = ""
        }
        // Only the first eight and last fourteen cells are blanked, and the grid needs at least
        // fourteen cells because this range starts at allCells.size - 14.
        for (index in allCells.size - 14 .. allCells.size - 1) {
            allCells[index].value = ""
        }

        val dayInfo = getFirstWeekDayOfYearMonth(y, m)

        // firstWeekDay counts from 1, so a value of 3 puts day 1 in cell 2; with lastDayOfMonth
        // 30, cells 2 to 31 receive "1" to "30".
        var cellIndex = dayInfo.firstWeekDay - 1
        for (dayCount in 1 .. dayInfo.lastDayOfMonth) {

            allCells[cellIndex].value = dayCount.toString()
            cellIndex++

        }

    }

}
