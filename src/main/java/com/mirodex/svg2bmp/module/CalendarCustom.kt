/*
 * Draws a calendar from the base template and adds a free-standing schedule board. The schedule
 * and board-layout calls pass their arguments unchanged to CalendarBase's underscore helpers.
 * renderToBitmap then calls appendCustomSchedule with the flag false before the base produces the
 * bitmap, so schedule calls may come in any order before rendering.
 */
package com.mirodex.svg2bmp.module

import android.graphics.Bitmap
import com.caverock.androidsvg.SVGParseException
import com.mirodex.svg2bmp.dataclass.ScheduleJob
import com.mirodex.svg2bmp.dataclass.XmlTreeNode
import com.mirodex.svg2bmp.interfaces.ICalendarSchedule

class CalendarCustom(xml : XmlTreeNode) : CalendarBase(xml), ICalendarSchedule {

    @Throws(SVGParseException::class)
    override fun renderToBitmap() : Bitmap {
        appendCustomSchedule(false)
        return super.renderToBitmap()
    }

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

}
