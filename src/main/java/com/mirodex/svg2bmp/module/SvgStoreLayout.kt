/*
 * Stands in for the storeLayout member of the modified AndroidSVG that CalendarBase reads after
 * drawing: the pictures and texts of the drawn SVG as layout elements. The served AndroidSVG 1.4
 * has no such member, so the list comes from SVGLayout, which reads the parsed document.
 */
package com.mirodex.svg2bmp.module

import com.caverock.androidsvg.SVG
import com.caverock.androidsvg.SVGLayout

internal val SVG.storeLayout: ArrayList<Any>
    get() = SVGLayout.record(this)
