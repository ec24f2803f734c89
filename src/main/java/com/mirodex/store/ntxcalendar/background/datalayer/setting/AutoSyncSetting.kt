/*
 * Holds the background auto-sync settings as an immutable value and converts them to and from
 * JSON. toJsonObject writes every field under its own property name and puts the calendar ids in a
 * JSON array; toJsonString just serializes that object. fromJsonObject reads the same keys back.
 * Any key that is absent keeps its top-level default, and any value that cannot be read makes it
 * return the whole default setting. The no-argument constructor and the top-level constants supply
 * those defaults.
 */
package com.mirodex.store.ntxcalendar.background.datalayer.setting

import com.mirodex.store.ntxcalendar.background.utils.LogUtil
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

data class AutoSyncSetting(
	val enableRunInBackground: Boolean,
    val distanceThreshold: Int,
    val syncIntervalScreenOn: Long,
    val syncIntervalScreenOff: Long,
    val locateIntervalNear: Long,
    val locateIntervalMedium: Long,
    val locateIntervalFar: Long,
    val calendarIdList: ArrayList<Long>
) {
    /**
     * Defaults: background running is enabled, every threshold and interval takes its top-level
     * constant, and each instance gets a fresh empty calendar list, so default instances never
     * share one list.
     */
    constructor(): this(
            enableRunInBackground = true,
            distanceThreshold = DEFAULT_DISTANCE_THRESHOLD,
            syncIntervalScreenOn = DEFAULT_SYNC_INTERVAL_SCREEN_ON,
            syncIntervalScreenOff = DEFAULT_SYNC_INTERVAL_SCREEN_OFF,
            locateIntervalNear = DEFAULT_LOCATE_INTERVAL_NEAR,
            locateIntervalMedium = DEFAULT_LOCATE_INTERVAL_MEDIUM,
            locateIntervalFar = DEFAULT_LOCATE_INTERVAL_FAR,
            calendarIdList = ArrayList<Long>()
        )
	
    @Throws(JSONException::class)
    fun toJsonObject(): JSONObject {
        val obj = JSONObject()
        obj.put("enableRunInBackground", enableRunInBackground)
        obj.put("distanceThreshold", distanceThreshold)
        obj.put("syncIntervalScreenOn", syncIntervalScreenOn)
        obj.put("syncIntervalScreenOff", syncIntervalScreenOff)
        obj.put("locateIntervalNear", locateIntervalNear)
        obj.put("locateIntervalMedium", locateIntervalMedium)
        obj.put("locateIntervalFar", locateIntervalFar)

        // The ids are copied one by one into a new JSONArray, in list order and with duplicates
        // kept. Round-tripping through fromJsonObject therefore gives back an equal list.
        val list = JSONArray()
        for (calendarId in calendarIdList) {
            list.put(calendarId)
        }
        obj.put("calendarIdList", list)
        return obj
    }

    @Throws(JSONException::class)
    fun toJsonString() =
        toJsonObject().toString()
	
    companion object {
		// Falls back to the default setting when the JSON cannot be read
		fun fromJsonObject(jsonObject: JSONObject): AutoSyncSetting {
			try {
				// Each local starts at its default, so a partial object such as
				// {"distanceThreshold":50} yields 50 for that field and the default for every
				// other field.
				var enableRunInBackground: Boolean = true
                var distanceThreshold: Int = DEFAULT_DISTANCE_THRESHOLD
                var syncIntervalScreenOn: Long = DEFAULT_SYNC_INTERVAL_SCREEN_ON
                var syncIntervalScreenOff: Long = DEFAULT_SYNC_INTERVAL_SCREEN_OFF
                var locateIntervalNear: Long = DEFAULT_LOCATE_INTERVAL_NEAR
                var locateIntervalMedium: Long = DEFAULT_LOCATE_INTERVAL_MEDIUM
                var locateIntervalFar: Long = DEFAULT_LOCATE_INTERVAL_FAR
                val calendarIdList = ArrayList<Long>()

				// Only keys that are present get read. The when has no else branch, so
				// unrecognised keys are skipped silently.
				for (key in jsonObject.keys()) {
                    when {
                        key.contentEquals("enableRunInBackground") -> {
                            enableRunInBackground = jsonObject.getBoolean("enableRunInBackground")
                        }
                        key.contentEquals("distanceThreshold") -> {
                            // A value the getter cannot convert throws. The catch below then
                            // discards everything read so far rather than returning a mix of
                            // parsed and default values.
                            distanceThreshold = jsonObject.getInt("distanceThreshold")
                        }
                        key.contentEquals("syncIntervalScreenOn") -> {
                            syncIntervalScreenOn = jsonObject.getLong("syncIntervalScreenOn")
                        }
                        key.contentEquals("syncIntervalScreenOff") -> {
                            syncIntervalScreenOff = jsonObject.getLong("syncIntervalScreenOff")
                        }
                        key.contentEquals("locateIntervalNear") -> {
                            locateIntervalNear = jsonObject.getLong("locateIntervalNear")
                        }
                        key.contentEquals("locateIntervalMedium") -> {
                            locateIntervalMedium = jsonObject.getLong("locateIntervalMedium")
                        }
                        key.contentEquals("locateIntervalFar") -> {
                            locateIntervalFar = jsonObject.getLong("locateIntervalFar")
                        }
                        key.contentEquals("calendarIdList") -> {
                            val idArray = jsonObject.getJSONArray("calendarIdList")
                            // Elements are appended in array order. A single element that is not
                            // numeric throws and sends the whole result to the default setting.
                            for (i in 0 until idArray.length()) {
                                calendarIdList.add(idArray.getLong(i))
                            }
						}
					}
				}
				return AutoSyncSetting(
						enableRunInBackground,
						distanceThreshold,
						syncIntervalScreenOn,
						syncIntervalScreenOff,
						locateIntervalNear,
						locateIntervalMedium,
						locateIntervalFar,
						calendarIdList)
			} catch(e: Exception){
				// Any Exception is caught here, not only JSONException, so callers always receive
				// a usable object and never see a parse error.
				LogUtil.e("AutoSyncSetting", e.toString())
				return AutoSyncSetting()
			}
		}
    }
}
/**
 * These constants are used by both the no-argument constructor and fromJsonObject, so changing one
 * changes the default everywhere.
 */
const val DEFAULT_DISTANCE_THRESHOLD: Int = 100

const val DEFAULT_SYNC_INTERVAL_SCREEN_ON: Long = 60000

const val DEFAULT_SYNC_INTERVAL_SCREEN_OFF: Long = 300000

const val DEFAULT_LOCATE_INTERVAL_NEAR: Long  = 300000

const val DEFAULT_LOCATE_INTERVAL_MEDIUM: Long  = 600000

const val DEFAULT_LOCATE_INTERVAL_FAR: Long  = 1800000
