/*
 * Acts as a single Bluetooth LE front end that hands scanning, connecting and packet sending to a
 * BleScanner, a BleConnector and a BleTransporter, and relays every event those three report to
 * the registered IBleManager.ICallback listeners. The one instance is built by initialize and read
 * through instance. Its constructor starts a handler thread, registers a broadcast receiver and
 * wires up the helpers' callbacks. Connected GATT handles are kept in a list that the connect and
 * disconnect events update, so isConnected and the already-connected branch of connect can answer
 * without asking the connector. Public entry points check permissions and adapter state first and
 * report failures through onError instead of throwing.
 */
package com.mirodex.blelibrary.kt.manager

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.HandlerThread

import androidx.core.content.ContextCompat

import com.mirodex.blelibrary.kt.connect.BleConnector
import com.mirodex.blelibrary.kt.connect.BleConnectorSetting
import com.mirodex.blelibrary.kt.connect.IBleConnector
import com.mirodex.blelibrary.kt.gattholder.GattHolder
import com.mirodex.blelibrary.kt.receiver.BluetoothReceiver
import com.mirodex.blelibrary.kt.scan.BleScanner
import com.mirodex.blelibrary.kt.scan.BleScannerSetting
import com.mirodex.blelibrary.kt.scan.IBleScanner
import com.mirodex.blelibrary.kt.scan.ScannedDevice
import com.mirodex.blelibrary.kt.transport.BlePacket
import com.mirodex.blelibrary.kt.transport.BleTransporter
import com.mirodex.blelibrary.kt.transport.ITransporter
import com.mirodex.blelibrary.kt.util.LogUtil
import com.mirodex.store.ntxcalendar.background.utils.SystemUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The constructor is private, so the only way to get an object is through initialize in the
 * companion. That object keeps the Context it is given for its whole life.
 */
class BleManager private constructor(ivContext: Context): IBleManager {

    /**
     * This scope runs on the IO dispatcher. Only the characteristic read and change relays use it,
     * so listeners for those two events run off the thread that delivered the event.
     */
    private val mCoroutineScope: CoroutineScope = CoroutineScope(Dispatchers.IO)
    private val mContext: Context
    /**
     * Bound to mHandlerThread's looper in init. It runs characteristic-write completions one at a
     * time, in the order they were posted.
     */
    private val mHandler: Handler
    /**
     * Started in init before mHandler is created, because a Handler needs a looper that already
     * exists. onDestroy quits it.
     */
    private val mHandlerThread: HandlerThread
    /**
     * Listener list, which may hold null entries; each dispatch logs and skips a null. Every relay
     * copies the list under its own lock and loops over the copy, so listeners added or removed
     * during a dispatch do not change the loop in progress.
     */
    private var mCallbackList: ArrayList<IBleManager.ICallback?> = arrayListOf()
    /**
     * GATT handles in the order they connected. Every lookup compares device addresses
     * case-insensitively. Entries are added by onConnected and removed by onDisconnected or
     * onBluetoothTurnOff.
     */
    private val mConnectedDevice: ArrayList<BluetoothGatt> = arrayListOf()
    private val mBluetoothReceiver: BluetoothReceiver = BluetoothReceiver()

    /**
     * Obtained lazily from the system BluetoothManager. The first access happens inside init, when
     * the connector is constructed, and the same adapter object is used afterwards.
     */
    private val mBluetoothAdapter: BluetoothAdapter by lazy {
        val bluetoothManager = mContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        bluetoothManager.adapter
    }

    private val mBleConnector: BleConnector
    private val mBleScanner: BleScanner

    /**
     * Assigned at the end of init. It is used by the connector's write-completion and disconnect
     * relays, and by sendData, stopSendData and onBluetoothTurnOff.
     */
    private lateinit var mBleTransporter: BleTransporter

    /**
     * Setup order: handler thread, broadcast receiver, connector and scanner with their relays,
     * and finally the transporter with its relay.
     */
    init {
        mContext = ivContext
        mHandlerThread = HandlerThread(TAG)
        mHandlerThread.start()
        mHandler = Handler(mHandlerThread.looper)

        mCallbackList = arrayListOf()

        registerBroadcastReceiver()
        mBleConnector = BleConnector(ivContext, mBluetoothAdapter)
        mBleScanner = BleScanner(mContext, mBluetoothAdapter)
        // Each scanner event is logged where shown and passed unchanged to every non-null
        // listener.
        mBleScanner.registerScanCallback(object : IBleScanner.ICallback {
            override fun onScanStarted() {
                LogUtil.d(TAG, "onScanStarted")
                if (!mCallbackList.isEmpty()) {
                    // The copy is taken while holding the list's lock, so a concurrent
                    // registerCallback or unregisterCallback cannot change the list in the middle
                    // of the copy.
                    for (callback in synchronized(mCallbackList) { ArrayList(mCallbackList) }) {
                        if (callback == null) {
                            LogUtil.e(TAG, "Get null callback")
                            continue
                        }
                        callback.onScanStarted()
                    }
                }
            }

            override fun onScanStopped(stopReason: Int) {
                LogUtil.d(TAG, "onScanStopped")
                if (!mCallbackList.isEmpty()) {
                    for (callback in synchronized(mCallbackList) { ArrayList(mCallbackList) }) {
                        if (callback == null) {
                            LogUtil.e(TAG, "Get null callback")
                            continue
                        }
                        callback.onScanStopped(stopReason)
                    }
                }
            }

            override fun onScanTimeout() {
                LogUtil.d(TAG, "onScanTimeout")
                if (!mCallbackList.isEmpty()) {
                    for (callback in synchronized(mCallbackList) { ArrayList(mCallbackList) }) {
                        if (callback == null) {
                            LogUtil.e(TAG, "Get null callback")
                            continue
                        }
                        callback.onScanTimeout();
                    }
                }
            }

            override fun onDeviceScanned(deviceList: ArrayList<ScannedDevice>) {
                if (!mCallbackList.isEmpty()) {
                    for (callback in synchronized(mCallbackList) { ArrayList(mCallbackList) }) {
                        if (callback == null) {
                            LogUtil.e(TAG, "Get null callback")
                            continue
                        }
                        callback.onDeviceScanned(deviceList)
                    }
                }
            }
        })
        // Connector events are relayed to listeners. Connect, disconnect and write completion also
        // update the connected list or the transporter before the listeners hear about them.
        mBleConnector.registerCallback(object : IBleConnector.ICallback {
            override fun onConnecting(address: String) {
                LogUtil.d(TAG, "onDeviceConnecting")
                if (!mCallbackList.isEmpty()) {
                    for (callback in synchronized(mCallbackList) { ArrayList(mCallbackList) }) {
                        if (callback == null) {
                            LogUtil.e(TAG, "Get null callback")
                            continue
                        }
                        callback.onConnecting(address)
                    }
                }
            }

            override fun onConnected(gatt: BluetoothGatt) {
                LogUtil.d(TAG, "onDeviceConnected")
                // The handle is recorded before listeners are notified, so a listener that calls
                // isConnected from inside onConnected already gets true.
                addConnectedDevice(gatt)
                if (!mCallbackList.isEmpty()) {
                    for (callback in synchronized(mCallbackList) { ArrayList(mCallbackList) }) {
                        if (callback == null) {
                            LogUtil.e(TAG, "Get null callback")
                            continue
                        }
                        callback.onConnected(gatt)
                    }
                }
            }

            override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
                LogUtil.d(TAG, "onServicesDiscovered")
                if (!mCallbackList.isEmpty()) {
                    for (callback in synchronized(mCallbackList) { ArrayList(mCallbackList) }) {
                        if (callback == null) {
                            LogUtil.e(TAG, "Get null callback")
                            continue
                        }
                        callback.onServicesDiscovered(gatt, status)
                    }
                }
            }

            override fun onNotificationEnabled(gatt: BluetoothGatt) {
                LogUtil.d(TAG, "onNotificationEnabled")
                if (!mCallbackList.isEmpty()) {
                    for (callback in synchronized(mCallbackList) { ArrayList(mCallbackList) }) {
                        if (callback == null) {
                            LogUtil.e(TAG, "Get null callback")
                            continue
                        }
                        callback.onNotificationEnabled(gatt)
                    }
                }
            }

            override fun onConnectionUpdated(gatt: BluetoothGatt, interval: Int, latency: Int, timeout: Int, status: Int) {
                if (!mCallbackList.isEmpty()) {
                    for (callback in synchronized(mCallbackList) { ArrayList(mCallbackList) }) {
                        if (callback == null) {
                            LogUtil.e(TAG, "Get null callback")
                            continue
                        }
                        callback.onConnectionUpdated(gatt, interval, latency, timeout, status)
                    }
                }
            }

            override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
                // Write completions are handled on the manager's own handler thread
                mHandler.post {
                    // The transporter learns that the previous write finished before listeners are
                    // notified, and both steps run on the handler thread rather than the GATT
                    // callback thread.
                    mBleTransporter.onWrite()
                    if (!mCallbackList.isEmpty()) {
                        for (callback in synchronized(mCallbackList) { ArrayList(mCallbackList) }) {
                            if (callback == null) {
                                LogUtil.e(TAG, "Get null callback")
                                continue
                            }
                            callback.onCharacteristicWrite(gatt, characteristic, status)
                        }
                    }
                }
            }

            override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
                if (!mCallbackList.isEmpty()) {
                    for (callback in synchronized(mCallbackList) { ArrayList(mCallbackList) }) {
                        if (callback == null) {
                            LogUtil.e(TAG, "Get null callback")
                            continue
                        }
                        callback.onMtuChanged(gatt, mtu, status)
                    }
                }
            }

            override fun onReadRemoteRSSI(gatt: BluetoothGatt, rssi: Int, status: Int) {
                if (!mCallbackList.isEmpty()) {
                    for (callback in synchronized(mCallbackList) { ArrayList(mCallbackList) }) {
                        if (callback == null) {
                            LogUtil.e(TAG, "Get null callback")
                            continue
                        }
                        callback.onReadRSSI(gatt, rssi, status)
                    }
                }
            }

            override fun onDeviceReady(gatt: BluetoothGatt) {
                LogUtil.d(TAG, "onDeviceReady")
                // One GattHolder, wrapping the singleton and this gatt, is created per ready event
                // and shared by every listener.
                val gattHolder = GattHolder(instance, gatt)
                if (!mCallbackList.isEmpty()) {
                    for (callback in synchronized(mCallbackList) { ArrayList(mCallbackList) }) {
                        if (callback == null) {
                            LogUtil.e(TAG, "Get null callback")
                            continue
                        }
                        callback.onDeviceReady(gattHolder)
                    }
                }
            }

            override fun onConnectFail(address: String, errorCode: Int) {
                LogUtil.d(TAG, "onConnectFail:$errorCode")
                if (!mCallbackList.isEmpty()) {
                    for (callback in synchronized(mCallbackList) { ArrayList(mCallbackList) }) {
                        if (callback == null) {
                            LogUtil.e(TAG, "Get null callback")
                            continue
                        }
                        callback.onConnectFail(address, errorCode)
                    }
                }
            }

            override fun onConnectCancel(address: String) {
                LogUtil.i(TAG, String.format("%s connection canceled", address))
                // A canceled connection is reported as a disconnect
                onDisconnected(address, BluetoothProfile.STATE_DISCONNECTED)
            }

            override fun onDisconnecting(address: String) {
                LogUtil.d(TAG, "onDeviceDisconnecting");
                if (!mCallbackList.isEmpty()) {
                    for (callback in synchronized(mCallbackList) { ArrayList(mCallbackList) }) {
                        if (callback == null) {
                            LogUtil.e(TAG, "Get null callback")
                            continue
                        }
                        callback.onDisconnecting(address)
                    }
                }
            }

            override fun onDisconnectFail(address: String, errorCode: Int) {
                LogUtil.d(TAG, "onDisconnectFail")
                if (!mCallbackList.isEmpty()) {
                    for (callback in synchronized(mCallbackList) { ArrayList(mCallbackList) }) {
                        if (callback == null) {
                            LogUtil.e(TAG, "Get null callback")
                            continue
                        }
                        callback.onDisconnectFail(address, errorCode)
                    }
                }
            }

            override fun onDisconnected(address: String, errorCode: Int) {
                LogUtil.d(TAG, "onDisconnected")
                // The transporter's packets for this address and the tracked handle are dropped
                // before listeners are told. A listener that queries isConnected or sends again
                // then sees the device as gone. A cancelled connection arrives here too, through
                // onConnectCancel.
                mBleTransporter.removeDevicePacket(address)
                removeConnectedDevice(address)
                if (!mCallbackList.isEmpty()) {
                    for (callback in synchronized(mCallbackList) { ArrayList(mCallbackList) }) {
                        if (callback == null) {
                            LogUtil.e(TAG, "Get null callback")
                            continue
                        }
                        callback.onDisconnected(address, errorCode)
                    }
                }
            }

            override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray, status: Int) {
                LogUtil.d(TAG, "onCharacteristicRead : " + mCallbackList.size)
                // The lock is held only while checking and copying the list. The listeners then
                // run in a coroutine on the IO dispatcher, so this callback returns without
                // waiting for them, and the same value array is passed to each.
                synchronized(mCallbackList) {
                    if (!mCallbackList.isEmpty()) {
                        val subList = ArrayList(mCallbackList)
                        mCoroutineScope.launch {
                            for (callback in subList) {
                                if (callback == null) {
                                    LogUtil.e(TAG, "Get null callback")
                                    continue
                                }
                                callback.onCharacteristicRead(gatt, characteristic, value, status)
                            }
                        }
                    }
                }
            }

            override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray) {
                // Works the same way as onCharacteristicRead: a snapshot is taken under the lock,
                // and the listeners are called later on the IO dispatcher in list order.
                LogUtil.d(TAG, "onCharacteristicChanged : " + mCallbackList.size)
                synchronized(mCallbackList) {
                    if (!mCallbackList.isEmpty()) {
                        val subList = ArrayList(mCallbackList)
                        mCoroutineScope.launch {
                            for (callback in subList) {
                                if (callback == null) {
                                    LogUtil.e(TAG, "Get null callback")
                                    continue
                                }
                                callback.onCharacteristicChanged(gatt, characteristic, value)
                            }
                        }
                    }
                }
            }
        })

        // Built after the connector's relays are registered. Those relays reach it only when an
        // event arrives, not during registration.
        mBleTransporter = BleTransporter()
        // Transporter events for packet completion, skip, timeout, progress, individual writes and
        // GATT disconnect are relayed unchanged to every non-null listener.
        mBleTransporter.registerTransporterCallback(object : ITransporter.ICallback {
            override fun onTransportComplete(ivBTPacket: BlePacket) {
                LogUtil.d(TAG, "onTransportComplete")
                if (!mCallbackList.isEmpty()) {
                    for (callback in synchronized(mCallbackList) { ArrayList(mCallbackList) }) {
                        if (callback == null) {
                            LogUtil.e(TAG, "Get null callback")
                            continue
                        }
                        callback.onTransportComplete(ivBTPacket)
                    }
                }
            }

            override fun onTransportSkip(ivBTPacket: BlePacket) {
                LogUtil.d(TAG, "onTransportSkip")
                if (!mCallbackList.isEmpty()) {
                    for (callback in synchronized(mCallbackList) { ArrayList(mCallbackList) }) {
                        if (callback == null) {
                            LogUtil.e(TAG, "Get null callback")
                            continue
                        }
                        callback.onTransportSkip(ivBTPacket)
                    }
                }
            }

            override fun onTransportTimeout(ivBTPacket: BlePacket) {
                LogUtil.d(TAG, "onTransportTimeout")
                if (!mCallbackList.isEmpty()) {
                    for (callback in synchronized(mCallbackList) { ArrayList(mCallbackList) }) {
                        if (callback == null) {
                            LogUtil.e(TAG, "Get null callback")
                            continue
                        }
                        callback.onTransportTimeout(ivBTPacket)
                    }
                }
            }

            override fun onWriteProgress(progress: IntArray) {
                if (!mCallbackList.isEmpty()) {
                    for (callback in synchronized(mCallbackList) { ArrayList(mCallbackList) }) {
                        if (callback == null) {
                            LogUtil.e(TAG, "Get null callback")
                            continue
                        }
                        callback.onWriteProgress(progress)
                    }
                }
            }

            override fun onWrite(ivBTPacket: BlePacket) {
                if (!mCallbackList.isEmpty()) {
                    for (callback in synchronized(mCallbackList) { ArrayList(mCallbackList) }) {
                        if (callback == null) {
                            LogUtil.e(TAG, "Get null callback")
                            continue
                        }
                        callback.onWrite(ivBTPacket)
                    }
                }
            }

            override fun onGattDisconnected(address: String) {
                LogUtil.d(TAG, "onGattDisconnected")
                if (!mCallbackList.isEmpty()) {
                    for (callback in synchronized(mCallbackList) { ArrayList(mCallbackList) }) {
                        if (callback == null) {
                            LogUtil.e(TAG, "Get null callback")
                            continue
                        }
                        callback.onGattDisconnected(address)
                    }
                }
            }
        })
    }

    /**
     * Stops the scanner and the connector, drops any pending handler work, then quits the thread
     * safely and unregisters the receiver that init registered.
     */
    fun onDestroy() {
        mBleScanner.onDestroy()
        mBleConnector.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
        mHandlerThread.quitSafely()
        mContext.unregisterReceiver(mBluetoothReceiver)
    }

    /**
     * Duplicates are detected with contains, which uses equals, so a listener registered twice is
     * stored and called only once.
     */
    fun registerCallback(callback: IBleManager.ICallback) {
        synchronized(mCallbackList) {
            if (mCallbackList.contains(callback)) {
                LogUtil.e(TAG, "Already have sam callback")
            } else {
                mCallbackList.add(callback)
                LogUtil.e(TAG, String.format("Callback count = %d", mCallbackList.size))
            }
        }
    }

    /**
     * Removing a listener that is not in the list leaves the list unchanged and only logs the
     * count.
     */
    fun unregisterCallback(callback: IBleManager.ICallback) {
        synchronized(mCallbackList) {
            mCallbackList.remove(callback)
            LogUtil.e(TAG, String.format("Callback count = %d, %s", mCallbackList.size, Thread.currentThread().name))
        }
    }

    override fun isScanning(): Boolean {
        return mBleScanner.mIsScanning
    }

    /**
     * Delegates with a timeout of 0, which goes into BleScannerSetting unchanged.
     */
    override fun startScan() {
        startScan(0)
    }

    /**
     * Wraps the timeout in a BleScannerSetting that has only the scan timeout set.
     */
    override fun startScan(timeout: Int) {
        startScan(BleScannerSetting.Builder()
            .setScanTimeout(timeout)
            .build()
        )
    }

    /**
     * Guards run in order: scan permission (onError 1), adapter enabled (onError 2), then location
     * services on versions below S (onError 3). The first guard that fails notifies the listeners
     * and returns without scanning.
     */
    override fun startScan(scannerSetting: BleScannerSetting) {
        if (!checkScanPermission()) {
            LogUtil.e(TAG, "Without Bluetooth Scan permission")
            if (!mCallbackList.isEmpty()) {
                for (callback in synchronized(mCallbackList) { ArrayList(mCallbackList) }) {
                    if (callback == null) {
                        LogUtil.e(TAG, "Get null callback")
                        continue
                    }
                    callback.onError(1)
                }
            }
            return
        }

        if (!mBluetoothAdapter.isEnabled) {
            LogUtil.e(TAG, "Bluetooth not enabled")
            if (!mCallbackList.isEmpty()) {
                for (callback in synchronized(mCallbackList) { ArrayList(mCallbackList) }) {
                    if (callback == null) {
                        LogUtil.e(TAG, "Get null callback")
                        continue
                    }
                    callback.onError(2)
                }
            }
            return
        }

        if (isRequireLocation() && !SystemUtil.isLocationEnabled(mContext)) {
            LogUtil.e(TAG, "Location not enabled")
            if (!mCallbackList.isEmpty()) {
                for (callback in synchronized(mCallbackList) { ArrayList(mCallbackList) }) {
                    if (callback == null) {
                        LogUtil.e(TAG, "Get null callback")
                        continue
                    }
                    callback.onError(3)
                }
            }
            return
        }

        // A scan already in progress is stopped first, so the new settings take effect through a
        // fresh start.
        if (mBleScanner.mIsScanning) {
            mBleScanner.stopScan()
        }
        mBleScanner.startScan(scannerSetting)
    }

    override fun stopScan() {
        mBleScanner.stopScan()
    }

    override fun isConnecting(): Boolean {
        return mBleConnector.isConnecting()
    }

    /**
     * Linear search with a case-insensitive comparison, so "aa:bb:cc:dd:ee:ff" matches a handle
     * whose device reports "AA:BB:CC:DD:EE:FF". An empty list returns false.
     */
    override fun isConnected(address: String): Boolean {
        if (mConnectedDevice.isEmpty()) {
            return false
        }
        for(gatt in mConnectedDevice) {
            if (gatt.device.address.equals(address, ignoreCase = true)) {
                return true
            }
        }
        return false
    }

    /**
     * Returns null while the adapter is off. Otherwise it returns the adapter's device for the
     * address; the platform call rejects a malformed address with IllegalArgumentException.
     */
    override fun getRemoteDevice(address: String): BluetoothDevice? {
        return if (!mBluetoothAdapter.isEnabled) {
            null
        } else mBluetoothAdapter.getRemoteDevice(address)
    }

    /**
     * Delegates with a connect timeout of 0, which goes into BleConnectorSetting unchanged.
     */
    override fun connect(address: String) {
        connect(address, 0)
    }

    override fun connect(address: String, timeout: Int) {
        connect(address, BleConnectorSetting.Builder()
            .setConnectTimeout(timeout)
            .build()
        )
    }

    /**
     * Uses the same guard pattern as startScan: connect permission gives onError 1 and a disabled
     * adapter gives onError 2. There is no location check here.
     */
    override fun connect(address: String, connectorSetting: BleConnectorSetting) {
        if (!checkConnectPermission()) {
            LogUtil.e(TAG, "Without Bluetooth Connect permission")
            if (!mCallbackList.isEmpty()) {
                for (callback in synchronized(mCallbackList) { ArrayList(mCallbackList) }) {
                    if (callback == null) {
                        LogUtil.e(TAG, "Get null callback")
                        continue
                    }
                    callback.onError(1)
                }
            }
            return
        }

        if (!mBluetoothAdapter.isEnabled) {
            LogUtil.e(TAG, "Bluetooth not enabled")
            if (!mCallbackList.isEmpty()) {
                for (callback in synchronized(mCallbackList) { ArrayList(mCallbackList) }) {
                    if (callback == null) {
                        LogUtil.e(TAG, "Get null callback")
                        continue
                    }
                    callback.onError(2)
                }
            }
            return
        }

        // A connection attempt already in progress wins: this request is only logged and dropped,
        // and listeners get no callback.
        if (mBleConnector.isConnecting()) {
            LogUtil.e(TAG, "BleConnector is connecting")
            return
        } else if (isConnected(address)) {
            // Already connected: report the existing GATT as ready
            val connectedDevice = getConnectedDevice(address)
            // The non-null assertion relies on isConnected having just found an entry with the
            // same case-insensitive address test. Listeners get onDeviceReady right away, and no
            // new connection is made.
            val gattHolder = GattHolder(instance, connectedDevice!!)
            if (!mCallbackList.isEmpty()) {
                for (callback in synchronized(mCallbackList) { ArrayList(mCallbackList) }) {
                    if (callback == null) {
                        LogUtil.e(TAG, "Get null callback")
                        continue
                    }
                    callback.onDeviceReady(gattHolder)
                }
            }
            return
        }

        // Only an address that is neither being connected nor already tracked reaches the
        // connector.
        mBleConnector.connect(address, connectorSetting)
    }

    /**
     * Acts only while the connector is in the middle of a connection attempt. Handles already in
     * mConnectedDevice are not touched by this call.
     */
    override fun disconnect() {
        if (mBleConnector.isConnecting()) {
            mBleConnector.disconnect()
        }
    }

    override fun sendData(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, data: ByteArray, maxPacketLength: Int): BlePacket? {
        // Same as the five-argument overload, with no delay between packets.
        return sendData(gatt, characteristic, data, maxPacketLength, 0)
    }

    /**
     * Returns the queued packet so callers can match later transporter callbacks to it. Returns
     * null when the adapter is off or the transporter refuses to enqueue.
     */
    override fun sendData(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, data: ByteArray, maxPacketLength: Int, delayBetweenPacket: Int): BlePacket? {
        if (!mBluetoothAdapter.isEnabled) {
            LogUtil.e(TAG, "Bluetooth not enabled")
            return null
        }
        val packet = BlePacket.generatePacket(gatt, characteristic, data, maxPacketLength, 0, 0, delayBetweenPacket)
        return if (mBleTransporter.enQueue(packet, 0)) packet else null
    }

    override fun stopSendData(gatt: BluetoothGatt): Boolean {
        // Delegates to the transporter's skipMassPacket and returns its answer.
        return mBleTransporter.skipMassPacket()
    }

    /**
     * Tears down link state when Bluetooth goes off: stops any scan, disconnects the connector's
     * gatt and every tracked gatt, and resets the transporter.
     */
    fun onBluetoothTurnOff() {
        LogUtil.d(TAG, "onBluetoothTurnOff")
        if (mBleScanner.mIsScanning) {
            mBleScanner.stopScan()
        }
        if (mBleConnector.mGatt != null) {
            LogUtil.d(TAG, "Disconnect connector")
            mBleConnector.mGatt!!.disconnect()
        }
        if (!mConnectedDevice.isEmpty()) {
            for (gatt in mConnectedDevice) {
                gatt.disconnect()
            }
            // The list is cleared right away, without waiting for disconnect callbacks, so
            // isConnected returns false for every address from here on.
            mConnectedDevice.clear()
        }
        mBleTransporter.reset()
    }

    fun onBluetoothTurnOn() {
        LogUtil.d(TAG, "onBluetoothTurnOn")
        // Gives the connector the same lazily obtained adapter object again.
        mBleConnector.updateBluetoothAdapter(mBluetoothAdapter)
    }

    /**
     * Marks the connector as bonded only when the bonded device's address matches the connector's
     * current gatt, ignoring case. With no gatt, the event is ignored.
     */
    fun onDeviceBonded(device: BluetoothDevice) {
        if (mBleConnector.mGatt == null) {
            return
        }
        if (mBleConnector.mGatt!!.device.address.equals(device.address, ignoreCase = true)) {
            mBleConnector.setBonded(true)
        }
    }

    /**
     * Listens for bond-state changes on all versions, and for adapter state changes only on O and
     * above. On O and above, registration uses the three-argument form with RECEIVER_EXPORTED.
     */
    private fun registerBroadcastReceiver() {
        val filter = mBluetoothReceiver
        val intentFilter = IntentFilter()
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mContext.registerReceiver(
                filter,
                intentFilter,
                Context.RECEIVER_EXPORTED
            )
        } else {
            mContext.registerReceiver(filter, intentFilter)
        }
    }

    /**
     * Removing first means a handle that is already listed does not appear twice; after this call
     * it sits at the end of the list.
     */
    private fun addConnectedDevice(gatt: BluetoothGatt) {
        mConnectedDevice.remove(gatt)
        mConnectedDevice.add(gatt)
    }

    /**
     * Returns the first handle, in connection order, whose address matches ignoring case, or null
     * if none does.
     */
    private fun getConnectedDevice(address: String): BluetoothGatt? {
        if (mConnectedDevice.isEmpty()) {
            return null
        }
        for(gatt in mConnectedDevice) {
            if (gatt.device.address.equals(address, ignoreCase = true)) {
                return gatt
            }
        }
        return null
    }

    /**
     * Stops after the first case-insensitive match, so at most one entry is removed per call.
     */
    private fun removeConnectedDevice(address: String) {
        val iter = mConnectedDevice.iterator()
        while (iter.hasNext()) {
            if (iter.next().device.address.equals(address, ignoreCase = true)) {
                iter.remove()
                return
            }
        }
    }

    /**
     * Checks exactly one permission, chosen by SDK level: BLUETOOTH_SCAN on S and above, fine
     * location on Q and R, and coarse location below Q.
     */
    private fun checkScanPermission(): Boolean {
        val permissions = arrayOf<String>(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                Manifest.permission.BLUETOOTH_SCAN
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                Manifest.permission.ACCESS_FINE_LOCATION
            else
                Manifest.permission.ACCESS_COARSE_LOCATION
        )
        for (p in permissions) {
            if (ContextCompat.checkSelfPermission(mContext, p) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    private fun checkConnectPermission(): Boolean {
        // Below S the array is empty, so the loop never runs and the method returns true.
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            arrayOf<String>(Manifest.permission.BLUETOOTH_CONNECT)
        else emptyArray<String>()
        for (p in permissions) {
            if (ContextCompat.checkSelfPermission(mContext, p) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /**
     * True only below S. It pairs with startScan's location-services guard, which therefore
     * applies only on those versions.
     */
    private fun isRequireLocation(): Boolean {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            true
        } else false
    }

    companion object {
        @JvmField
        val TAG = "BleManager"

        /**
         * Written only by initialize; anyone can read it, and it stays null until initialize has
         * run.
         */
        var mInstance: BleManager? = null
            private set

        /**
         * The first call creates the instance. Later calls do nothing, even when they pass a
         * different Context.
         */
        fun initialize(context: Context) {
            if (mInstance == null) {
                mInstance = BleManager(context)
            }
        }

        /**
         * Uses a non-null assertion, so reading this before initialize has run throws
         * NullPointerException.
         */
        val instance: BleManager
            get() = mInstance!!
    }
}
