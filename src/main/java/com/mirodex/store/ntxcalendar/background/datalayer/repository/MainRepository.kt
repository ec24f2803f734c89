/*
 * Acts as one shared repository for the calendar app's saved settings and device records, and
 * renders calendar SVG templates into bitmaps. Calendar account ids, P7320E device lists,
 * transported data, custom text and the auto-sync setting are read and written through
 * StorageUtil. Device lists and transported data are each stored as a JSON object holding a
 * "deviceList" array. Rendering attaches a resolver that finds fonts among built-in ones, an
 * in-memory cache or Google Fonts, and finds images through Glide or the external files folder.
 * initialize must run before getInstance, which otherwise throws on the null instance.
 */
package com.mirodex.store.ntxcalendar.background.datalayer.repository

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.os.Handler
import android.os.HandlerThread
import com.bumptech.glide.Glide
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.mirodex.store.ntxcalendar.background.datalayer.calendar.ICalendarProvider
import com.mirodex.store.ntxcalendar.background.datalayer.calendar.NtxCalendarProvider
import com.mirodex.store.ntxcalendar.background.datalayer.font.BuildInFont
import com.mirodex.store.ntxcalendar.background.datalayer.font.GoogleFont
import com.mirodex.store.ntxcalendar.background.datalayer.setting.AutoSyncSetting
import com.mirodex.store.ntxcalendar.background.datalayer.setting.P7320E
import com.mirodex.store.ntxcalendar.background.utils.LogUtil
import com.mirodex.store.ntxcalendar.background.utils.PreferenceUtil
import com.mirodex.store.ntxcalendar.background.utils.StorageUtil
import com.mirodex.store.ntxcalendar.background.utils.SystemUtil
import com.mirodex.svg2bmp.interfaces.NtxExternalFileResolver
import com.mirodex.svg2bmp.module.CalendarBase
import org.json.JSONArray
import org.json.JSONObject
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MainRepository(context: Context) {
    private val TAG = MainRepository::class.java.simpleName
    var mContext: Context = context
    /**
     * Keyed by font family only, so the first typeface stored for a family is returned for every
     * later weight or style of that family. It lives only in memory, for as long as this
     * repository instance exists.
     */
    val mFontCache: MutableMap<String, Typeface> = mutableMapOf()
    var mNtxCalendarProvider: ICalendarProvider

    companion object {
        private var mInstance: MainRepository? = null
        /**
         * Creates the instance on the first call only; later calls ignore the passed context and
         * return the existing instance.
         */
        fun initialize(context: Context): MainRepository {
            if (mInstance == null) {
                mInstance = MainRepository(context)
            }
            return mInstance!!
        }

        /**
         * Throws NullPointerException if initialize has not run yet.
         */
        fun getInstance(): MainRepository {
            return mInstance!!
        }
    }

    init {
        mNtxCalendarProvider =  NtxCalendarProvider(context)
    }

    /**
     * Ids are stored as a set of strings and each one is converted back to Long; nothing stored
     * gives an empty list.
     */
    fun loadCalendarAccount(): ArrayList<Long> {
        val calendarAccount = StorageUtil.loadCalendarAccount(mContext)?: setOf()

        val result = ArrayList<Long>()
        calendarAccount.forEach {
            result.add(it.toLong())
        }
        return result
    }

    /**
     * Overwrites the stored accounts with this single id rather than appending it;
     * addCalendarAccount keeps the existing ones.
     */
    fun saveCalendarAccount(calendarId: Long) {
        val list = ArrayList<Long>()
        list.add(calendarId)

        saveCalendarAccount(list)
    }

    /**
     * Collecting into a set means duplicate ids are stored only once.
     */
    fun saveCalendarAccount(calendarIdList: ArrayList<Long>) {
        val calendarAccount = mutableSetOf<String>()
        calendarIdList.forEach {
            calendarAccount.add(it.toString())
        }

        StorageUtil.saveCalendarAccount(mContext, calendarAccount)
    }

    /**
     * Loads the stored ids, appends one and writes the whole list back; an id already present
     * still ends up stored once, because saving goes through a set.
     */
    fun addCalendarAccount(id: Long) {
        val calendarList = loadCalendarAccount()
        calendarList.add(id)

        saveCalendarAccount(calendarList)
    }

    /**
     * A null template gives null. Otherwise the context and resolver must be set before
     * renderToBitmap, which calls back into the resolver for each font and image the SVG
     * references.
     */
    fun renderSvg(calendarSvg: CalendarBase?): Bitmap? {

        if (calendarSvg == null) {
            return null
        }

        calendarSvg.setContext(mContext)
        calendarSvg.registerExternalFileResolver(object : NtxExternalFileResolver {
            override fun resolveFont(
                fontFamily: String,
                fontWeight: Float,
                fontStyle: String,
                fontStretch: Float
            ): Typeface? {

                // Tries an exact family, weight and style match first, then falls back to family
                // and style alone, so any weight of a built-in family is accepted.
                var itemFont = BuildInFont.getFont(fontFamily, fontWeight, fontStyle)
                if (itemFont == null) {
                    itemFont = BuildInFont.getFont(fontFamily, fontStyle)
                }

                if (itemFont != null) {
                    return itemFont.getFont(mContext)
                } else {
                    // Not built in: use the cached font or download it from Google Fonts
                    val handlerThread = HandlerThread("DownloadFont")
                    handlerThread.start()

                    // A new background thread and its Handler are created for each font not found
                    // among the built-in ones, and the Handler is passed to GoogleFont for the
                    // download.
                    val th = Handler(handlerThread.looper)
                    var font = loadFont(fontFamily)
                    if (font == null) {
                        val googleFont = GoogleFont(mContext, th)
                        // A downloaded typeface is cached under the family name so later lookups
                        // skip the download; a null result is not cached, so the next request
                        // tries again.
                        val googleFontItem = googleFont.downloadFont(fontFamily, fontWeight, fontStyle)
                        if (googleFontItem != null) {
                            font = googleFontItem
                            saveFont(fontFamily, font)
                        }
                    }

                    handlerThread.quitSafely()

                    return font
                }
            }

            override fun resolveImage(imageUrl: String?): Bitmap? {

                // Throws rather than returning null, so an image that cannot be resolved surfaces
                // as an exception from the resolver.
                if (imageUrl == null) {
                    throw Exception("Empty image URL")
                }

                var bitmap : Bitmap? = null
                if (imageUrl.startsWith("file")) {
                    val future = Glide.with(mContext!!)
                        .asBitmap()
                        .load(imageUrl)
                        .submit()

                    // get() blocks the calling thread until Glide has loaded and decoded the
                    // bitmap.
                    bitmap = future.get()

                } else if (imageUrl.startsWith("http") || imageUrl.startsWith("https")) {
                    val future = Glide.with(mContext!!)
                        .asBitmap()
                        .load(imageUrl)
                        .submit()

                    bitmap = future.get()

                } else {
                    // Relative paths are resolved against the app's external files folder
                    val imageFolder = getImageFolder()
                    if (imageFolder != null) {
                        val file = File(imageFolder, imageUrl)
                        // decodeFile returns null for a missing or undecodable file, which also
                        // leads to the exception below.
                        bitmap = BitmapFactory.decodeFile(file.path)
                    }
                }

                if (bitmap == null) {
                    throw Exception("Couldn't get image \uff1a $imageUrl")
                }

                return bitmap
            }
        })

        return calendarSvg.renderToBitmap()
    }

    private fun getImageFolder() : File? {
        return mContext.getExternalFilesDir(null)
    }

    /**
     * Returns null when the family has not been cached yet.
     */
    fun loadFont(fontName: String): Typeface? {
        if (mFontCache.containsKey(fontName)) {
            return mFontCache[fontName]
        }
        return null
    }

    fun saveFont(fontName: String, typeface: Typeface) {
        mFontCache[fontName] = typeface
    }

    fun saveBackgroundLog(log: String) {
        saveLog("Background.txt", log)
    }

    /**
     * Synchronized on the repository so that concurrent callers write whole lines one at a time.
     * Each call appends one line formatted "MM/dd HH:mm:ss.SSS - message". Exceptions are printed
     * and swallowed, so a failed write loses only that line.
     */
    @Synchronized
    fun saveLog(fileName: String, log: String) {
        val fileDir = mContext.getExternalFilesDir("")
        val file = File(fileDir, fileName)

        try {
            val currentTime = Date()
            val dateFormat = SimpleDateFormat("MM/dd HH:mm:ss.SSS", Locale.US)

            if (file.exists() || file.createNewFile()) {
                val buffWriter = BufferedWriter(FileWriter(file, true))
                val line = String.format("%s - %s", dateFormat.format(currentTime), log)

                buffWriter.append(line)
                buffWriter.newLine()
                buffWriter.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getLogFolder(): String {
        // Throws if getExternalFilesDir returns null.
        val dirFile = mContext.getExternalFilesDir("")!!
        return dirFile.path
    }

    /**
     * Creates an empty Background.txt on first access, so callers get an existing file; this is
     * the same file that saveBackgroundLog appends to.
     */
    val backgroundLogFile: File
        get() {
            val logFile = File(getLogFolder(), "Background.txt")
            if (!logFile.exists()) {
                logFile.createNewFile()
            }
            return logFile
        }

    /**
     * Addresses are matched ignoring case, and a known device only has its updateTime refreshed.
     * Afterwards the method asks for one high-accuracy location fix and returns before that fix
     * arrives.
     */
    fun savePairDevice(address: String) {
        var saveDevice: P7320E? = null

        val p7320eList = loadDeviceList()
        for (device in p7320eList) {
            if (device.deviceAddress.equals(address, true)) {
                device.updateTime = SystemUtil.getCurrentFullTime()
                saveDevice = device
                break
            }
        }

        // An unknown device replaces the whole list
        if (saveDevice == null) {
            saveDevice = P7320E(address)
            p7320eList.clear()
            p7320eList.add(saveDevice!!)
        }

        saveDeviceList(p7320eList)

        val fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(mContext)

        LogUtil.e(TAG, "Try to get current location")
        val currentLocationTask = fusedLocationProviderClient.getCurrentLocation(
            Priority.PRIORITY_HIGH_ACCURACY,
            null
        )
            .addOnCanceledListener {
                LogUtil.e(TAG, "Get current location cancelled")
            }
        // On success, "latitude, longitude" is stored in preferences and on the device record.
        // saveDevice then replaces the entry with the same address, so the record saved above is
        // updated rather than duplicated. A null location leaves the bond location unchanged.
        currentLocationTask.addOnSuccessListener { location ->
            if (location != null) {
                LogUtil.e(TAG, "Get location")

                saveDevice!!.bondLocation = location.latitude.toString() + ", " +
                        location.longitude.toString()

                PreferenceUtil.saveLocationBond(mContext, saveDevice!!.bondLocation)
                saveDevice(saveDevice!!)

            } else {
                LogUtil.e(TAG, "Get null location")
            }
        }
    }

    /**
     * Returns the first entry whose address matches ignoring case, or null when there is no match
     * or the list is empty.
     */
    fun loadDevice(address: String): P7320E? {
        val deviceList = loadDeviceList()
        if (deviceList.isEmpty()) {
            return null
        }

        deviceList.forEach {
            if (it.deviceAddress.equals(address, true)) {
                return it
            }
        }
        return null
    }

    /**
     * Removes at most the first entry with the same address, ignoring case, and appends the new
     * record, so an updated device moves to the end of the list.
     */
    fun saveDevice(device: P7320E) {
        val devices = loadDeviceList()

        val savedDevice = devices.find { it.deviceAddress.equals(device.deviceAddress, true) }
        if (savedDevice != null) {
            devices.remove(savedDevice)
        }

        devices.add(device)
        saveDeviceList(devices)
    }

    /**
     * An empty stored string gives an empty list. Entries that fromJsonObject turns into null are
     * skipped. A parse error is logged and returns the devices parsed before it.
     */
    fun loadDeviceList(): ArrayList<P7320E> {
        val result = ArrayList<P7320E>()

        val savedString = StorageUtil.loadP7320EDeviceList(mContext)

        if (savedString.isEmpty()) {
            return result
        }

        try {
            val json = JSONObject(savedString)
            val savedDeviceList = json.getJSONArray("deviceList")
            val count = savedDeviceList.length()
            for (i in 0 until count) {
                val savedDevice = savedDeviceList.get(i) as JSONObject
                val device = P7320E.fromJsonObject(savedDevice)
                if (device != null) {
                    result.add(device)
                }
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, e.toString())
        }

        return result
    }

    /**
     * Writes the whole list, replacing whatever was stored before.
     */
    fun saveDeviceList(data: java.util.ArrayList<P7320E>) {
        val jsonObject = JSONObject()
        val deviceList = JSONArray()
        data.forEach {
            deviceList.put(it.toJsonObject())
        }
        jsonObject.put("deviceList", deviceList)
        StorageUtil.saveP7320EDeviceList(mContext, jsonObject.toString())
    }

    fun loadCustomText(): String {
        return StorageUtil.loadP7320ECustomText(mContext)
    }

    fun saveCustomText(text: String) {
        StorageUtil.saveP7320ECustomText(mContext, text)
    }

    /**
     * Same lookup as loadDevice, but over the transported-data store, which is kept apart from the
     * paired device list while using the same JSON layout.
     */
    fun loadTransportedData(address: String): P7320E? {
        val deviceList = loadTransportedData()
        if (deviceList.isEmpty()) {
            return null
        }

        deviceList.forEach {
            if (it.deviceAddress.equals(address, true)) {
                return it
            }
        }
        return null
    }

    /**
     * Parses exactly like loadDeviceList, with the same handling of empty input, skipped entries
     * and parse errors.
     */
    fun loadTransportedData(): ArrayList<P7320E> {
        val result = ArrayList<P7320E>()

        val savedString = StorageUtil.loadP7320ETransportedData(mContext)

        if (savedString.isEmpty()) {
            return result
        }

        try {
            val json = JSONObject(savedString)
            val savedDeviceList = json.getJSONArray("deviceList")
            val count = savedDeviceList.length()
            for (i in 0 until count) {
                val savedDevice = savedDeviceList.get(i) as JSONObject
                val device = P7320E.fromJsonObject(savedDevice)
                if (device != null) {
                    result.add(device)
                }
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, e.toString())
        }

        return result
    }

    /**
     * Same replace-or-append as saveDevice. The break is needed because removing from the list
     * inside this for loop would throw ConcurrentModificationException on the next step.
     */
    fun saveTransportedData(data: P7320E) {
        val deviceList = loadTransportedData()
        for (device in deviceList) {
            if (device.deviceAddress.equals(data.deviceAddress, true)) {
                deviceList.remove(device)
                break
            }
        }

        deviceList.add(data)
        saveTransportedData(deviceList)
    }

    fun saveTransportedData(data: java.util.ArrayList<P7320E>) {
        val jsonObject = JSONObject()
        val deviceList = JSONArray()
        data.forEach {
            deviceList.put(it.toJsonObject())
        }

        jsonObject.put("deviceList", deviceList)

        StorageUtil.saveP7320ETransportedData(mContext, jsonObject.toString())
    }

    /**
     * An empty stored value or a parse error gives a default AutoSyncSetting().
     */
    fun loadAutoSyncSetting(): AutoSyncSetting {
        val savedAutoSyncSetting = StorageUtil.loadP7320EAutoSyncSetting(mContext)

        if (savedAutoSyncSetting.isEmpty()) {
            return  AutoSyncSetting()
        }

        var setting: AutoSyncSetting?
        try {
            val json = JSONObject(savedAutoSyncSetting)
            setting = AutoSyncSetting.fromJsonObject(json)
        } catch (e: Exception) {
            LogUtil.e(TAG, e.toString())
            setting = AutoSyncSetting()
        }

        return setting!!
    }

    fun saveAutoSyncSetting(setting: AutoSyncSetting) {
        StorageUtil.saveP7320EAutoSyncSetting(mContext, setting.toJsonString())
    }

    fun saveShowCalendarSchedule(enable: Boolean) {
        StorageUtil.saveShowCalendarSchedule(mContext, enable)
    }

    fun loadShowCalendarSchedule(): Boolean {
        return StorageUtil.loadShowCalendarSchedule(mContext)
    }
}
