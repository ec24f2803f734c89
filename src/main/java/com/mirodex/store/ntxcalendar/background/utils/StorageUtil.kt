/*
 * Wraps one private SharedPreferences file, named by CONFIG_FILE_APP_SETTING, in static helpers
 * for app settings. Generic save/load pairs for Boolean, Int, Long, String and string-set values
 * each open the file and read or write one key. The numbered typed pairs below them each bind a
 * fixed key constant and default to one of those generic helpers. Everything lives in the
 * companion object, so there is no instance state; the only shared state is the preferences file
 * and the mutable key and file-name vars. Boolean and Int writes use apply, while Long, String and
 * set writes use commit.
 */
package com.mirodex.store.ntxcalendar.background.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * Silences the inspection for parameters that always receive the same argument, which the typed
 * wrappers trigger by passing fixed keys and defaults.
 */
@Suppress("SameParameterValue")
class StorageUtil {

    private val TAG = "StorageUtil"

    //  used to local storage
    companion object {

        //--------------------------------------------------------------------
        // Configuration file name
        //--------------------------------------------------------------------
        var CONFIG_FILE_APP_SETTING = "appSetting"

        //---------------------------------------------------------------------
        // Configuration item name define
        //---------------------------------------------------------------------
        //  loadPreferCalendarList:String
        var CONFIG_ITEM_PREFER_CALENDAR_LIST = "preferCalendarList"
        //  loadPreferSvgTemplate:String
        var CONFIG_ITEM_PREFER_SVG_TEMPLATE = "preferSvgTemplate"
        //  loadPreferMacAddress:String
        var CONFIG_ITEM_PREFER_MAC_ADDRESS = "preferMacAddress"
        //  loadBondLatitude:Integer
        var CONFIG_ITEM_LAST_BOND_LOCATION_LAT = "lastBondLocationLat"
        //  loadBondLongitude:Integer
        var CONFIG_ITEM_LAST_BOND_LOCATION_LNG = "lastBondLocationLng"
        //  loadLastTransportData:String
        var CONFIG_ITEM_LAST_TRANSPORT_DATA = "lastTransportData"
        //  loadLastTransportTime:String
        var CONFIG_ITEM_LAST_TRANSPORT_TIME = "lastTransportTime"
        //  loadTestDitheringSort:Int
        var CONFIG_ITEM_TEST_DITHERING_SORT = "testDitheringSort"

        //  saveLoginToken/loadLoginToken
        var CONFIG_ITEM_LOGIN_TOKEN = "loginToken"

        /**
         * Key for the string set behind loadCalendarAccount and saveCalendarAccount, and the only
         * key that goes through the set helpers.
         */
        var CONFIG_TIME_CALENDAR_ACCOUNT_SET= "calendarAccountSet"

        //  saveShowCalendarSchedule/loadShowCalendarSchedule
        var CONFIG_ITEM_SHOW_CALENDAR_SCHEDULE = "showCalendarSchedule"

        /**
         * The four P7320E keys all hold strings with an empty default; this class treats their
         * contents as opaque and stores whatever the callers pass, unchanged.
         */
        var CONFIG_ITEM_P7320E_DEVICE_LIST= "p7320eDeviceList"
        var CONFIG_ITEM_P7320E_AUTO_SYNC_SETTING= "p7320eAutoSyncSetting"
        var CONFIG_ITEM_P7320E_TRANSPORTED_DATA= "p7320eTransportedData"
        var CONFIG_ITEM_P7320E_CUSTOM_TEXT = "p7320eCustomText"

        //------------------------------------------------------------------------
        //
        //  Operation function used to the storage data
        //
        //------------------------------------------------------------------------
        fun removeValue(context: Context, item: String?) {
            // Every helper looks up the file by CONFIG_FILE_APP_SETTING at call time, so
            // reassigning that var sends all later reads and writes to a different file. Removal
            // uses apply, and a later load of this key returns the caller's default.
            context.getSharedPreferences(CONFIG_FILE_APP_SETTING,Context.MODE_PRIVATE)
                .edit()
                .remove(item)
                .apply()
        }

        /**
         * apply updates the shared in-memory map before returning and writes to disk in the
         * background, so a loadBooleanValue right after sees the new value even before the file is
         * written.
         */
        fun saveBooleanValue(context: Context, item: String?, value: Boolean) {
            val settings: SharedPreferences = context.getSharedPreferences(
                CONFIG_FILE_APP_SETTING,Context.MODE_PRIVATE)
            settings.edit().apply {
                putBoolean(item, value)
                apply()
            }
        }

        @JvmOverloads
        fun loadBooleanValue(context: Context, item: String?, default: Boolean = false): Boolean {
            val settings: SharedPreferences = context.getSharedPreferences(
                CONFIG_FILE_APP_SETTING,Context.MODE_PRIVATE)
            // All keys share one file, so reading a key last stored as another type makes
            // getBoolean throw ClassCastException.
            return settings.getBoolean(item,default)
        }

        fun saveIntegerValue(context: Context, item: String?, value: Int) {
            val settings: SharedPreferences = context.getSharedPreferences(
                CONFIG_FILE_APP_SETTING,Context.MODE_PRIVATE)
            // Same apply path as saveBooleanValue. A value stored here must be read back with
            // loadIntegerValue, not loadLongValue, or the typed getter throws.
            settings.edit().apply {
                putInt(item, value)
                apply()
            }
        }

        /**
         * Unlike the other helpers, item is non-null here. A missing key returns -1 unless the
         * caller passes another default, as loadBondLatitude (0) and loadTestDitheringSort (1) do.
         */
        @JvmOverloads
        fun loadIntegerValue(context: Context, item: String, default: Int = -1): Int {
            val settings: SharedPreferences = context.getSharedPreferences(
                CONFIG_FILE_APP_SETTING,Context.MODE_PRIVATE)
            return settings.getInt(item,default)
        }

        fun saveLongValue(context: Context, item: String, value: Long) {
            val settings: SharedPreferences = context.getSharedPreferences(
                CONFIG_FILE_APP_SETTING,Context.MODE_PRIVATE)
            settings.edit().apply {
                putLong(item, value)
                // commit is synchronous, so this call blocks the calling thread until the write to
                // the file finishes.
                commit()    //  use commit API to write data to file system immediately
            }
        }

        @JvmOverloads
        fun loadLongValue(context: Context, item: String?, default: Long = -1): Long {
            val settings: SharedPreferences = context.getSharedPreferences(
                CONFIG_FILE_APP_SETTING,Context.MODE_PRIVATE)
            return settings.getLong(item,default)
        }

        fun saveStringValue(context: Context, item: String?, value: String?) {
            val settings: SharedPreferences = context.getSharedPreferences(
                CONFIG_FILE_APP_SETTING,Context.MODE_PRIVATE)
            settings.edit().apply {
                // SharedPreferences treats a null value as removal of the key, so saving null
                // makes the next loadStringValue return its default.
                putString(item, value)
                commit()    //  use commit API to write data to file system immediately
            }
        }

        @JvmOverloads
        fun loadStringValue(context: Context, item: String?, default: String? = ""): String {
            val settings: SharedPreferences = context.getSharedPreferences(
                CONFIG_FILE_APP_SETTING,Context.MODE_PRIVATE)
            // The !! turns a null from getString into a NullPointerException. With the "" default
            // that every typed wrapper passes, a missing key returns that default instead of null.
            return settings.getString(item,default)!!
        }

        fun saveSetValue(context: Context, item: String?, value: Set<String>?) {
            val settings: SharedPreferences = context.getSharedPreferences(
                CONFIG_FILE_APP_SETTING,Context.MODE_PRIVATE)
            settings.edit().apply {
                // Written with commit like strings. A null set removes the key in the same way a
                // null string does.
                putStringSet(item, value)
                commit()    //  use commit API to write data to file system immediately
            }
        }

        fun loadSetValue(context: Context, item: String?, default: Set<String>? = emptySet()): Set<String> {
            val settings: SharedPreferences = context.getSharedPreferences(
                CONFIG_FILE_APP_SETTING,Context.MODE_PRIVATE)
            // The returned set belongs to SharedPreferences, so callers should copy it before
            // changing it and save a new set rather than mutate this one.
            return settings.getStringSet(item,default)!!
        }

        //------------------------------------------------------------------------------
        //  1. loadPreferCalendarList:String
        //------------------------------------------------------------------------------
        fun loadPreferCalendarList(context: Context): String {
            // The string wrappers all pass "" as the default, so a never-saved item reads back as
            // that default and the !! in loadStringValue never fires for them.
            return loadStringValue(context, CONFIG_ITEM_PREFER_CALENDAR_LIST, "")
        }
        fun savePreferCalendarList(context: Context, data: String?) {
            saveStringValue(context, CONFIG_ITEM_PREFER_CALENDAR_LIST, data)
        }

        //------------------------------------------------------------------------------
        //  2. loadPreferSvgTemplate:String
        //------------------------------------------------------------------------------
        fun loadPreferSvgTemplate(context: Context): String {
            return loadStringValue(context, CONFIG_ITEM_PREFER_SVG_TEMPLATE, "")
        }
        fun savePreferSvgTemplate(context: Context, data: String?) {
            saveStringValue(context, CONFIG_ITEM_PREFER_SVG_TEMPLATE, data)
        }

        //------------------------------------------------------------------------------
        //  3. loadPreferMacAddress:String
        //------------------------------------------------------------------------------
        fun loadPreferMacAddress(context: Context): String {
            return loadStringValue(context, CONFIG_ITEM_PREFER_MAC_ADDRESS, "")
        }
        /**
         * Like saveLoginToken and the P7320E savers, this takes a non-null String, so Kotlin
         * callers cannot clear the entry through it. removeValue does that instead.
         */
        fun savePreferMacAddress(context: Context, data: String) {
            saveStringValue(context, CONFIG_ITEM_PREFER_MAC_ADDRESS, data)
        }

        //------------------------------------------------------------------------------
        //  4. loadLastTransportData:String
        //------------------------------------------------------------------------------
        fun loadLastTransportData(context: Context): String {
            // Data and time are separate keys written by separate commits, so a reader between the
            // two saves can see one updated and the other not.
            return loadStringValue(context, CONFIG_ITEM_LAST_TRANSPORT_DATA, "")
        }
        fun saveLastTransportData(context: Context, data: String?) {
            saveStringValue(context, CONFIG_ITEM_LAST_TRANSPORT_DATA, data)
        }

        //------------------------------------------------------------------------------
        //  5. loadLastTransportTime:String
        //------------------------------------------------------------------------------
        fun loadLastTransportTime(context: Context): String {
            return loadStringValue(context, CONFIG_ITEM_LAST_TRANSPORT_TIME, "")
        }
        fun saveLastTransportTime(context: Context, data: String?) {
            saveStringValue(context, CONFIG_ITEM_LAST_TRANSPORT_TIME, data)
        }

        //------------------------------------------------------------------------------
        //  6. loadBondLatitude:Integer
        //------------------------------------------------------------------------------
        fun loadBondLatitude(context: Context): Int {
            // Stored as an Int through apply. A missing value reads as 0 here, not the -1 default
            // of loadIntegerValue.
            return loadIntegerValue(context,CONFIG_ITEM_LAST_BOND_LOCATION_LAT,0)
        }
        fun saveBondLatitude(context: Context, data: Int) {
            saveIntegerValue(context,CONFIG_ITEM_LAST_BOND_LOCATION_LAT,data)
        }

        //------------------------------------------------------------------------------
        //  7. loadBondLongitude:Integer
        //------------------------------------------------------------------------------
        fun loadBondLongitude(context: Context): Int {
            // Same scheme as the latitude pair: an Int key, a default of 0, and writes through
            // apply.
            return loadIntegerValue(context,CONFIG_ITEM_LAST_BOND_LOCATION_LNG,0)
        }
        fun saveBondLongitude(context: Context, data: Int) {
            saveIntegerValue(context,CONFIG_ITEM_LAST_BOND_LOCATION_LNG,data)
        }

        //------------------------------------------------------------------------------
        //  8. loadTestDitheringSort:Int (defaults to 1)
        //------------------------------------------------------------------------------
        fun loadTestDitheringSort(context: Context): Int {
            // Example: a fresh install reads 1; after saveTestDitheringSort(context, 3) the next
            // call reads 3; removeValue on this key brings back 1.
            return loadIntegerValue(context, CONFIG_ITEM_TEST_DITHERING_SORT, 1)
        }
        fun saveTestDitheringSort(context: Context, data: Int) {
            saveIntegerValue(context, CONFIG_ITEM_TEST_DITHERING_SORT, data)
        }

        //------------------------------------------------------------------------------
        //  9. saveLoginToken/loadLoginToken
        //------------------------------------------------------------------------------
        fun loadLoginToken(context: Context): String {
            // Kept as a plain string in the app's private preferences file, and saved with commit
            // like the other strings.
            return loadStringValue(context, CONFIG_ITEM_LOGIN_TOKEN, "")
        }
        fun saveLoginToken(context: Context, data: String) {
            saveStringValue(context, CONFIG_ITEM_LOGIN_TOKEN, data)
        }

        //------------------------------------------------------------------------------
        //  10. saveShowCalendarSchedule/loadShowCalendarSchedule
        //------------------------------------------------------------------------------
        fun loadShowCalendarSchedule(context: Context): Boolean {
            // Reads false until saveShowCalendarSchedule(context, true) has run. That save goes
            // through apply, so the value is visible at once in the same process.
            return loadBooleanValue(context, CONFIG_ITEM_SHOW_CALENDAR_SCHEDULE, false)
        }
        fun saveShowCalendarSchedule(context: Context, data: Boolean) {
            saveBooleanValue(context, CONFIG_ITEM_SHOW_CALENDAR_SCHEDULE, data)
        }

        //------------------------------------------------------------------------------
        //  11. saveCalendarAccount/loadCalendarAccount
        //------------------------------------------------------------------------------
        fun loadCalendarAccount(context: Context): Set<String> {
            // Uses the emptySet default of loadSetValue, so with no saved accounts the result is
            // an empty set. The set is unordered and holds each string once, so duplicate account
            // strings collapse to one entry.
            return loadSetValue(context, CONFIG_TIME_CALENDAR_ACCOUNT_SET)
        }
        /**
         * Passing null removes the stored set, after which loadCalendarAccount again returns an
         * empty set.
         */
        fun saveCalendarAccount(context: Context, data: Set<String>?) {
            saveSetValue(context, CONFIG_TIME_CALENDAR_ACCOUNT_SET, data)
        }

        //------------------------------------------------------------------------------
        //  12. loadP7320EDeviceList/saveP7320EDeviceList
        //------------------------------------------------------------------------------
        fun loadP7320EDeviceList(context: Context): String {
            // The device list is stored as one string. Any list structure inside it is built and
            // parsed by callers, not here.
            return loadStringValue(context, CONFIG_ITEM_P7320E_DEVICE_LIST, "")
        }
        fun saveP7320EDeviceList(context: Context, data: String) {
            saveStringValue(context, CONFIG_ITEM_P7320E_DEVICE_LIST, data)
        }

        //------------------------------------------------------------------------------
        //  13. loadP7320EAutoSyncSetting/saveP7320EAutoSyncSetting
        //------------------------------------------------------------------------------
        fun loadP7320EAutoSyncSetting(context: Context): String {
            // Returns the empty default until saveP7320EAutoSyncSetting has stored a value. The
            // save uses commit, so it is on disk when the call returns.
            return loadStringValue(context, CONFIG_ITEM_P7320E_AUTO_SYNC_SETTING, "")
        }
        fun saveP7320EAutoSyncSetting(context: Context, data: String) {
            saveStringValue(context, CONFIG_ITEM_P7320E_AUTO_SYNC_SETTING, data)
        }

        //------------------------------------------------------------------------------
        //  14. loadP7320ETransportedData/saveP7320ETransportedData
        //------------------------------------------------------------------------------
        fun loadP7320ETransportedData(context: Context): String {
            return loadStringValue(context, CONFIG_ITEM_P7320E_TRANSPORTED_DATA, "")
        }
        /**
         * Each save replaces the whole stored string. Nothing is appended, so callers that want to
         * keep earlier data must merge it first.
         */
        fun saveP7320ETransportedData(context: Context, data: String) {
            saveStringValue(context, CONFIG_ITEM_P7320E_TRANSPORTED_DATA, data)
        }

        //------------------------------------------------------------------------------
        //  15. loadP7320ECustomText/saveP7320ECustomText
        //------------------------------------------------------------------------------
        fun loadP7320ECustomText(context: Context): String {
            return loadStringValue(context, CONFIG_ITEM_P7320E_CUSTOM_TEXT, "")
        }
        /**
         * Like the other P7320E savers, this writes through saveStringValue with commit and needs
         * a non-null text.
         */
        fun saveP7320ECustomText(context: Context, data: String) {
            saveStringValue(context, CONFIG_ITEM_P7320E_CUSTOM_TEXT, data)
        }

    }


}
