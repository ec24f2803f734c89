/*
 * Renders one schedule entry as an HTML fragment after escaping the job text. An empty time
 * selects a plain one-line block instead of the timed block.
 */
package com.mirodex.svg2bmp.dataclass

/**
 * A calendar entry with time and job description text.
 *
 * @property time   the time of the job
 * @property job  the job's description
 */
data class ScheduleJob(val time: String, val job: String) {
  override fun toString(): String = String.format("%s %s", time, job)

  /**
   * Serializes the Schedule Job into an HTML code
   *
   * @param blockClass    the CSS class that this entry should use for the div element
   * @return  the serialized html code
   */
  fun toHtmlString(blockClass: String): String {
    val encodedJob: String = encodeXmlReserveCharacter(job)

    // A timed entry uses the caller's CSS class and adds a spacer div after the block.
    return if (time.isEmpty()) {
      """<div class="ScheduleSimple">
    <span class="CustomText">${encodedJob}</span>
</div>"""
    }
    else
      """<div class="${blockClass}">
  <div class="ScheduleTime">$time</div>
  <div class="ScheduleContent">${encodedJob}</div>
  <div class="clearFloat"></div>
</div>
<div style="line-height:20px;"><BR/></div>"""
  }

  /**
   * Add encoding code for reserve character.
   * @param text  the text to encode
   * @return the encoded string
   */
  private fun encodeXmlReserveCharacter(text: String): String {
    var value: String = text

    try {
      // Ampersand is replaced first so the entities added below are not escaped again, which would
      // turn "<" into "&amp;lt;".
      value = value.replace("&", "&amp;")
      value = value.replace("<", "&lt;")
      value = value.replace(">", "&gt;")
      value = value.replace("\"", "&quot;")
      value = value.replace("'", "&apos;")
    }
    catch (e: Exception) {
      // On an exception, value keeps the replacements made so far and is returned.
      e.printStackTrace()
    }

    return value
  }
}
