/*
 * Keeps a fixed table of fonts bundled as app resources and looks them up by family and style,
 * with or without weight. Both lookups scan mFontList in order and return the first match or null,
 * so list order decides ties.
 */
package com.mirodex.store.ntxcalendar.background.datalayer.font

import com.mirodex.store.ntxcalendar.R

class BuildInFont {
    companion object {
        /**
         * Ids 8 and 12 point at the same resource under two family names, so either name finds
         * that font.
         */
        val mFontList = listOf(
                FontInstance(1, "Cabin", 700f, "Normal", R.font.cabin_bold),
                FontInstance(2, "Cabin", 400f, "Normal", R.font.cabin_regular),
                FontInstance(3, "cjkFonts \u5168\u7028\u9ad4", 400f, "Normal", R.font.cjkfonts_allseto),
                FontInstance(4, "Dela Gothic One", 400f, "Normal", R.font.delagothicone_regular),
                FontInstance(5, "Fredoka One", 400f, "Normal", R.font.fredokaone_regular),
                FontInstance(6, "Gen Jyuu Gothic LP Medium", 400f, "Normal", R.font.genjyuugothicl_p_medium),
                FontInstance(7, "Gen Jyuu Gothic LP Heavy", 400f, "Normal", R.font.genjyuugothicl_p_heavy),
                FontInstance(8, "jf open \u7c89\u5713 1.1", 400f, "Normal", R.font.jf_openhuninn),
                FontInstance(9, "Josefin Sans Light", 300f, "Normal", R.font.josefinsans_light),
                FontInstance(10, "League Script", 400f, "Normal", R.font.leaguescript_regular),
                FontInstance(11, "Mochiy Pop One", 400f, "Normal", R.font.mochiypopone_regular),
                FontInstance(12, "jf-openhuninn-1.1", 400f, "Normal", R.font.jf_openhuninn)
        )


        @JvmStatic
        fun getFont(fontfamily: String, fontWeight: Float, fontStyle: String): FontInstance? {
            var theFont: FontInstance? = null
            for (f in mFontList) {
                // Family and style compare case-insensitively, but weight must be exactly equal as
                // a Float. For example, ("cabin", 400f, "NORMAL") returns id 2, while 500f returns
                // null.
                if (f.family.equals(fontfamily, ignoreCase = true) && f.style.equals(fontStyle, ignoreCase = true) && f.weight == fontWeight) {
                    theFont = f
                    break
                }
            }
            return theFont
        }

        @JvmStatic
        fun getFont(fontfamily: String, fontStyle: String): FontInstance? {
            var theFont: FontInstance? = null
            for (f in mFontList) {
                // Weight is ignored here, so ("Cabin", "Normal") returns id 1, the 700 entry,
                // because it comes first in the list.
                if (f.family.equals(fontfamily, ignoreCase = true) && f.style.equals(fontStyle, ignoreCase = true)) {
                    theFont = f
                    break
                }
            }
            return theFont
        }
    }
}
