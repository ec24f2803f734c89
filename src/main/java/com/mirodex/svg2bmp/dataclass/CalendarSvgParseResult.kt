package com.mirodex.svg2bmp.dataclass

import com.mirodex.svg2bmp.module.CalendarBase

/**
 * Result returned after parsing the SVG data.
 * @property errorCode  the parse error code
 * @property calendar  a class representing the Calendar SVG XML data
 */
data class CalendarSvgParseResult(val errorCode: Int, val calendar: CalendarBase?) {
  // Defaults to error code 1 with no calendar.
  constructor() : this(
      errorCode = 1,
      calendar = null
  )
}
