/*
 * Runs one background calendar sync for the paired display. It schedules the next run, checks
 * Bluetooth and permissions, refreshes the login token when needed, downloads the calendar
 * setting when it is stale, and fills the four slots' SVG templates with today's date, events and
 * custom text. Slots whose data differ from what was last sent are rendered to bitmaps; the worker
 * then scans for and connects to the device, reads its current slot, and sends the changed images
 * one by one through SendUlaniImageExecutor, waiting on a step latch for each BLE step. A
 * successful send is recorded as transported data and in the device's schedule or job days.
 */
package com.mirodex.store.ntxcalendar.background.domainlayer.worker

import android.Manifest
import android.app.NotificationManager
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.util.Base64
import android.util.Pair
import androidx.core.app.NotificationCompat
import androidx.work.WorkerParameters
import com.mirodex.blelibrary.kt.connect.BleConnectorSetting
import com.mirodex.blelibrary.kt.connect.IBleConnector
import com.mirodex.blelibrary.kt.device.IBaseDisplayDevice
import com.mirodex.blelibrary.kt.gattholder.GattHolder
import com.mirodex.blelibrary.kt.manager.BleCallbackImpl
import com.mirodex.blelibrary.kt.manager.BleManager
import com.mirodex.blelibrary.kt.scan.BleScannerSetting
import com.mirodex.blelibrary.kt.scan.ScannedDevice
import com.mirodex.blelibrary.kt.util.ArrayUtil
import com.mirodex.blelibrary.kt.util.BluetoothUtil
import com.mirodex.blelibrary.kt.util.ImageUtil
import com.mirodex.blelibrary.kt.vender.executor.SendUlaniImageExecutor
import com.mirodex.store.ntxcalendar.Account
import com.mirodex.store.ntxcalendar.Device
import com.mirodex.store.ntxcalendar.DeviceMap
import com.mirodex.store.ntxcalendar.NtxApplication
import com.mirodex.store.ntxcalendar.R
import com.mirodex.store.ntxcalendar.background.datalayer.calendar.CalendarEvent
import com.mirodex.store.ntxcalendar.background.datalayer.calendar.NtxCalendarProvider
import com.mirodex.store.ntxcalendar.background.datalayer.device.Ulani
import com.mirodex.store.ntxcalendar.background.datalayer.repository.MainRepository
import com.mirodex.store.ntxcalendar.background.datalayer.repository.NetworkRepository
import com.mirodex.store.ntxcalendar.background.datalayer.setting.AutoSyncSetting
import com.mirodex.store.ntxcalendar.background.datalayer.setting.CalendarSetting
import com.mirodex.store.ntxcalendar.background.datalayer.setting.P7320E
import com.mirodex.store.ntxcalendar.background.datalayer.setting.Schedule
import com.mirodex.store.ntxcalendar.background.utils.ExtensionFun.toAbbrevDeviceAddress
import com.mirodex.store.ntxcalendar.background.utils.LogUtil
import com.mirodex.store.ntxcalendar.background.utils.SystemUtil
import com.mirodex.store.ntxcalendar.rest.Login
import com.mirodex.store.ntxcalendar.rest.Setting
import com.mirodex.store.ntxcalendar.tool.FileUtility
import com.mirodex.svg2bmp.dataclass.CalendarSvgParseResult
import com.mirodex.svg2bmp.module.CalendarCustom
import com.mirodex.svg2bmp.module.CalendarSvgParser
import java.io.ByteArrayInputStream
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/*
 * Sets the calendar setting sync interval: 15 × 60 × 1000 = 900,000, which is fifteen minutes in
 * milliseconds.
 */
internal const val SYNC_CALENDAR_SETTING_INTERVAL = 15 * 60 * 1000

/**
 * BluetoothGatt.GATT_ERROR (0x85), a status the SDK keeps hidden.
 */
private const val GATT_ERROR = 0x85

class ForegroundRefreshImageWorker(context: Context, params: WorkerParameters) : BaseForegroundWorker(context, params) {
    internal val TAG = "ForegroundRefreshImageWorker"
    private val STEP_NONE = 0
    private val STEP_SCAN = 1
    private val STEP_CONNECT = 2
    private val STEP_GET_INFO = 3
    private val STEP_SEND_IMAGE = 4
    private val TIME_FORMAT_FULL_TIME = "yyyy-MM-dd HH:mm:ss"
    private val TIME_FORMAT_DATE = "yyyy-MM-dd"
    private val SUPPORT_DOWNLOAD_DITHERING_IMAGE = false
    private val SUPPORT_USER_CUSTOM_IMAGE = false
    private val SUPPORT_LOW_BATTERY_NOTIFICATION = true
    private val SUPPORT_BLE_ERROR_NOTIFICATION = false
    private val SHOW_LOW_BATTERY_INTERVAL = TimeUnit.HOURS.toMillis(1)
    private var LOW_BATTERY_LEVEL = 0
    private lateinit var mCountDownLatch: NtxCountDownLatch
    private var mFoundDevice = false
    private var mConnectErrorCode = 0
    internal var mFailReason = 0
    internal var mSendImageSuccess = false
    private var mDownloadSuccess = false
    private val mAccount by lazy { Account.createInstance(mContext) }
    private var mGattHolder: GattHolder? = null
    private var mParseResult: CalendarSvgParseResult? = null
    internal var mAutoSyncSetting: AutoSyncSetting? = null
    internal var mDeviceList = ArrayList<P7320E>()
    private companion object {
        private var mShowLowBatteryTimestamp: Long = 0
    }
    private var mCRC32: ByteArray? = byteArrayOf()
    private var mCurrentSlot = -1
    private var mCurrentCRC32 = ""
    private var mActiveDevice: Device? = null
    private var mDeviceAddress = ""
    private var mScanDeviceUuid = ""
    private var mScheduleList: ArrayList<Schedule> = ArrayList()
    private var mJobDayList: ArrayList<Int> = ArrayList()
    private var mDate = ""
    private var mCustomText = ""
    private var mUserCustomImagePath = ""
    private val mSvgParser = CalendarSvgParser()
    private var mStep = STEP_NONE
    private val mBleManager = BleManager.instance
    private lateinit var mDevice: IBaseDisplayDevice

    override suspend fun doWork(): Result {
        super.doWork()
        try {
            val syncCalendarInterval = NtxApplication.getInstance().getSyncCalendarInterval()
            NtxWorkerManager.createDummyForegroundWorker(mContext, syncCalendarInterval)
            saveLog("[ Entry ] Sync Calendar Worker")

            val bluetoothManager = mContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            val bluetoothAdapter = bluetoothManager.adapter
            val locationManager = mContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled) {
                throw Exception("Bluetooth Not Enabled")
            }

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                if (!hasPermission(Manifest.permission.BLUETOOTH_SCAN)) {
                    throw Exception("Without SCAN permission")
                }
                if (!hasPermission(Manifest.permission.BLUETOOTH_CONNECT)) {
                    throw Exception("Without CONNECT permission")
                }
            } else {
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    throw Exception("Location Not Enabled")
                }
                if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    throw Exception("Without LOCATION permission")
                }
            }

            withContext(Dispatchers.IO) {
                mDeviceList = loadDeviceList()
                mAutoSyncSetting = loadAutoSyncSetting()
            }

            if (mDeviceList.isEmpty()) {
                throw Exception("No device selected")
            }

            val pairedMacAddress = mAccount.mac
            if (pairedMacAddress.isNullOrEmpty()) {
                throw Exception("No paired device.")
            }

            mDeviceList.firstOrNull { it.deviceAddress.contentEquals(pairedMacAddress, ignoreCase = true) }?.let {
                syncCalendarByDevice(it)
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, e.toString())
            saveLog(e.toString())
            if (SUPPORT_BLE_ERROR_NOTIFICATION) {
                generationBluetoothUnknownErrorNotification(e.toString())
            }
        } finally {
            releaseResources()
        }
        return Result.success()
    }

    override fun setupForegroundSetting() {
        mSetAsForeground = false
        mNotificationChannelId = "BG_SYNC_PROCESS"
        mNotificationChannelName = "Background Sync Process"
        mNotificationChannelGroupName = ""
        mNotificationChannelDescription = "App will auto sync setting to device in background"
        mNotificationImportance = 2
        mNotificationId = 100001
        mNotificationTitle = "ULANI Auto Sync"
        mNotificationContent = "Syncing..."
        mCancelTitle = "Cancel"
    }

    override fun loadUserSetting() {
        mScanDeviceUuid = Ulani.PRIMARY_SERVICE
        mDevice = Ulani()
    }

    private val mBleCallback: BleCallbackImpl = object : BleCallbackImpl() {
        override fun onScanStarted() {}
        override fun onError(errorCode: Int) {
            saveLog("Error :$errorCode")
            countDownLatch()
        }

        override fun onScanStopped(errorCode: Int) {
            countDownLatch()
        }

        override fun onDeviceScanned(deviceList: ArrayList<ScannedDevice>) {
            LogUtil.d(TAG, "onDeviceScanned")
            if (deviceList.size > 0) {
                mFoundDevice = true
                mBleManager.stopScan()
            }
        }

        override fun onConnectFail(address: String, errorCode: Int) {
            mConnectErrorCode = errorCode
            countDownLatch()
        }

        override fun onDisconnected(address: String, errorCode: Int) {
            if (mConnectErrorCode == 0) {
                mConnectErrorCode = errorCode
            }
            mGattHolder?.let { gattHolder ->
                val gattAddress = gattHolder.bluetoothGatt.device.address!!
                if (gattAddress.contentEquals(address)) {
                    mGattHolder = null
                }
            }
            countDownLatch()
        }

        override fun onDeviceReady(gattHolder: GattHolder) {
            mGattHolder = gattHolder
            countDownLatch()
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            if (isStopped) {
                LogUtil.e(TAG, "Worker was stopped")
                countDownLatch()
            }
        }

        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray, status: Int) {
            LogUtil.e(TAG, "Read data: " + ArrayUtil.byteArrayToHexString(value, " "))
        }

        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray) {
            LogUtil.d(TAG, "Receive data: " + ArrayUtil.byteArrayToHexString(value, " "))
            if (mGattHolder == null) {
                LogUtil.e(TAG, "GattHolder is null")
                return
            }
            handleOnCharacteristicChanged(gatt, characteristic, value)
        }
    }

    @Synchronized
    private fun handleOnCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, data: ByteArray) {
        val gattAddress = mGattHolder!!.bluetoothGatt.device.address!!
        val address = gatt.device.address
        if (gattAddress.contentEquals(address)) {
            when (data[0].toInt()) {
                0x0C -> {
                    mCurrentSlot = data[1].toInt()
                    val hexList = ArrayUtil.subByteArray(data, 2, 4)
                    mCurrentCRC32 = ArrayUtil.byteArrayToHexString(hexList, "")
                    sendCommand(Ulani.BATTERY_LEVEL)
                }
                0x06 -> {
                    val battery = data[1]
                    LogUtil.d(TAG, "Battery level = " + battery.toInt())
                    if (SUPPORT_LOW_BATTERY_NOTIFICATION && battery <= LOW_BATTERY_LEVEL && System.currentTimeMillis() - mShowLowBatteryTimestamp > SHOW_LOW_BATTERY_INTERVAL) {
                        generationLowBatteryNotification()
                        mShowLowBatteryTimestamp = System.currentTimeMillis()
                    }
                    countDownLatch()
                }
            }
        }
    }

    private fun sendCommand(command: ByteArray) {
        val characteristic = mGattHolder!!.bluetoothGatt
                .getService(UUID.fromString(Ulani.SERVICE_CUSTOM))
                .getCharacteristic(UUID.fromString(Ulani.CHAR_COMMAND))
        mGattHolder!!.sendData(characteristic, command)
    }

    private suspend fun syncCalendarByDevice(device: P7320E) {
        mDeviceAddress = device.deviceAddress

        //region Refresh token
        if ((!mAccount.isUserLogin || !mAccount.isExpire) && mAccount.token.isNotEmpty()) {
            // the token is valid.
        } else {
            if (mAccount.token.isEmpty()) {
                LogUtil.e(TAG, "Token is empty or missing!")
            } else {
                LogUtil.e(TAG, "Token Expired!")
            }
            try {
                // Load refresh token
                val refreshToken = mAccount.refreshToken

                // Update refresh token
                val response = refreshToken(refreshToken)
                response.body()?.let { updatedToken ->
                    if (updatedToken.result != 1) {
                        throw Exception("Get refresh token result[" + updatedToken.message + "][" + updatedToken.result + "].")
                    }
                    // Update account
                    mAccount.token = updatedToken.token
                    mAccount.refreshToken = updatedToken.refreshToken
                    mAccount.setExpire(updatedToken.expires)
                    saveLog("Token was refreshed!")
                }
            } catch (e: Exception) {
                LogUtil.e(TAG, e.toString())
            }
        }
        //endregion

        //region Configure data before download
        val transportedSetting = MainRepository.getInstance().loadTransportedData(mDeviceAddress)

        val devices = DeviceMap.createInstance(mContext)
        mActiveDevice = devices.getDevice(mAccount.mac) ?: throw Exception("Cannot find active device")

        var customText = mActiveDevice!!.customText.text
        if (customText.isEmpty()) {
            customText = mActiveDevice!!.customText.defaultText
        }
        mCustomText = customText

        val simpleDateFormat = SimpleDateFormat(TIME_FORMAT_DATE)
        mDate = simpleDateFormat.format(System.currentTimeMillis())

        loadScheduleList()

        val dateTimeFormat = SimpleDateFormat(TIME_FORMAT_FULL_TIME)
        val lastUpdateTime: Long = dateTimeFormat.parse(device.updateTime)?.time ?: 0
        val lastUpdateTimeDiff = System.currentTimeMillis() - lastUpdateTime
        val currentDate = dateTimeFormat.format(Date(System.currentTimeMillis())).substring(0, 10)
        val updateDate = device.updateTime.substring(0, 10)
        //endregion

        //region Download calendar setting
        val mustToDownload = mAccount.isUserLogin && (NtxApplication.getInstance().isNeedToSyncCalendarSetting || currentDate != updateDate || lastUpdateTimeDiff > SYNC_CALENDAR_SETTING_INTERVAL)
        if (mustToDownload) {
            try {
                val token = mAccount.token
                val response = downloadCalendarSetting(token)
                response.body()?.let {
                    if (it.result == 1) {
                        it.data.forEach { setting ->
                            device.changeCalendarSetting(setting.sort, setting.pid, setting.svg)
                        }
                        MainRepository.getInstance().saveDevice(device)
                        NtxApplication.getInstance().isNeedToSyncCalendarSetting = false
                    } else {
                        throw Exception("Download CalendarSetting failed.")
                    }
                }
            } catch (e: Exception) {
                LogUtil.e(TAG, e.toString())
            }
        }
        //endregion

        //region Preprocess for calendar setting
        val enableSchedule = mActiveDevice!!.schedule?.isEnable ?: false

        // Load active image config
        val activeImageConfig01 = mActiveDevice!!.getImageFlds(Device.ImageId.Image01)
        val activeImageConfig02 = mActiveDevice!!.getImageFlds(Device.ImageId.Image02)
        val activeImageConfig03 = mActiveDevice!!.getImageFlds(Device.ImageId.Image03)
        val activeImageConfig04 = mActiveDevice!!.getImageFlds(Device.ImageId.Image04)

        // Load calendar setting
        val calendarSetting01 = device.getCalendarBySlot(1)!!
        val calendarSetting02 = device.getCalendarBySlot(2)!!
        val calendarSetting03 = device.getCalendarBySlot(3)!!
        val calendarSetting04 = device.getCalendarBySlot(4)!!

        // If not login, fall back to the default templates
        if (!mAccount.isUserLogin) {
            calendarSetting01.productId = -1
            calendarSetting02.productId = -1
            calendarSetting03.productId = -1
            calendarSetting04.productId = -1
        }
        // Otherwise take the product id from the active image config
        else {
            calendarSetting01.productId = activeImageConfig01.pid
            calendarSetting02.productId = activeImageConfig02.pid
            calendarSetting03.productId = activeImageConfig03.pid
            calendarSetting04.productId = activeImageConfig04.pid
        }

        // SLOT1
        if (calendarSetting01.productId == -1) {
            var filePath: String
            if (enableSchedule) {
                filePath = "default_schedule_1.svg"
                calendarSetting01.calendarType = 2
            } else {
                filePath = "default_1.svg"
                calendarSetting01.calendarType = 1
            }
            val stringBuilder = mContext.assets.open(filePath)
                    .bufferedReader(Charsets.UTF_8)
                    .use { it.readText() }
            calendarSetting01.svg = stringBuilder
        } else if (calendarSetting01.productId == (-4)) {
            var filePath: String?
            if (enableSchedule) {
                filePath = "default_schedule_self_background_1.svg"
                calendarSetting01.calendarType = 2
            } else {
                filePath = "default_self_background_1.svg"
                calendarSetting01.calendarType = 1
            }
            // Load custom svg from file
            var loadSvg = get_self_svg(filePath)
            if (loadSvg == null) {
                loadSvg = mContext.assets.open(filePath)
                        .bufferedReader(Charsets.UTF_8)
                        .use { it.readText() }
            }
            calendarSetting01.svg = loadSvg!!
        }

        // SLOT2
        if (calendarSetting02.productId == -1) {
            var filePath: String
            if (enableSchedule) {
                filePath = "default_schedule_2.svg"
                calendarSetting02.calendarType = 4
            } else {
                filePath = "default_2.svg"
                calendarSetting02.calendarType = 3
            }
            val stringBuilder = mContext.assets.open(filePath)
                    .bufferedReader(Charsets.UTF_8)
                    .use { it.readText() }
            calendarSetting02.svg = stringBuilder
        } else if (calendarSetting02.productId == (-4)) {
            var filePath: String?
            if (enableSchedule) {
                filePath = "default_schedule_self_background_2.svg"
                calendarSetting02.calendarType = 4
            } else {
                filePath = "default_self_background_2.svg"
                calendarSetting02.calendarType = 3
            }

            // Load custom svg from file
            var loadSvg = get_self_svg(filePath)
            if (loadSvg == null) {
                loadSvg = mContext.assets.open(filePath)
                        .bufferedReader(Charsets.UTF_8)
                        .use { it.readText() }
            }
            calendarSetting02.svg = loadSvg!!
        }

        // SLOT3
        if (calendarSetting03.productId == (-1)) {
            calendarSetting03.calendarType = 5
            val stringBuilder = mContext.assets.open("default_3.svg")
                    .bufferedReader(Charsets.UTF_8)
                    .use { it.readText() }
            calendarSetting03.svg = stringBuilder
        } else if (calendarSetting03.productId == (-4)) {
            calendarSetting03.calendarType = 5
            val filePath = "default_self_background_3.svg"
            // Load custom svg from file
            var loadSvg: String? = get_self_svg(filePath)
            if (loadSvg == null) {
                loadSvg = mContext.assets.open(filePath)
                        .bufferedReader(Charsets.UTF_8)
                        .use { it.readText() }
            }
            calendarSetting03.svg = loadSvg!!
        }

        // SLOT4
        if (calendarSetting04.productId == (-1)) {
            calendarSetting04.calendarType = 6
            val stringBuilder = mContext.assets.open("default_4.svg")
                    .bufferedReader(Charsets.UTF_8)
                    .use { it.readText() }
            calendarSetting04.svg = stringBuilder
        } else if (calendarSetting04.productId == (-2)) {
            val photoData = mActiveDevice!!.photo
            if (photoData?.filename != null) {
                val setting = device.getCalendarBySlot(4)!!
                val filePath = "default_photo_4.svg"
                val loadSvg = mContext.assets.open(filePath)
                        .bufferedReader(Charsets.UTF_8)
                        .use { it.readText() }
                setting.svg = loadSvg
            }
        } else if (calendarSetting04.productId == (-4)) {
            calendarSetting04.calendarType = 6
            val filePath = "default_self_background_4.svg"
            // Load custom svg from file
            var loadSvg: String? = get_self_svg(filePath)
            if (loadSvg == null) {
                loadSvg = mContext.assets.open(filePath)
                        .bufferedReader(Charsets.UTF_8)
                        .use { it.readText() }
            }
            calendarSetting04.svg = loadSvg!!
        }
        //endregion

        val needToUpdateSlotList = ArrayList<Int>()

        for (setting in device.calendar) {
            if (isStopped) {
                throw Exception("Worker was stopped")
            }

            try {
                val stream = ByteArrayInputStream(setting.svg.toByteArray())
                mParseResult = mSvgParser.parse(stream)
                if (mParseResult!!.errorCode != 0) {
                    continue
                }
                val calendar = mParseResult!!.calendar
                setting.calendarType = calendar!!.calendarType
            } catch (e: Exception) {
                LogUtil.e(TAG, e.toString())
                continue
            }

            when (setting.calendarType) {
                1 -> {
                    setting.fillCalendarData(mDate, ArrayList(), ArrayList(), "", "")
                }
                2 -> {
                    setting.fillCalendarData(mDate, mScheduleList, ArrayList(), "", "")
                }
                4 -> {
                    setting.fillCalendarData(mDate, mScheduleList, mJobDayList, "", "")
                }
                3 -> {
                    setting.fillCalendarData(mDate, ArrayList(), mJobDayList, "", "")
                }
                5 -> {
                    val year = mDate.substring(0, 4)
                    setting.fillCalendarData(year, ArrayList(), ArrayList(), "", "")
                }
                6 -> {
                    setting.fillCalendarData("", ArrayList(), ArrayList(), mCustomText, "")
                }
                else -> {
                    setting.fillCalendarData(mDate, mScheduleList, mJobDayList, mCustomText, "")
                }
            }

            val oldTransportedSetting = transportedSetting?.getCalendarBySlot(setting.slot)
            if (oldTransportedSetting != null && isTransportedDataSame(setting, oldTransportedSetting)) {
                continue
            }

            LogUtil.e(TAG, "SLOT ${setting.slot} changed")
            try {
                if (renderImage(mParseResult!!, setting)) {
                    needToUpdateSlotList.add(setting.slot)
                }
            } catch (e: InterruptedException) {
                LogUtil.e(TAG, e.toString())
            }
        }
        MainRepository.getInstance().saveDevice(device)

        if (needToUpdateSlotList.size > 0) {
            withContext(Dispatchers.IO) {
                updateImages(device, needToUpdateSlotList)
            }
        }
    }

    private fun get_self_svg(svgFileName: String): String? {
        val bytes = FileUtility.AppFolderFile(svgFileName).readFile(mContext) ?: return null
        return String(bytes)
    }

    internal suspend fun updateImages(device: P7320E, slotList: ArrayList<Int>) {
        mBleManager.registerCallback(mBleCallback)

        // Scan device
        mStep = STEP_SCAN
        mCountDownLatch = NtxCountDownLatch(STEP_SCAN, 1)
        if (!BluetoothUtil.isGattDeviceConnected(mContext, mDeviceAddress)) {
            scanDevice()
        } else {
            mFoundDevice = true
            countDownLatch()
        }
        try {
            LogUtil.d(TAG, "Wait scan finished")
            mCountDownLatch.await()
        } catch (e: InterruptedException) {
            LogUtil.e(TAG, e.toString())
        }

        if (isStopped) {
            throw Exception("Worker was stopped")
        }
        if (!mFoundDevice) {
            throw Exception("Not found device $mDeviceAddress")
        }

        val bluetoothDevice = mBleManager.getRemoteDevice(mDeviceAddress)
        if (bluetoothDevice == null || bluetoothDevice.bondState != BluetoothDevice.BOND_BONDED) {
            throw Exception("Device $mDeviceAddress not bonded.")
        }

        // Connect device
        LogUtil.d(TAG, "Start connect")
        try {
            mStep = STEP_CONNECT
            mCountDownLatch = NtxCountDownLatch(STEP_CONNECT, 1)
            mConnectErrorCode = 0
            connectDevice()
            mCountDownLatch.await()
        } catch (e: InterruptedException) {
            LogUtil.e(TAG, e.toString())
        }
        if (mGattHolder == null) {
            throw Exception("connect device " + mDeviceAddress + " failed : " + mConnectErrorCode + ", " + resolveConnectErrorCode(mConnectErrorCode))
        }
        LogUtil.d(TAG, "Connect success")

        // Get device info
        try {
            mStep = STEP_GET_INFO
            mCountDownLatch = NtxCountDownLatch(STEP_GET_INFO, 1)
            sendCommand(Ulani.GET_IMAGE_SLOT)
            mCountDownLatch.await(4, TimeUnit.SECONDS)
        } catch (e: InterruptedException) {
            LogUtil.e(TAG, e.toString())
        }
        LogUtil.d(TAG, "Get info finished")

        if (isStopped) {
            throw Exception("Worker was stopped")
        }

        if (slotList.contains(mCurrentSlot)) {
            slotList.clear()
            slotList.add(mCurrentSlot)
        }

        // Send image to device
        for (slot in slotList) {
            if (isStopped) {
                throw Exception("Worker was stopped")
            }
            if (mGattHolder == null) {
                throw Exception("Device disconnected")
            }
            try {
                updateImageBySlot(device, slot)
            } catch (e: Exception) {
                LogUtil.e(TAG, e.toString())
                saveLog(e.toString())
            }
        }
    }

    private suspend fun updateImageBySlot(device: P7320E, slot: Int) {
        // Send image
        mFailReason = 0 // Clear fail reason code
        mSendImageSuccess = false
        mStep = STEP_SEND_IMAGE
        mCountDownLatch = NtxCountDownLatch(STEP_SEND_IMAGE, 1)
        sendImage(mGattHolder!!, slot)
        try {
            mCountDownLatch.await(30, TimeUnit.SECONDS)
        } catch (e: InterruptedException) {
            LogUtil.e(TAG, "Send image timeout : " + TimeUnit.SECONDS.toMillis(30))
            LogUtil.e(TAG, e.toString())
        }
        val transportedTime = SystemUtil.getCurrentTime(TIME_FORMAT_FULL_TIME)

        if (!mSendImageSuccess) {
            when (mFailReason) {
                10 -> {
                    handleOnSendImageSuccess(device, slot, transportedTime)
                }
            }
            throw Exception("Send image failed : $mFailReason")
        }

        saveLog("Send image success")
        handleOnSendImageSuccess(device, slot, transportedTime)
    }

    private fun handleOnSendImageSuccess(device: P7320E, slot: Int, transportedTime: String) {
        device.setCalendarTransported(slot, transportedTime)
        saveTransportedData(device, slot)

        val srcFile = File(getImageFolder(mDeviceAddress.toAbbrevDeviceAddress()), getDitherImageFileName(slot))
        srcFile.renameTo(File(getImageFolder(mDeviceAddress.toAbbrevDeviceAddress()), getSlotSuccessImageFileName(slot)))
        deletePendingFile(slot)

        mActiveDevice?.let { active ->
            when (slot) {
                1 -> {
                    val scheduleTimestamp = LocalDate().toDateTimeAtStartOfDay(DateTimeZone.UTC).millis
                    val list = ArrayList(mScheduleList.map { Pair(it.time, it.job) })
                    active.setSchedule(mContext, Device.Schedule(System.currentTimeMillis(), true, scheduleTimestamp, list))
                    active.updateDeviceFile(mContext)
                }
                2 -> {
                    val scheduleTimestamp = LocalDate().toDateTimeAtStartOfDay(DateTimeZone.UTC).millis
                    val list = ArrayList(mScheduleList.map { Pair(it.time, it.job) })
                    active.setSchedule(mContext, Device.Schedule(System.currentTimeMillis(), true, scheduleTimestamp, list))
                    active.setJobDayList(mJobDayList)
                    active.updateDeviceFile(mContext)
                }
            }
        }
    }

    @Suppress("unused")
    private fun deleteFileBySlot(slot: Int) {
        getImageFolder(mDeviceAddress.toAbbrevDeviceAddress()).listFiles()?.let { files ->
            for (file in files) {
                if (file.name.startsWith(String.format("Image%02d", slot))) {
                    file.delete()
                }
            }
        }
    }

    private fun deletePendingFile(slot: Int) {
        val rawFile = File(getImageFolder(mDeviceAddress.toAbbrevDeviceAddress()), getPendingRawImageFileName(slot))
        val txFile = File(getImageFolder(mDeviceAddress.toAbbrevDeviceAddress()), getPendingRawTxImageFileName(slot))
        if (rawFile.exists()) {
            rawFile.delete()
        }
        if (txFile.exists()) {
            txFile.delete()
        }
    }

    private fun releaseResources() {
        mBleManager.stopScan()
        if (mGattHolder != null) {
            mGattHolder!!.bluetoothGatt.disconnect()
        }
        mBleManager.unregisterCallback(mBleCallback)
    }

    fun getImageFile(slot: Int): File {
        val filename = if (SUPPORT_DOWNLOAD_DITHERING_IMAGE) {
            getDitherImageFileName(slot)
        } else {
            getRenderImageFileName(slot)
        }
        val imagePath = getImageFolder(mDeviceAddress.toAbbrevDeviceAddress())
        return File(imagePath, filename)
    }

    private fun loadBitmap(slot: Int): Bitmap? {
        val imageFile = getImageFile(slot)
        if (!imageFile.exists()) {
            return null
        }

        val imageUri = Uri.fromFile(imageFile)
        return try {
            val bitmap = BitmapFactory.decodeFile(imageUri.path)
            if (bitmap.width != mDevice.width || bitmap.height != mDevice.height) {
                ImageUtil.getResizedBitmap(bitmap, mDevice.width, mDevice.height, true)
            } else {
                bitmap
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, e.toString())
            null
        }
    }

    private fun renderImage(calendarParseResult: CalendarSvgParseResult, calendarSetting: CalendarSetting): Boolean {
        LogUtil.d(TAG, "Rendering SVG image")
        saveLog("Rendering SVG image")
        val slot = calendarSetting.slot
        try {
            val calendar = calendarParseResult.calendar!!
            val calendarProvider = NtxCalendarProvider(mContext)
            val calendarGenerator = WorkerCalendarGenerator(calendarParseResult, calendarProvider, this)
            calendarGenerator.applyCalendarTime()
            if (hasPermission(Manifest.permission.READ_CALENDAR)) {
                calendarGenerator.generate()
            }
            if (calendar.calendarType == 3 || calendar.calendarType == 4) {
                val dateOfMonth = SimpleDateFormat("dd").format(System.currentTimeMillis()).toInt()
                calendarGenerator.addDayMarker(dateOfMonth, mJobDayList)
            }
            if (calendar.calendarType == 6) {
                if (SUPPORT_USER_CUSTOM_IMAGE && mUserCustomImagePath.isNotEmpty()) {
                    calendar.changeImagePath(mUserCustomImagePath)
                }
                (calendarParseResult.calendar as CalendarCustom).addSchedule("", calendarSetting.customText)
            }
            val finalBitmap = MainRepository.getInstance().renderSvg(calendar) ?: throw Exception("Render image failed")
            LogUtil.d(TAG, "Render bitmap success")

            saveSVGString(slot, calendar.xmlNode.exportAsHtml(true))
            saveRenderImage(mDeviceAddress, getRenderImageFileName(slot), finalBitmap)
            return true
        } catch (e: Exception) {
            LogUtil.e(TAG, e.toString())
            return false
        }
    }

    private suspend fun downloadCalendarSetting(auth: String): Response<Setting.Response> {
        return withContext(Dispatchers.IO) {
            FetchCalendarSettingBlock(auth, this@ForegroundRefreshImageWorker)()
        }
    }

    private suspend fun refreshToken(auth: String): Response<Login.Response> {
        return withContext(Dispatchers.IO) {
            suspendCoroutine { continuation ->
                val service = NetworkRepository.getInstance().getApiService()
                val postRefreshToken = Login.PostRefreshToken().apply {
                    device = ""
                    refreshToken = mAccount.refreshToken
                }
                val call = service.postRefreshToken(postRefreshToken)
                call.enqueue(object : Callback<Login.Response> {
                    override fun onResponse(call: Call<Login.Response>, response: Response<Login.Response>) {
                        continuation.resume(response)
                    }

                    override fun onFailure(call: Call<Login.Response>, t: Throwable) {
                        continuation.resumeWithException(t)
                    }
                })
            }
        }
    }

    private fun downloadDitherImage(slot: Int) {
        mDownloadSuccess = false
        LogUtil.d(TAG, "Downloading dither image")
        saveLog("Download dither image")
        val service = NetworkRepository.getInstance().getApiService()
        val requestBody = getRequestBody(slot)
        val call = service.post_askDeviceImage(mAccount.token, requestBody)
        call.enqueue(object : Callback<Setting.ResponseImage> {
            override fun onResponse(call: Call<Setting.ResponseImage>, response: Response<Setting.ResponseImage>) {
                LogUtil.d(TAG, "onSuccess")
                try {
                    response.body()?.let {
                        val decodedBytes = Base64.decode(it.image, Base64.DEFAULT)
                        saveDitherImage(mDeviceAddress, getDitherImageFileName(requestBody.sort), decodedBytes)
                    }
                    mDownloadSuccess = true
                } catch (e: Exception) {
                    LogUtil.e(TAG, e.toString())
                } finally {
                    countDownLatch()
                }
            }

            override fun onFailure(call: Call<Setting.ResponseImage>, t: Throwable) {
                LogUtil.e(TAG, "onFail")
                mDownloadSuccess = false
                countDownLatch()
            }
        })
    }

    private fun getRequestBody(sort: Int): Setting.RequestBody {
        return Setting.RequestBody(ArrayList(), "", 1).apply {
            schedule = convertToRequestBody(mScheduleList)
            jobDay = mJobDayList.joinToString(",")
            this.sort = sort
        }
    }

    private fun scanDevice() {
        saveLog("Scan device")
        val builder = BleScannerSetting.Builder()
        builder.setScanTimeout(6000)
        builder.setCallbackInterval(1000)
        builder.addFilterValue(4, mDeviceAddress)
        builder.addFilterValue(5, mScanDeviceUuid)
        mBleManager.startScan(builder.build())
    }

    private fun connectDevice() {
        saveLog("Connect device")
        val builder = BleConnectorSetting.Builder()
        builder.setNotifyUuid(mDevice.notifyUuidList)
        if (mDevice.deviceName == "ProjW") {
            builder.setNeedBonded(false)
        } else {
            builder.setNeedBonded(true)
        }
        builder.setConnectTimeout(7000)
        builder.setRetry(0)
        builder.setRetryInterval(300)
        mBleManager.connect(mDeviceAddress, builder.build())
    }

    private suspend fun sendImage(gattHolder: GattHolder, slot: Int) {
        sendUlaniImage(gattHolder, slot)
    }

    private suspend fun sendUlaniImage(gattHolder: GattHolder, slot: Int) {
        saveLog("Send image")
        val ulaniImageExecutor = SendUlaniImageExecutor(gattHolder)
        val bitmap = loadBitmap(slot)
        if (bitmap == null) {
            saveLog("Load bitmap file failed")
            LogUtil.e(TAG, "Load bitmap file failed")
            countDownLatch()
            return
        }
        ulaniImageExecutor.setId(slot)
        ulaniImageExecutor.addData(bitmap)
        if (!SUPPORT_DOWNLOAD_DITHERING_IMAGE) {
            ulaniImageExecutor.enableDithering(true)
        }
        withContext(Dispatchers.Default) {
            ulaniImageExecutor.processImage()
        }
        ulaniImageExecutor.setSlot(slot)
        ulaniImageExecutor.registerListener(UlaniSendListener(this, ulaniImageExecutor))
        mCRC32 = ulaniImageExecutor.getCRC32()
        ulaniImageExecutor.getRawData()?.let {
            saveRawImage(mDeviceAddress, getBinImageFileName(slot), it)
        }
        ulaniImageExecutor.getDitheredBitmap()?.let {
            saveDitherImage(mDeviceAddress, getDitherImageFileName(slot), it)
        }
        ulaniImageExecutor.start()
    }

    private fun resolveConnectErrorCode(errorCode: Int): String {
        when (errorCode) {
            0 -> {
                return "ERROR_NONE"
            }
            IBleConnector.ERROR_CONNECT_FAIL -> {
                return "ERROR_CONNECT_FAIL"
            }
            IBleConnector.ERROR_DISCOVER_SERVICE_FAIL -> {
                return "ERROR_DISCOVER_SERVICE_FAIL"
            }
            IBleConnector.ERROR_ENABLE_NOTIFICATION_FAIL -> {
                return "ERROR_ENABLE_NOTIFICATION_FAIL"
            }
            IBleConnector.ERROR_CANNOT_GET_BLUETOOTH_DEVICE -> {
                return "ERROR_CANNOT_GET_BLUETOOTH_DEVICE"
            }
            IBleConnector.ERROR_CONNECT_TIMEOUT -> {
                return "ERROR_CONNECT_TIMEOUT"
            }
            IBleConnector.ERROR_DISCONNECT_TIMEOUT -> {
                return "ERROR_DISCONNECT_TIMEOUT"
            }
            IBleConnector.ERROR_DISCOVER_SERVICE_TIMEOUT -> {
                return "ERROR_DISCOVER_SERVICE_TIMEOUT"
            }
            IBleConnector.ERROR_ENABLE_NOTIFICATION_TIMEOUT -> {
                return "ERROR_ENABLE_NOTIFICATION_TIMEOUT"
            }
            GATT_ERROR -> {
                return "GATT_ERROR_NOT_REACHABLE"
            }
            else -> {
                return "ERROR_UNKNOWN"
            }
        }
    }

    private fun loadScheduleList() {
        val calendarProvider = NtxCalendarProvider(mContext)
        val calendarIdList = ArrayList<Long>()
        val eventList = ArrayList<CalendarEvent>()

        if (mActiveDevice!!.isSyncCalendarEnable && hasPermission(Manifest.permission.READ_CALENDAR)) {
            val visibleCalendars = calendarProvider.getAllVisibleCalendars()
            calendarIdList.addAll(visibleCalendars.map { it.calendarId })
            mJobDayList = calendarProvider.getWhichDayHasEvent(calendarIdList)
            eventList.addAll(calendarProvider.getEventToday(calendarIdList))
        } else {
            mJobDayList.clear()
        }

        if (calendarIdList != mAutoSyncSetting!!.calendarIdList) {
            mAutoSyncSetting!!.calendarIdList.clear()
            mAutoSyncSetting!!.calendarIdList.addAll(calendarIdList)
            MainRepository.getInstance().saveAutoSyncSetting(mAutoSyncSetting!!)
        }

        mScheduleList.clear()
        if (eventList.size > 0) {
            for (event in eventList) {
                val schedule = Schedule()
                if (event.allDay == 1) {
                    val allDay = mContext.getString(R.string.schedule_all_day)
                    schedule.time = allDay
                } else {
                    val sdf = SimpleDateFormat("HH:mm")
                    val time = sdf.format(Date(event.begin))
                    schedule.time = time
                }
                schedule.job = event.title
                mScheduleList.add(schedule)
            }
        }
    }

    private fun isTransportedDataSame(currentCalendar: CalendarSetting, lastTransportedCalendar: CalendarSetting): Boolean {
        val currentCalendarJson = currentCalendar.toJsonObject()
        val lastTransportedCalendarJson = lastTransportedCalendar.toJsonObject()
        currentCalendarJson.remove("transportedTime")
        lastTransportedCalendarJson.remove("transportedTime")
        currentCalendarJson.remove("updateTime")
        lastTransportedCalendarJson.remove("updateTime")
        val dataIsSame = currentCalendarJson.toString().contentEquals(lastTransportedCalendarJson.toString())
        // Strip svg before logging
        currentCalendarJson.remove("svg")
        lastTransportedCalendarJson.remove("svg")
        LogUtil.d(TAG, "Curr Calendar $currentCalendarJson")
        LogUtil.d(TAG, "Last Calendar $lastTransportedCalendarJson")
        return dataIsSame
    }

    private fun saveTransportedData(device: P7320E, slot: Int) {
        var transportedData = MainRepository.getInstance().loadTransportedData(device.deviceAddress)
        if (transportedData == null) {
            transportedData = P7320E(device.deviceAddress)
        }
        transportedData.copyProperties(device)
        transportedData.copyCalendar(slot, device.getCalendarBySlot(slot)!!)
        MainRepository.getInstance().saveTransportedData(transportedData)
    }

    internal fun loadDeviceList(): ArrayList<P7320E> {
        return MainRepository.getInstance().loadDeviceList()
    }

    internal fun loadAutoSyncSetting(): AutoSyncSetting {
        return MainRepository.getInstance().loadAutoSyncSetting()
    }

    private fun convertToRequestBody(scheduleList: ArrayList<Schedule>): ArrayList<Setting.Schedule> {
        val dataList = ArrayList<Setting.Schedule>()
        for (schedule in scheduleList) {
            val scheduleBody = Setting.Schedule("", "").apply {
                time = schedule.time
                job = schedule.job
            }
            dataList.add(scheduleBody)
        }
        return dataList
    }

    private fun generationLowBatteryNotification() {
        val message = mContext.getString(R.string.battery_too_low)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            createChannel("INFORMATION", "LOW BATTERY", "", message, NotificationManager.IMPORTANCE_DEFAULT)
        }
        val builder = NotificationCompat.Builder(applicationContext, "INFORMATION")
        val notification = builder.setContentTitle(mContext.getString(R.string.notification))
                .setTicker(mContext.getString(R.string.notification))
                .setContentText(mContext.getString(R.string.battery_too_low))
                .setSmallIcon(R.drawable.ic_notification_ulani)
                .build()
        val notificationManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(99999, notification)
    }

    private fun generationBluetoothUnknownErrorNotification(msg: String) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            createChannel("INFORMATION", "BLE ERROR", "", msg, NotificationManager.IMPORTANCE_DEFAULT)
        }
        val builder = NotificationCompat.Builder(applicationContext, "INFORMATION")
        val notification = builder.setContentTitle(mContext.getString(R.string.notification))
                .setTicker(mContext.getString(R.string.notification))
                .setContentText(mContext.getString(R.string.ble_error))
                .setSmallIcon(R.drawable.ic_notification_ulani)
                .build()
        val notificationManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(99998, notification)
    }

    internal fun countDownLatch() {
        LogUtil.d(TAG, "Countdown Latch : " + mCountDownLatch.count)
        mCountDownLatch.countDown()
        LogUtil.d(TAG, "Countdown Latch : " + mCountDownLatch.count)
    }

    private fun getSlotSuccessImageFileName(slot: Int): String {
        return String.format("Image%02d.png", slot)
    }

    private fun getRenderImageFileName(slot: Int): String {
        return String.format("Image%02d_Rendered.png", slot)
    }

    private fun getDitherImageFileName(slot: Int): String {
        return String.format("Image%02d_Dithered.png", slot)
    }

    private fun getBinImageFileName(slot: Int): String {
        return String.format("Image%02d.bin", slot)
    }

    private fun getPendingRawImageFileName(slot: Int): String {
        return String.format("Image%02d.raw", slot)
    }

    private fun getPendingRawTxImageFileName(slot: Int): String {
        return String.format("Image%02d.raw.tx", slot)
    }

    private inner class NtxCountDownLatch(val id: Int, val initialCount: Int) : CountDownLatch(initialCount) {
        override fun countDown() {
            LogUtil.d(TAG, "[" + id + "] countdown at step " + mStep)
            if (id == mStep) {
                super.countDown()
            } else {
                LogUtil.d(TAG, "[" + id + "] not match current step " + mStep + ", skip")
            }
        }
    }
}
