/*
 * Adds a schedule board to the single-day calendar: CalendarDay supplies the date texts, and the
 * schedule and board calls go to CalendarBase's underscore helpers. At render time
 * appendCustomSchedule runs with the flag true, and only then does the inherited rendering produce
 * the bitmap, so schedule calls may be made in any order beforehand.
 */
package com.mirodex.svg2bmp.module

import android.graphics.Bitmap
import com.caverock.androidsvg.SVGParseException
import com.mirodex.svg2bmp.dataclass.ScheduleJob
import com.mirodex.svg2bmp.dataclass.XmlTreeNode
import com.mirodex.svg2bmp.interfaces.ICalendarSchedule

class CalendarDaySchedule(xml : XmlTreeNode) : CalendarDay(xml), ICalendarSchedule {

    override fun addSchedule(time : String, job : String) {
        _addSchedule(time, job)
    }

    override fun addSchedule(scheduleJob : ScheduleJob) {
        _addSchedule(scheduleJob)
    }

    override fun clearSchedule() {
        _clearSchedule()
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
