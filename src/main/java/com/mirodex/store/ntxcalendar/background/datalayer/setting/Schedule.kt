/*
 * Holds one timed job entry and converts it to and from a JSON object with "time" and "job" keys.
 */
package com.mirodex.store.ntxcalendar.background.datalayer.setting

import org.json.JSONObject

data class Schedule(
    var time: String,
    var job: String)
{
    /**
     * The default entry is time "00:00" with job "None".
     */
    constructor() : this("00:00", "None")

    companion object {
        // Returns null when either key is missing, instead of throwing, so callers must skip or
        // replace such entries.
        fun fromJsonObject(jsonObject: JSONObject): Schedule?
        {
            if(!jsonObject.has("time"))
                return null

            if(!jsonObject.has("job"))
                return null

            val time = jsonObject.getString("time")
            val job = jsonObject.getString("job")

            return Schedule(time, job)
        }
    }

    fun toJsonObject(): JSONObject
    {
        val jsonObject = JSONObject()
        jsonObject.put("time", time)
        jsonObject.put("job", job)

        return jsonObject
    }

    fun toJsonString(): String
    {
        val jsonObj = toJsonObject()
        return jsonObj.toString()
    }
}
