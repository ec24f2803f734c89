/*
 * Runs a BLE scan on the adapter's LE scanner and reports the devices it sees in periodic batches
 * rather than one at a time. startScan applies a BleScannerSetting, posts an optional timeout,
 * starts the system scan with any service UUID filters, and schedules a repeating result task on a
 * private HandlerThread. Each system scan result is checked against the RSSI threshold and the
 * name and address filters before it is stored in a BleDeviceRssiContainer. The repeating task
 * prunes that container and hands a copy of its list to the registered callback. A stop, by
 * stopScan or by the timeout, ends the system scan, cancels both tasks, delivers one last batch
 * and then reports the stop code, with mIsScanning as the shared flag that gates starting,
 * stopping, storing and reporting.
 */
package com.mirodex.blelibrary.kt.scan

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.ParcelUuid

import com.mirodex.blelibrary.kt.util.BluetoothUtil
import com.mirodex.blelibrary.kt.util.LogUtil
import com.mirodex.store.ntxcalendar.ble.BleAdvertisedData

import java.util.UUID

/**
 * @class BleScanner
 * @description BLE Scan module.
 */
internal class BleScanner constructor(context: Context, bluetoothAdapter: BluetoothAdapter) : IBleScanner {

    private val TAG = "BleScanner"

    /** Context */
    private var mContext: Context
    /** Bluetooth Adapter */
    private var mBluetoothAdapter: BluetoothAdapter
    /** Handler thread */
    private var mHandlerThread: HandlerThread
    /** Handler for process the tasks */
    private lateinit var mHandler: Handler
    /** Scanner callback class */
    private var mScannerCallback: IBleScanner.ICallback? = null
    /** Scanned device rssi container */
    private var mBleDeviceRssiContainer: BleDeviceRssiContainer

    /** Ble scan task timeout runnable, Millis */
    abstract inner class TimeoutRunnable : Runnable {
        /**
         * Timeout in milliseconds, set just before the runnable is posted and read only by its log
         * line.
         */
        var timeout: Int = 0
    }
    /** Scanning flag */
    var mIsScanning = false

    /** ScanSetting */
    private var mScannerSetting: BleScannerSetting

    // Scanning Setting
    /** Enable RSSI filter (If scanned devices out of RSSI threshold, the device will be ignored) */
    private var mFilterRssi: Boolean = DEFAULT_FILTER_RSSI
    /** RSSI threshold (Effective when mFilterRssi is true) */
    private var mRssiThreshold: Int = DEFAULT_RSSI_THRESHOLD
    /** Callback interval, if < =0, callback will not output(not stop scan) */
    private var mCallbackInterval: Int = DEFAULT_SCAN_CALLBACK_INTERVAL
    /** Callback delay, only for first discovered devices, if <=0, disable delay */
    private var mFirstCallbackDelay: Int = DEFAULT_FIRST_CALLBACK_DELAY
    /** Device exist threshold to tolerate the RSSI missing value. */
    private var mDeviceExistTimeThreshold: Int = DEFAULT_DEVICE_EXIST_TIME_THRESHOLD
    /** The Last scanned device that more then threshold while delete it */
    private var mDeviceExpireTimeThreshold: Int = DEFAULT_DEVICE_EXPIRE_TIME_THRESHOLD
    /** Filter value setting */
    private var mFilterValue = ArrayList<FilterItem>()

    /** Runnable, Timeout Task */
    private val RUNNABLE_SCAN_TIMEOUT: TimeoutRunnable = object : TimeoutRunnable() {
        // Runs on the handler thread once the scan timeout elapses; code 102 makes _stopScan call
        // onScanTimeout before onScanStopped.
        override fun run() {
            LogUtil.d(TAG, "Scan timeout $timeout")
            _stopScan(102)
        }
    }

    /** Runnable, Callback Scan Result */
    private val RUNNABLE_SCAN_RESULT = object : Runnable {
        // Reposts itself every mCallbackInterval ms while scanning. With the defaults the first
        // batch comes 500 ms after start, then at 2000 ms, 3500 ms and so on; the mIsScanning
        // check ends the chain if a post that is already queued runs after a stop.
        override fun run() {
            if (!mIsScanning) {
                LogUtil.d(TAG, "Scan stopped, skip callback scan result")
                return
            }
            notifyScanResult()
            mHandler.postDelayed(this, mCallbackInterval.toLong())
        }
    }

    /** BLE Scan Callback */
    private lateinit var mScanCallback: ScanCallback

    /**
     * The handler thread must be started before its looper is used to build mHandler, and all
     * timeout and result tasks run on that thread.
     */
    init {
        mContext = context
        mBluetoothAdapter = bluetoothAdapter
        mHandlerThread = HandlerThread("BleScanner")
        mHandlerThread.start()
        mHandler = Handler(mHandlerThread.looper)
        mFilterValue = ArrayList()
        mBleDeviceRssiContainer = BleDeviceRssiContainer()
        // The ScanCallback object is created once and reused, so the LE scanner's stopScan
        // receives the same instance that its startScan registered.
        initScanCallback()
        mScannerSetting = BleScannerSetting.Builder().build()
        // Applying a default setting here gives every setting field a value before the first
        // startScan.
        applyScanSetting(mScannerSetting)
    }

    /**
     * Start Scan
     */
    override fun startScan() {
        // Delegates with timeout 0, which setupTaskTimeout treats as no time limit.
        startScan(0)
    }

    /**
     * Start Scan
     * @param timeout Timeout interval, 0 to disable timeout
     */
    override fun startScan(timeout: Int) {
        // Only the timeout comes from the caller; every other field takes the Builder defaults,
        // which replace any settings from an earlier scan.
        val setting: BleScannerSetting = BleScannerSetting.Builder().setScanTimeout(timeout).build()
        startScan(setting)
    }

    /**
     * Start Scan
     * @param setting The scan setting
     */
    override fun startScan(setting: BleScannerSetting) {
        // A second start while scanning is ignored, together with its settings.
        if (mIsScanning) {
            LogUtil.d(TAG, "Scanning already started")
            return
        }
        // Settings are applied before scanLeDevice because the system scan filters are built from
        // mFilterValue.
        applyScanSetting(setting)
        LogUtil.d(TAG, "Start Scanning for ${setting.scanTimeout}ms")
        setupTaskTimeout(setting.scanTimeout)
        scanLeDevice(true)
        // If callbackInterval is zero or less, no batch is posted during the scan; the only batch
        // is the one _stopScan delivers.
        if (mCallbackInterval > 0) {
            // A positive first delay lets the first batch arrive sooner than the regular interval,
            // e.g. after 500 ms instead of 1500 ms.
            if (mFirstCallbackDelay > 0) {
                mHandler.postDelayed(RUNNABLE_SCAN_RESULT, mFirstCallbackDelay.toLong())
            } else {
                mHandler.postDelayed(RUNNABLE_SCAN_RESULT, mCallbackInterval.toLong())
            }
        }
    }

    /**
     * Stop Scan
     */
    override fun stopScan() {
        // Code 101 marks a stop requested by the caller, as opposed to 102 for a timeout.
        if (!mIsScanning) {
            LogUtil.d(TAG, "Scanning already stopped")
            return
        }
        _stopScan(101)
    }

    /**
     * Release resource
     */
    override fun onDestroy() {
        // After the scan is stopped, any tasks still queued on mHandler are dropped and then the
        // handler thread's looper is quit.
        stopScan()
        mHandler.removeCallbacksAndMessages(null)
        mHandlerThread.quit()
    }

    /**
     * Register scan callback handler
     * @param callback
     */
    override fun registerScanCallback(callback: IBleScanner.ICallback) {
        // Only one callback is held; a new registration replaces the old one. Batches and timeouts
        // reach it from the handler thread, while onScanStarted and the stop callbacks of stopScan
        // come from the thread that called start or stop.
        mScannerCallback = callback
    }

    /**
     * Apply scan setting
     * @param scanSetting The setting for scan
     */
    private fun applyScanSetting(scanSetting: BleScannerSetting) {
        // Copies every field except scanTimeout, which startScan passes to setupTaskTimeout
        // directly. mFilterValue keeps a reference to the setting's own list, not a copy.
        mFilterRssi = scanSetting.filterRssi
        mRssiThreshold = scanSetting.rssiThreshold
        mFilterValue = scanSetting.filterValue
        mCallbackInterval = scanSetting.callbackInterval
        mFirstCallbackDelay = scanSetting.firstCallbackDelay
        mDeviceExistTimeThreshold = scanSetting.deviceExistTimeThreshold
        mDeviceExpireTimeThreshold = scanSetting.deviceExpireThreshold
    }

    /**
     * Init Scan Callback
     */
    private fun initScanCallback() {
        // onScanFailed only logs the error code; it changes no state and calls no client callback.
        mScanCallback = object : ScanCallback() {
            override fun onScanResult(callbackType: Int, result: ScanResult) {
                // The two arguments go through a vararg so that handleScanCallback picks them
                // apart by position.
                handleScanCallback(callbackType, result)
            }

            override fun onScanFailed(errorCode: Int) {
                super.onScanFailed(errorCode)
                LogUtil.e(TAG, "Scan failed with error $errorCode")
            }
        }
    }

    /**
     * Stop scanning process
     * @param code The error code
     */
    @Synchronized
    private fun _stopScan(code: Int) {
        // Makes repeated stops do nothing after the first one.
        if (!mIsScanning) {
            return
        }
        // Clearing mIsScanning first means addScannedDevice ignores late scan results and a result
        // task that is already queued exits without reporting.
        scanLeDevice(false)
        mHandler.removeCallbacks(RUNNABLE_SCAN_RESULT)
        removeTaskTimeout()
        // One final batch is delivered so the caller sees the last state even when the interval
        // has not come around again.
        notifyScanResult()
        if (mScannerCallback != null) {
            // A timeout produces two callbacks, onScanTimeout and then onScanStopped(102); a
            // manual stop produces only onScanStopped(101).
            if (code == 102) {
                mScannerCallback!!.onScanTimeout()
            }
            mScannerCallback!!.onScanStopped(code)
        }
    }

    /**
     * Create timeout Task
     */
    private fun setupTaskTimeout(timeout: Int) {
        // Invalid setting
        if (timeout <= 0) {
            // Zero or a negative value means no limit, so nothing is posted and only stopScan ends
            // the scan.
            return
        }
        RUNNABLE_SCAN_TIMEOUT.timeout = timeout
        mHandler.postDelayed(RUNNABLE_SCAN_TIMEOUT, timeout.toLong())
    }

    /**
     * Remove timeout task
     */
    private fun removeTaskTimeout() {
        // Has no effect when no timeout was posted.
        mHandler.removeCallbacks(RUNNABLE_SCAN_TIMEOUT)
    }

    /**
     * Scan leDevice
     *
     * @param enable Flag of scan device enable
     */
    private fun scanLeDevice(enable: Boolean) {
        // Any exception from the adapter or the LE scanner is caught and logged, and nothing is
        // reported to the callback.
        try {
            LogUtil.d(TAG, "[Process] scanLeDevice  $mIsScanning --> $enable")
            val leScanner: BluetoothLeScanner = mBluetoothAdapter.bluetoothLeScanner
            if (enable) {
                if (mIsScanning) {
                    return
                }
                // The flag is set before the system scan starts, and the container is emptied so
                // that each scan begins with no devices.
                mIsScanning = true
                mBleDeviceRssiContainer.clear()
                val settingBuilder: ScanSettings.Builder = ScanSettings.Builder()
                // Low-latency mode scans most often and uses the most power.
                settingBuilder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                val filters: ArrayList<ScanFilter?> = ArrayList()
                // Only service UUID items become system ScanFilters, and name and address items
                // are checked later in filterMatchDevice. With no UUID items the list is empty and
                // the system reports every device.
                for (i in 0 until mFilterValue.size) {
                    val item: FilterItem = mFilterValue[i]
                    if (item.type == BleScannerSetting.FILTER_TYPE_SERVICE_UUID) {
                        // Service UUID filters are applied by the system scanner
                        val filterBuilder: ScanFilter.Builder = ScanFilter.Builder()
                        filterBuilder.setServiceUuid(ParcelUuid.fromString(item.value))
                        filters.add(filterBuilder.build())
                    }
                }
                leScanner.startScan(filters, settingBuilder.build(), mScanCallback)
                // onScanStarted runs on the caller's thread after the system scan has been
                // requested.
                if (mScannerCallback != null) {
                    mScannerCallback!!.onScanStarted()
                }
            } else {
                if (!mIsScanning) {
                    return
                }
                // The flag is cleared before the system stop, so addScannedDevice drops a result
                // that arrives at the same time.
                mIsScanning = false
                leScanner.stopScan(mScanCallback)
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, e.toString())
        }
    }

    /**
     * Handle BLE Scan callback
     *
     * @param args callbackType, scanResult on API 21+; otherwise bleDevice, rssi, scanRecord
     */
    private fun handleScanCallback(vararg args: Any?) {
        // On API 21 and later the args are (callbackType, ScanResult); the other branch expects
        // (device, rssi, scanRecord).
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val callbackType = args[0] as Int
                val result = args[1] as ScanResult
                val bluetoothDevice: BluetoothDevice? = result.device
                // A result with no scan record makes the !! throw; the catch logs it and that
                // result is dropped.
                val advertisedData: BleAdvertisedData =
                    BleAdvertisedData.createInstance(result.scanRecord!!.bytes)
                // On this branch a device with no name ends the method here, so unnamed devices
                // are never stored.
                if (bluetoothDevice != null) {
                    // Devices without a name are skipped
                    val deviceName: String = bluetoothDevice.name ?: return
                    addScannedDevice(bluetoothDevice, deviceName, result.rssi, advertisedData)
                }
            } else {
                val bluetoothDevice = args[0] as BluetoothDevice
                val deviceRssi = args[1] as Int
                val scanRecord = args[2] as ByteArray
                val advertisedData: BleAdvertisedData =
                    BleAdvertisedData.createInstance(scanRecord)
                // The name falls back from the advertised name to the device's own name and then
                // to a fixed label.
                var deviceName: String = advertisedData.name ?: bluetoothDevice.name ?: "Unknown Device"

                // Truncate device name label
                if (deviceName.length > 15) {
                    // Names longer than 15 characters are cut to their first 15, e.g. a
                    // 20-character name loses its last 5, and so fit the 16-wide log column.
                    deviceName = deviceName.substring(0, 15)
                }
                LogUtil.d(
                    TAG, String.format(
                        "Scanned device: %-16s    %s  %ddBm",
                        deviceName,
                        bluetoothDevice.address,
                        deviceRssi
                    )
                )
                addScannedDevice(bluetoothDevice, deviceName, deviceRssi, advertisedData)
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, e.toString())
        }
    }

    /**
     * Add scanned device to list(Container)
     *
     * @param bluetoothDevice The bluetooth device
     * @param deviceName      The device name
     * @param rssi            The current rssi
     * @param advertisedData  The parsed advertised data
     */
    private fun addScannedDevice(
        bluetoothDevice: BluetoothDevice,
        deviceName: String,
        rssi: Int,
        advertisedData: BleAdvertisedData
    ) {

        // Add RSSI Filter
        if (mFilterRssi && rssi < mRssiThreshold) {
            // Only readings below the threshold are dropped: with -90, a reading of -91 dBm is
            // skipped and -90 dBm is kept.
            return
        }

        // Skip the adding device when scan stopped
        if (!mIsScanning) {
            // Results that arrive after a stop are discarded.
            return
        }

        // Add Ble device into bleDeviceRssiContainer
        val address = bluetoothDevice.address
        // Each accepted result also queries whether the device has a GATT connection, and that
        // flag is stored along with its RSSI.
        if (filterMatchDevice(deviceName, address, advertisedData.uuids)) {
            mBleDeviceRssiContainer.addDevice(
                bluetoothDevice,
                deviceName, rssi, false,
                BluetoothUtil.isGattDeviceConnected(mContext, bluetoothDevice.address)
            )
        }
    }

    /**
     * Check whether the device matches the filter list
     *
     * @param deviceName      The device name
     * @param address         The device address
     * @param serviceUuidList Service UUID list
     * @return True if the device matches every filter value, otherwise false
     */
    private fun filterMatchDevice(deviceName: String, address: String, serviceUuidList: List<UUID>): Boolean {

        // No filter exist
        if (mFilterValue.isEmpty()) {
            // With no filter items every device matches.
            return true
        }

        // Check the scanning device matching filter list
        var isMatch = true
        // All items must match, a logical AND. For the name Sensor-01, NAME_PARTIAL "Sensor"
        // matches (case-sensitive) and NAME_ALL "sensor-01" matches (case ignored), so both pass
        // together; adding NAME_PARTIAL "X" makes the device fail.
        for (i in 0 until mFilterValue.size) {
            val item: FilterItem = mFilterValue[i]
            // FILTER_TYPE_NONE and unknown types have no branch and leave isMatch as the previous
            // item left it.
            when (item.type) {
                BleScannerSetting.FILTER_TYPE_NAME_PARTIAL -> isMatch =
                    deviceName.startsWith(item.value)
                BleScannerSetting.FILTER_TYPE_NAME_ALL -> isMatch =
                    deviceName.equals(item.value, ignoreCase = true)
                BleScannerSetting.FILTER_TYPE_ADDRESS_PARTIAL -> isMatch =
                    address.startsWith(item.value)
                BleScannerSetting.FILTER_TYPE_ADDRESS_ALL -> isMatch = address.equals(item.value, ignoreCase = true)
                // Service UUID items always pass here because the system scanner has already
                // applied them; they are only logged.
                BleScannerSetting.FILTER_TYPE_SERVICE_UUID -> {
                    val msg = String.format("%s %s", deviceName, serviceUuidList.toString())
                    LogUtil.d(TAG, msg)
                    isMatch = true
                }
            }
            if (!isMatch) {

                // # One fail means failure.
                break
            }
        }
        return isMatch
    }

    /**
     * Filter out the old scanned devices
     */
    private fun notifyScanResult() {
        // removeUnavailableDevice receives the expire threshold and returns the devices still
        // kept. The callback receives a new ArrayList, so it does not share the container's list.
        mBleDeviceRssiContainer.printScannedDevice()
        val foundDevices =
            mBleDeviceRssiContainer.removeUnavailableDevice(mDeviceExpireTimeThreshold.toLong())
        if (mScannerCallback != null) {
            mScannerCallback!!.onDeviceScanned(ArrayList(foundDevices))
        }
    }

    /**
     * These defaults apply until a setting is applied, and they equal the Builder's defaults.
     */
    companion object {
        /**
         * The default RSSI threshold
         */
        const val DEFAULT_RSSI_THRESHOLD: Int = -90

        /**
         * The default callback interval
         */
        const val DEFAULT_SCAN_CALLBACK_INTERVAL: Int = 1500

        /**
         * The default first callback interval
         */
        const val DEFAULT_FIRST_CALLBACK_DELAY: Int = 500

        /**
         * The default filter rssi flag
         */
        const val DEFAULT_FILTER_RSSI: Boolean = true

        /**
         * While the old device is not scanned in the threshold time then consider leave area.
         */
        const val DEFAULT_DEVICE_EXIST_TIME_THRESHOLD: Int = 2500

        /**
         * While the old device is not scanned in the threshold time then delete it.
         */
        const val DEFAULT_DEVICE_EXPIRE_TIME_THRESHOLD: Int = 5000
    }
}
