/*
 * Keeps the background-service settings in one private SharedPreferences file, named by
 * CONFIG_FILE_PREF_SETTING. Typed load and save helpers open that file on every call. Named
 * accessors then fix a key and a default for each setting. Most settings, intervals and thresholds
 * included, are stored as strings, so callers must parse the numbers themselves. Booleans, ints
 * and removals are written with apply(), while longs, strings and sets use commit().
 */
package com.mirodex.store.ntxcalendar.background.utils

import android.content.Context

/**
 * All behaviour lives in the companion object, so callers use PreferenceUtil.loadX(ctx, ...) and
 * never need an instance.
 */
class PreferenceUtil {

    private val TAG = "PreferenceUtil"

    companion object {
        /**
         * Every helper passes this name to getSharedPreferences. Because it is a var, reassigning
         * it at runtime sends all later reads and writes to a different file.
         */
        var CONFIG_FILE_PREF_SETTING         = "pref_test_background_setting"

        /**
         * The PREF_ values are keys inside that one file. Each key must always be written and read
         * with the same type, because the platform getters throw ClassCastException when the
         * stored value has another type.
         */
        var PREF_ENABLE_BACKGROUND                  = "pref_enable_background"
        var PREF_GPS_LOCATE_INTERVAL_NEAR           = "pref_gps_locate_interval_near"
        var PREF_GPS_LOCATE_INTERVAL_MEDIUM         = "pref_gps_locate_interval_medium"
        var PREF_GPS_LOCATE_INTERVAL_FAR            = "pref_gps_locate_interval_far"

        var PREF_GPS_REQUEST_INTERVAL_FASTEST       = "pref_gps_request_interval_fastest"
        var PREF_GPS_REQUEST_INTERVAL_NORMAL        = "pref_gps_request_interval_normal"
        var PREF_GPS_REQUEST_INTERVAL_MAXIMUM       = "pref_gps_request_interval_maximum"
        var PREF_WORKER_MANAGER_INTERVAL            = "pref_worker_manager_interval"
        var PREF_SYNC_CALENDAR_INTERVAL_SCREEN_ON   = "pref_sync_calendar_interval_screen_on"
        var PREF_SYNC_CALENDAR_INTERVAL_SCREEN_OFF  = "pref_sync_calendar_interval_screen_ooff"
        var PREF_SCAN_DEVICE_INTERVAL               = "pref_scan_device_interval"
        var PREF_LOCATION_BOND                      = "pref_location_bond"
        var PREF_LOCATION_LAST                      = "pref_location_last"
        var PREF_GET_CURRENT_LOCATION               = "pref_get_current_location"
        var PREF_DISTANCE_THRESHOLD                 = "pref_distance_threshold"
        /**
         * Only this key holds a string set; every other named setting is a plain string or a
         * boolean.
         */
        var PREF_CALENDAR_PROVIDER                  = "pref_calendar_provider"
        var PREF_CALENDAR_SORT                  = "pref_calendar_sort"

        ///////////////////////////////////////////////////////////////////////////////////////////////////
        // FYI, SharedPreferences.commit() actually writes the data synchronously.
        // SharedPreferences.apply() makes a "best effort" to write the data asynchronously, meaning that it may not be
        // finished when you believe its finished.
        ///////////////////////////////////////////////////////////////////////////////////////////////////

        fun loadBooleanValue(ctx: Context, item: String?): Boolean {
            return loadBooleanValue(ctx, item, false)
        }

        ///////////////////////////////////////////////////////////////////////////////////////////////////
        // BOOLEAN
        ///////////////////////////////////////////////////////////////////////////////////////////////////

        fun loadBooleanValue(ctx: Context, item: String?, defValue: Boolean): Boolean {
            // The platform returns the same cached instance for a given name within a process, so
            // reopening the file on each call reads from memory after the first load.
            val sharedPref = ctx.getSharedPreferences(CONFIG_FILE_PREF_SETTING, Context.MODE_PRIVATE)
            // Returns defValue when the key is absent.
            return sharedPref.getBoolean(item, defValue)
        }

        fun saveBooleanValue(ctx: Context, item: String?, data: Boolean) {
            val sharedPref = ctx.getSharedPreferences(CONFIG_FILE_PREF_SETTING, Context.MODE_PRIVATE)
            val sharedPrefEditor = sharedPref.edit()
            sharedPrefEditor.putBoolean(item, data)
            // apply() updates the in-memory copy at once, so a load in the same process right
            // after this sees the new value, even if the disk write is still pending.
            sharedPrefEditor.apply()
        }

        fun loadIntegerValue(ctx: Context, item: String): Int {
            // The default of -1 is also what a stored -1 reads back as, so a caller cannot tell a
            // saved -1 from a missing key.
            return loadIntegerValue(ctx, item, -1)
        }

        ///////////////////////////////////////////////////////////////////////////////////////////////////
        // INTEGER
        ///////////////////////////////////////////////////////////////////////////////////////////////////

        fun loadIntegerValue(ctx: Context, item: String, defValue: Int): Int {
            val sharedPref = ctx.getSharedPreferences(CONFIG_FILE_PREF_SETTING, Context.MODE_PRIVATE)
            return sharedPref.getInt(item, defValue)
        }

        fun saveIntegerValue(ctx: Context, item: String?, data: Int) {
            val sharedPref = ctx.getSharedPreferences(CONFIG_FILE_PREF_SETTING, Context.MODE_PRIVATE)
            val sharedPrefEditor = sharedPref.edit()
            sharedPrefEditor.putInt(item, data)
            sharedPrefEditor.apply()
        }

        fun loadLongValue(ctx: Context, item: String?): Long {
            // As with integers, -1L does double duty for both absent and stored -1.
            return loadLongValue(ctx, item, -1L)
        }

        ///////////////////////////////////////////////////////////////////////////////////////////////////
        // LONG
        ///////////////////////////////////////////////////////////////////////////////////////////////////

        fun loadLongValue(ctx: Context, item: String?, defValue: Long): Long {
            val sharedPref = ctx.getSharedPreferences(CONFIG_FILE_PREF_SETTING, Context.MODE_PRIVATE)
            return sharedPref.getLong(item, defValue)
        }

        fun saveLongValue(ctx: Context, item: String, data: Long) {
            val sharedPref = ctx.getSharedPreferences(CONFIG_FILE_PREF_SETTING, Context.MODE_PRIVATE)
            val sharedPrefEditor = sharedPref.edit()
            sharedPrefEditor.putLong(item, data)
            // Blocks the calling thread until the write reaches disk, unlike the boolean and
            // integer savers.
            sharedPrefEditor.commit()
        }

        fun loadStringValue(ctx: Context, item: String?): String {
            // A missing key yields "", never null, so this overload always returns a String.
            return loadStringValue(ctx, item, "")
        }

        ///////////////////////////////////////////////////////////////////////////////////////////////////
        // STRING
        ///////////////////////////////////////////////////////////////////////////////////////////////////

        fun loadStringValue(ctx: Context, item: String?, defValue: String?): String {
            val sharedPref = ctx.getSharedPreferences(CONFIG_FILE_PREF_SETTING, Context.MODE_PRIVATE)
            // The !! throws NullPointerException only when the key is missing and defValue is
            // null. The one-argument overload and every named accessor pass a non-null default, so
            // they cannot hit this.
            return sharedPref.getString(item, defValue)!!
        }

        /**
         * Passing null data removes the key. For example, saveGpsLocateIntervalNear(ctx, null)
         * followed by loadGpsLocateIntervalNear(ctx) returns the default "5".
         */
        fun saveStringValue(ctx: Context, item: String?, data: String?) {
            val sharedPref = ctx.getSharedPreferences(CONFIG_FILE_PREF_SETTING, Context.MODE_PRIVATE)
            val sharedPrefEditor = sharedPref.edit()
            sharedPrefEditor.putString(item, data)
            sharedPrefEditor.commit()
        }

        ///////////////////////////////////////////////////////////////////////////////////////////////////
        // SET
        ///////////////////////////////////////////////////////////////////////////////////////////////////

        fun loadSetValue(ctx: Context, item: String?, defValue: Set<String>? = emptySet()): Set<String> {
            // With the emptySet() default, a missing key reads as an empty set rather than null.
            val sharedPref = ctx.getSharedPreferences(CONFIG_FILE_PREF_SETTING, Context.MODE_PRIVATE)
            // As in loadStringValue, the !! fails only if a caller passes a null defValue for a
            // key that is absent.
            return sharedPref.getStringSet(item, defValue)!!
        }

        /**
         * A null set removes the key, after which loadCalendarProvider returns an empty set.
         */
        fun saveSetValue(ctx: Context, item: String?, data: Set<String>?) {
            val sharedPref = ctx.getSharedPreferences(CONFIG_FILE_PREF_SETTING, Context.MODE_PRIVATE)
            val sharedPrefEditor = sharedPref.edit()
            sharedPrefEditor.putStringSet(item, data)
            sharedPrefEditor.commit()
        }

        /**
         * After removal, each named loader falls back to its default. For example,
         * removeValue(ctx, PREF_DISTANCE_THRESHOLD) makes loadDistanceThreshold return "100".
         */
        fun removeValue(ctx: Context, item: String?) {
            val sharedPref = ctx.getSharedPreferences(CONFIG_FILE_PREF_SETTING, Context.MODE_PRIVATE)
            val sharedPrefEditor = sharedPref.edit()
            sharedPrefEditor.remove(item)
            // Uses apply(), so a load in the same process right after this already sees the key as
            // gone.
            sharedPrefEditor.apply()
        }

        /**
         * The explicit false matches the default in the two-argument loadBooleanValue overload.
         */
        fun loadEnableBackground(ctx: Context): Boolean {
            return loadBooleanValue(ctx, PREF_ENABLE_BACKGROUND, false)
        }

        fun saveEnableBackground(ctx: Context, data: Boolean) {
            saveBooleanValue(ctx, PREF_ENABLE_BACKGROUND, data)
        }

        /**
         * The near, medium and far intervals default to "5", "10" and "30" when never saved. They
         * are returned as text, so the caller converts them to numbers.
         */
        fun loadGpsLocateIntervalNear(ctx: Context): String {
            return loadStringValue(ctx, PREF_GPS_LOCATE_INTERVAL_NEAR, "5")
        }

        fun saveGpsLocateIntervalNear(ctx: Context, data: String?) {
            saveStringValue(ctx, PREF_GPS_LOCATE_INTERVAL_NEAR, data)
        }

        fun loadGpsLocateIntervalMedium(ctx: Context): String {
            return loadStringValue(ctx, PREF_GPS_LOCATE_INTERVAL_MEDIUM, "10")
        }

        fun saveGpsLocateIntervalMedium(ctx: Context, data: String?) {
            saveStringValue(ctx, PREF_GPS_LOCATE_INTERVAL_MEDIUM, data)
        }

        fun loadGpsLocateIntervalFar(ctx: Context): String {
            return loadStringValue(ctx, PREF_GPS_LOCATE_INTERVAL_FAR, "30")
        }

        fun saveGpsLocateIntervalFar(ctx: Context, data: String?) {
            saveStringValue(ctx, PREF_GPS_LOCATE_INTERVAL_FAR, data)
        }

        /**
         * An unset value returns "", which is not a number. Code that parses the fastest, normal,
         * maximum or worker intervals must handle that case.
         */
        fun loadGpsRequestIntervalFastest(ctx: Context): String {
            return loadStringValue(ctx, PREF_GPS_REQUEST_INTERVAL_FASTEST, "")
        }

        fun saveGpsRequestIntervalFastest(ctx: Context, data: String?) {
            saveStringValue(ctx, PREF_GPS_REQUEST_INTERVAL_FASTEST, data)
        }

        fun loadGpsRequestIntervalNormal(ctx: Context): String {
            return loadStringValue(ctx, PREF_GPS_REQUEST_INTERVAL_NORMAL, "")
        }

        /**
         * Unlike its siblings, this saver takes a non-null String, so it cannot be used to remove
         * the key.
         */
        fun saveGpsRequestIntervalNormal(ctx: Context, data: String) {
            saveStringValue(ctx, PREF_GPS_REQUEST_INTERVAL_NORMAL, data)
        }

        fun loadGpsRequestIntervalMaximum(ctx: Context): String {
            return loadStringValue(ctx, PREF_GPS_REQUEST_INTERVAL_MAXIMUM, "")
        }

        fun saveGpsRequestIntervalMaximum(ctx: Context, data: String?) {
            saveStringValue(ctx, PREF_GPS_REQUEST_INTERVAL_MAXIMUM, data)
        }

        /**
         * Also defaults to "", so an unset worker interval is indistinguishable from one saved as
         * "".
         */
        fun loadWorkerManagerInterval(ctx: Context): String {
            return loadStringValue(ctx, PREF_WORKER_MANAGER_INTERVAL, "")
        }

        fun saveWorkerManagerInterval(ctx: Context, data: String?) {
            saveStringValue(ctx, PREF_WORKER_MANAGER_INTERVAL, data)
        }

        /**
         * The screen-on sync interval defaults to "1", while the screen-off interval below
         * defaults to "30". The two are independent keys, so either can be changed without
         * affecting the other.
         */
        fun loadSyncCalendarIntervalScreenOn(ctx: Context): String {
            return loadStringValue(ctx, PREF_SYNC_CALENDAR_INTERVAL_SCREEN_ON, "1")
        }

        fun saveSyncCalendarIntervalScreenOn(ctx: Context, data: String?) {
            saveStringValue(ctx, PREF_SYNC_CALENDAR_INTERVAL_SCREEN_ON, data)
        }

        fun loadSyncCalendarIntervalScreenOff(ctx: Context): String {
            return loadStringValue(ctx, PREF_SYNC_CALENDAR_INTERVAL_SCREEN_OFF, "30")
        }

        fun saveSyncCalendarIntervalScreenOff(ctx: Context, data: String?) {
            saveStringValue(ctx, PREF_SYNC_CALENDAR_INTERVAL_SCREEN_OFF, data)
        }

        /**
         * Defaults to "30" when the scan interval was never saved.
         */
        fun loadScanDeviceInterval(ctx: Context): String {
            return loadStringValue(ctx, PREF_SCAN_DEVICE_INTERVAL, "30")
        }

        fun saveScanDeviceInterval(ctx: Context, data: String?) {
            saveStringValue(ctx, PREF_SCAN_DEVICE_INTERVAL, data)
        }

        /**
         * The bond and last locations are each stored as one comma-separated string, with "0,0" as
         * the default. Splitting and parsing the two parts is left to the caller.
         */
        fun loadLocationBond(ctx: Context): String {
            return loadStringValue(ctx, PREF_LOCATION_BOND, "0,0")
        }

        fun saveLocationBond(ctx: Context, data: String?) {
            saveStringValue(ctx, PREF_LOCATION_BOND, data)
        }

        /**
         * Has the same "0,0" default as loadLocationBond. A caller comparing the two will find
         * them equal until either one is saved.
         */
        fun loadLocationLast(ctx: Context): String {
            return loadStringValue(ctx, PREF_LOCATION_LAST, "0,0")
        }

        fun saveLocationLast(ctx: Context, data: String?) {
            saveStringValue(ctx, PREF_LOCATION_LAST, data)
        }

        /**
         * Defaults to "100" and, like the intervals, must be parsed by the caller.
         */
        fun loadDistanceThreshold(ctx: Context): String {
            return loadStringValue(ctx, PREF_DISTANCE_THRESHOLD, "100")
        }

        fun saveDistanceThreshold(ctx: Context, data: String?) {
            saveStringValue(ctx, PREF_DISTANCE_THRESHOLD, data)
        }

        /**
         * Relies on loadSetValue's emptySet() default, so it returns an empty set until a provider
         * set is saved.
         */
        fun loadCalendarProvider(ctx: Context): Set<String> {
            return loadSetValue(ctx, PREF_CALENDAR_PROVIDER)
        }

        /**
         * The set is written with commit(), so it is on disk when this returns.
         */
        fun saveCalendarProvider(ctx: Context, data: Set<String>?) {
            saveSetValue(ctx, PREF_CALENDAR_PROVIDER, data)
        }

        /**
         * Defaults to "", meaning no sort value has been saved yet.
         */
        fun loadCalendarSort(ctx: Context): String {
            return loadStringValue(ctx, PREF_CALENDAR_SORT, "")
        }

        /**
         * Null data removes the key, and loadCalendarSort then returns "" again.
         */
        fun saveCalendarSort(ctx: Context, data: String?) {
            saveStringValue(ctx, PREF_CALENDAR_SORT, data)
        }

    }
}
