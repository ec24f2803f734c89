/*
 * Declares position, colour and size controls for a schedule board, and calls that add entries or
 * clear them all.
 */
package com.mirodex.svg2bmp.interfaces

import com.mirodex.svg2bmp.dataclass.ScheduleJob

interface ICalendarSchedule {
    fun changeScheduleBoardPosition(x: Int, y: Int)

    fun changeScheduleBoardColor(colorCode: String)

    fun changeScheduleBoardSize(width: Int, height: Int)

    /**
     * An entry can be given as two strings or as one ScheduleJob.
     */
    fun addSchedule(time: String, job: String)

    fun addSchedule(scheduleJob: ScheduleJob)

    fun clearSchedule()
}
