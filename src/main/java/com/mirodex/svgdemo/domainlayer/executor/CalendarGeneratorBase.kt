/*
 * Fetches the user's calendar events from an ICalendarProvider, writes them into the parsed
 * calendar model, and serialises the result to JSON. generate() first gathers events for the
 * calendar IDs the subclass picks, sorts them, and then hands them to the model as schedule jobs
 * that the subclass builds. applyCalendarTime() is a separate call that stamps today's date on the
 * model and fills mCalendarTime. toJsonObject() reads mCalendarTime, mCalendarList and
 * calendarEventList, so it reflects whichever of these calls have already run.
 */
package com.mirodex.svgdemo.domainlayer.executor

import com.mirodex.store.ntxcalendar.background.datalayer.calendar.CalendarEvent
import com.mirodex.store.ntxcalendar.background.datalayer.calendar.ICalendarProvider
import com.mirodex.store.ntxcalendar.background.utils.LogUtil
import com.mirodex.svg2bmp.dataclass.CalendarSvgParseResult
import com.mirodex.svg2bmp.dataclass.ScheduleJob
import com.mirodex.svg2bmp.dataclass.XmlTreeNode
import com.mirodex.svg2bmp.module.CalendarBase
import com.mirodex.svg2bmp.module.CalendarCustom
import com.mirodex.svg2bmp.module.CalendarDay
import com.mirodex.svg2bmp.module.CalendarDaySchedule
import com.mirodex.svg2bmp.module.CalendarMonth
import com.mirodex.svg2bmp.module.CalendarMonthSchedule
import com.mirodex.svg2bmp.module.CalendarYear

import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The calendar model in parseResult must be non-null, because init dereferences it with !! and
 * throws NullPointerException otherwise.
 */
abstract class CalendarGeneratorBase(
    protected val parseResult: CalendarSvgParseResult,
    protected val mCalendarProvider: ICalendarProvider
) {

    var calendar: CalendarBase
    private val TAG = "CalendarGeneratorBase"

    var mSvgFileName = ""
    /**
     * Holds the events from every preferred calendar, in the provider's sorted order; it is
     * rebuilt on each load.
     */
    var calendarEventList: ArrayList<CalendarEvent> = ArrayList()
    var mCalendarList: ArrayList<Long> = ArrayList()
    /**
     * Stays empty until applyCalendarTime() runs, and it is written as-is to the calendarTime JSON
     * field.
     */
    private var mCalendarTime = ""

    init {
        calendar = parseResult.calendar!!
    }

    /**
     * Both lists are cleared before refilling, so calling this again replaces the earlier events
     * instead of appending duplicates.
     */
    fun loadCalendarEvent() {
        val preferCalendarList = loadPreferCalendarList()
        mCalendarList.clear()
        mCalendarList.addAll(preferCalendarList)
        calendarEventList.clear()
        val calendarListSize = mCalendarList.size
        for (i in 0 until calendarListSize) {
            loadCalendarEvent(mCalendarList[i])
        }
        sortEventList()
    }

    private fun loadCalendarEvent(calendarId: Long) {
        loadCalendarEvent(calendarId, calendar.calendarType)
    }

    /**
     * 讀取行事曆事件
     *
     * @param calendarId, 行事曆ID
     * @param showType,   行事曆類型
     */
    private fun loadCalendarEvent(calendarId: Long, showType: Int) {
        // 2: day schedule, 4: month schedule
        when (showType) {
            // Any other calendar type adds nothing, so its event list stays empty. Both schedule
            // types fetch only today's events.
            2, 4 -> {
                val calendarEventList = mCalendarProvider.getEventToday(calendarId)
                // The this qualifier is needed because the local value shadows the field of the
                // same name.
                this.calendarEventList.addAll(calendarEventList)
            }
        }
    }

    private fun sortEventList() {
        mCalendarProvider.sortCalendarEventList(calendarEventList)
    }

    fun generate() {
        loadCalendarEvent()
        applyCalendarEvent()
    }

    abstract fun loadPreferCalendarList(): ArrayList<Long>

    /**
     * Needs the calendar to be a CalendarMonth, otherwise the cast throws. Each listed day whose
     * cell is found gets a marker with an event dot. Afterwards the today cell gets a marker
     * without a dot.
     */
    fun addDayMarker(today: Int, dayList: ArrayList<Int>) {
        val month = calendar as CalendarMonth
        for (day in dayList) {
            val dayCell = month.getMonthCellByValue(day.toString())
            if (dayCell != null) {
                val isToday = day == today
                val childNode = getNode(day, isToday, true)
                childNode.parent = dayCell
                // The cell's own text is cleared so that the day number is drawn only by the child
                // marker node.
                dayCell.value = ""
                dayCell.children.add(childNode)
            }
        }

        val todayCell = month.getMonthCellByValue(today.toString())
        if (todayCell != null) {
            val childNode = getNode(today, true, false)
            childNode.parent = todayCell
            todayCell.value = ""
            todayCell.children.add(childNode)
        }
    }

    /**
     * Builds an outer centred div holding a circle div with the day number, plus an absolutely
     * positioned dot div when hasEvent is true.
     */
    private fun getNode(day: Int, isToday: Boolean, hasEvent: Boolean): XmlTreeNode {
        val node = XmlTreeNode("div")
        node.addAttribute("style", "position:relative;")
        node.addAttribute("align", "center")

        val dayNode = XmlTreeNode("div")
        if (isToday) {
            dayNode.addAttribute("class", "circleToday")
        } else {
            dayNode.addAttribute("class", "circleNormal")
        }
        dayNode.value = day.toString()

        node.addChildren(dayNode)

        if (hasEvent) {
            val dotNode = XmlTreeNode("div")
            // Integer division centres the dot, for example a cell width of 68 gives 68 / 2 - 3 =
            // 31px.
            val width = cellWidth / 2 - 3
            if (isToday) {
                dotNode.addAttribute("class", "circleDotToday")
                dotNode.addAttribute("style", "position:absolute; top:34px; left:" + width + "px")
            } else {
                dotNode.addAttribute("class", "circleDot")
                dotNode.addAttribute("style", "position:absolute; top:25px; left:" + width + "px")
            }

            node.addChildren(dotNode)
        }
        return node
    }

    /**
     * Reads the first th element, so the month template must contain at least one, since that
     * lookup sits outside the try. If there is no style, or no usable width, the value falls back
     * to 68.
     */
    private val cellWidth: Int
        get() {
            val thNode =
                (calendar as CalendarMonth).xmlNode.findChildByTag("th")[0] as XmlTreeNode
            val attributes = thNode.attributes as Map<String, String>

            val style = attributes["style"]
            if (style != null) {
                try {
                    // A declaration matches only if it starts exactly with "width". For example,
                    // "width:80px;height:20px" yields "80" and so 80, while " width:80px" after a
                    // semicolon and space is skipped and ends in the fallback.
                    val filter = style.split(";").filter { it.startsWith("width") }
                    val width =
                        filter[0].substring(filter[0].indexOf(":") + 1, filter[0].indexOf("px"))
                    return Integer.parseInt(width)
                } catch (e: Exception) {
                    LogUtil.e(TAG, e.toString())
                }

            }
            return 68
        }

    fun applyCalendarTime() {
        val now = Calendar.getInstance()
        val year = now[Calendar.YEAR]
        val month = now[Calendar.MONTH]
        val day = now[Calendar.DAY_OF_MONTH]
        val calendarTypeDef = calendar.calendarType
        when (calendarTypeDef) {
            3, 4 -> {

                // Month names are always English, whatever the device locale. Calendar.MONTH is
                // zero-based, so March gives months[2] = "Mar", the model gets month 3 and the
                // time reads "YYYY-03".
                val months = DateFormatSymbols.getInstance(Locale.ENGLISH).shortMonths
                val calendarMonth = calendar as CalendarMonth
                calendarMonth.setCalendarYearMonth(year, month + 1)
                calendarMonth.setCalendarMonthName(months[month])
                mCalendarTime = String.format("%d-%02d", year, month + 1)
            }
            1, 2 -> {

                val calendarDay = calendar as CalendarDay
                calendarDay.setCalendarDate(year, month + 1, day)
                // Weekday names follow the default locale. The weekdays array is indexed by the
                // Calendar day constants, 1 for Sunday through 7, with slot 0 empty.
                val weekDays = DateFormatSymbols.getInstance(Locale.getDefault()).weekdays
                calendarDay.setWeekDay(weekDays[calendarDay.getWeekDay(year, month + 1, day)])
                mCalendarTime = String.format("%d-%02d-%02d", year, month + 1, day)
            }
            5 -> {
                val calendarYear = calendar as CalendarYear
                calendarYear.setCalendarYear(year)
                mCalendarTime = year.toString()

            }

            6 -> {
                val calendarCustom = calendar as CalendarCustom
            }
        }
    }

    /**
     * 套用使用者事件到行事曆內
     */
    private fun applyCalendarEvent() {
        // Schedules are added in the sorted order of calendarEventList. Types other than 2 and 4
        // receive no events.
        val calendarTypeDef = calendar.calendarType
        when (calendarTypeDef) {
            2 -> {
                val calendarDaySchedule = calendar as CalendarDaySchedule
                for (calendarEvent in calendarEventList) {
                    val daySchedule = convertToDaySchedule(calendarEvent)
                    calendarDaySchedule.addSchedule(daySchedule)
                }
            }
            4 -> {
                val monthSchedule = calendar as CalendarMonthSchedule
                for (calendarEvent in calendarEventList) {
                    val scheduleJob = convertToMonthSchedule(calendarEvent)
                    monthSchedule.addSchedule(scheduleJob)
                }
            }
        }
    }

    abstract fun getMonthName(month: Int): String

    abstract fun getWeekDayName(weekDay: Int): String

    abstract fun convertToDaySchedule(event: CalendarEvent): ScheduleJob

    abstract fun convertToMonthSchedule(event: CalendarEvent): ScheduleJob

    abstract fun convertToCustomSchedule(event: CalendarEvent): ScheduleJob

    /**
     * Returns the field itself rather than a copy, so a caller's edits change what later applying
     * or serialising sees.
     */
    fun getCalendarEvent(): ArrayList<CalendarEvent> {
        return calendarEventList
    }

    @Throws(JSONException::class)
    fun toJsonObject(): JSONObject {
        val json = JSONObject()
        // The object has calendarType, templateFileName, calendarTime, calendarList (the IDs) and
        // eventList (each event's own JSON).
        json.put("calendarType", calendar.calendarType)
        json.put("templateFileName", mSvgFileName)
        json.put("calendarTime", mCalendarTime)
        val calendarListJson = JSONArray()
        for (calendarId in mCalendarList) {
            calendarListJson.put(calendarId)
        }
        json.put("calendarList", calendarListJson)

        val jsonArray = JSONArray()
        for (calendarEvent in calendarEventList) {
            jsonArray.put(calendarEvent.toJsonObject())
        }
        json.put("eventList", jsonArray)
        return json
    }

    @Throws(JSONException::class)
    fun toJsonString(): String {
        return toJsonObject().toString()
    }
}
