/*
 * Holds one bundled font's table data and loads its Typeface from the resource id through
 * Resources.getFont, which needs API 26.
 */
package com.mirodex.store.ntxcalendar.background.datalayer.font

import android.content.Context
import android.graphics.Typeface

data class FontInstance(val id: Int,
                        val family: String,
                        val weight: Float,
                        val style: String?,
                        val resId: Int) {
    fun getFont(context: Context): Typeface? {
        return context.resources.getFont(resId);
    }
}
