/*
 * Combines the month grid with a schedule board; the board calls go to CalendarBase's underscore
 * helpers. renderToBitmap calls appendCustomSchedule with the flag true before CalendarMonth's
 * inherited rendering draws the grid set by setCalendarYearMonth. Because the class is open,
 * subclasses inherit this render order unless they override it.
 */
package com.mirodex.svg2bmp.module

import android.graphics.Bitmap
import com.caverock.androidsvg.SVGParseException
import com.mirodex.svg2bmp.dataclass.ScheduleJob
import com.mirodex.svg2bmp.dataclass.XmlTreeNode
import com.mirodex.svg2bmp.interfaces.ICalendarSchedule

open class CalendarMonthSchedule(xml : XmlTreeNode) : CalendarMonth(xml), ICalendarSchedule {

    override fun addSchedule(time : String, job : String) {
        _addSchedule(time, job)
    }

    override fun addSchedule(scheduleJob : ScheduleJob) {
        _addSchedule(scheduleJob)
    }

    override fun clearSchedule() {
        // Empties scheduleList directly, rather than calling _clearSchedule as the other schedule
        // classes do.
        scheduleList.clear()
    }

    override fun changeScheduleBoardPosition(x : Int, y : Int) {
        _changeScheduleBoardPosition(x, y)
    }

    override fun changeScheduleBoardSize(width : Int, height : Int) {
        _changeScheduleBoardSize(width, height)
    }

    override fun changeScheduleBoardColor(colorCode : String) {
        _changeScheduleBoardColor(colorCode)
    }

    @Throws(SVGParseException::class)
    override fun renderToBitmap() : Bitmap {

        // 在渲染為 Bitmap 之前, 建立 Schedule 內容
        appendCustomSchedule(true)
        return super.renderToBitmap()

    }

}
