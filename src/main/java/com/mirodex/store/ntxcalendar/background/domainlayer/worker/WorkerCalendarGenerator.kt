/*
 * Supplies CalendarGenerator with its preferred calendar ids, read from the auto-sync setting that
 * the worker loaded earlier.
 */
package com.mirodex.store.ntxcalendar.background.domainlayer.worker

import com.mirodex.store.ntxcalendar.background.datalayer.calendar.NtxCalendarProvider
import com.mirodex.store.ntxcalendar.background.domainlayer.executor.CalendarGenerator
import com.mirodex.svg2bmp.dataclass.CalendarSvgParseResult

import java.util.ArrayList

internal class WorkerCalendarGenerator(
    result: CalendarSvgParseResult,
    provider: NtxCalendarProvider,
    private val worker: ForegroundRefreshImageWorker
) : CalendarGenerator(result, provider) {

    override fun loadPreferCalendarList(): ArrayList<Long> {
        // Throws NullPointerException if mAutoSyncSetting is still null, so LoadWorkerDataBlock
        // must run before this.
        return worker.mAutoSyncSetting!!.calendarIdList
    }
}
