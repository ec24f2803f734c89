/*
 * Builds the query string that the Google Fonts provider takes in a FontRequest, such as
 * "name=Lato&weight=700&italic=1&besteffort=true". The family name is required; weight,
 * besteffort and the CSS font style are added only when given, and a style of "italic" or
 * "oblique" asks for the italic face.
 */
package com.mirodex.store.ntxcalendar.background.datalayer.font

class QueryBuilder(
    private val familyName: String,
    private val weight: Int? = null,
    private val besteffort: Boolean? = null,
    private val style: String? = null
) {
    fun build(): String {
        val builder = StringBuilder("name=").append(familyName)
        if (weight != null) {
            builder.append("&weight=").append(weight)
        }
        if (style.equals("italic", true) || style.equals("oblique", true)) {
            builder.append("&italic=1")
        }
        if (besteffort != null) {
            builder.append("&besteffort=").append(besteffort)
        }
        return builder.toString()
    }
}
