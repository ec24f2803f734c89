/*
 * Holds one log record; Gson maps its fields to the JSON keys Parameter, Message, result and Step.
 */
package com.mirodex.store.ntxcalendar.rest.data

import com.google.gson.annotations.SerializedName

data class AppLog(
    @SerializedName("Parameter") val parameter: String,
    @SerializedName("Message") val message: String,
    @SerializedName("result") val result: Int = 0,
    @SerializedName("Step") val step: String = "-1"
) {
    override fun toString(): String {
        // Fields are joined with semicolons, for example "0;-1;p;m" with the defaults.
        return "${result};${step};${parameter};${message}"
    }
}
