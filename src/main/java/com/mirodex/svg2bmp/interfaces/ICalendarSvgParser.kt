/*
 * Declares parsing of a calendar SVG from a File or an InputStream into a
 * CalendarSvgParseResult, with shared constants for status codes and calendar types.
 */
package com.mirodex.svg2bmp.interfaces

import com.mirodex.svg2bmp.dataclass.CalendarSvgParseResult
import java.io.File
import java.io.InputStream

interface ICalendarSvgParser {
    fun parse(file: File): CalendarSvgParseResult
    fun parse(inputStream: InputStream): CalendarSvgParseResult

    companion object {
        // Status codes form their own set and are not calendar types, though both sets start at 0.
        const val ERROR_SUCCESS = 0
        const val ERROR_FAIL = 1
        const val ERROR_FILE_NOT_FOUND = 2

        /**
         * calendar type
         *
         * 1. daily calendar
         * 2. daily calendar with schedule
         * 3. monthly calendar
         * 4. monthly calendar with schedule
         * 5. yearly calendar
         * 6. customized calendar
         */
        const val CALENDAR_TYPE_UNKNOWN = 0
        // Types 1 to 6 follow the numbered list above, and 0 is the unknown type.
        const val CALENDAR_TYPE_DAY = 1
        const val CALENDAR_TYPE_DAY_SCHEDULE = 2
        const val CALENDAR_TYPE_MONTH = 3
        const val CALENDAR_TYPE_MONTH_SCHEDULE = 4
        const val CALENDAR_TYPE_YEAR = 5
        const val CALENDAR_TYPE_CUSTOM = 6
    }
}
