/*
 * Drives one BLE link at a time through connect, service discovery and notification setup, then
 * reports the device as ready. Public calls and GATT callbacks move the link through a fixed
 * chain: the connected callback schedules service discovery, the discovery result enables each
 * notify UUID in turn, and the last descriptor write ends in onDeviceReady. Every step is guarded
 * by one shared timeout runnable on a private handler thread. That runnable can re-post the step's
 * action a set number of times before it reports a failure code and tears the link down. The
 * connect state, the current GATT, the bond and discovery flags and the notify UUID list are
 * shared by all these paths, and reset() returns them to idle.
 */
package com.mirodex.blelibrary.kt.connect

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.mirodex.blelibrary.kt.util.ArrayUtil
import com.mirodex.blelibrary.kt.util.BluetoothUtil
import com.mirodex.blelibrary.kt.util.LogUtil
import java.util.UUID

/**
 * Implements IBleConnector for one device at a time; a new connect overwrites mGatt, the flags and
 * the shared timeout task of any earlier attempt.
 */
internal class BleConnector(
    private val mContext: Context,
    private var mBluetoothAdapter: BluetoothAdapter?
) : IBleConnector {
    /**
     * Used both as the log tag and as the name of the handler thread.
     */
    private val TAG = "BleConnector"
    /**
     * Receives every progress, data and failure event; each event is dropped while this is null.
     */
    private var mConnectCallback: IBleConnector.ICallback? = null

    /**
     * GATT of the current attempt, set on the main thread once connectGatt returns; reset() clears
     * it, and incoming callbacks are matched against its address.
     */
    var mGatt: BluetoothGatt? = null

    /**
     * After connect(address, setting) this is the same list object as setting.notifyUuid, so
     * reset() clearing it also empties the caller's list.
     */
    private var mNotifyUuid = ArrayList<String>()
    /**
     * Position in mNotifyUuid of the UUID being enabled; setServiceDiscovered sets it to 0 and
     * each descriptor write adds 1.
     */
    private var mAutoListeningUuidIndex = -1
    /**
     * When true, notifications wait until setBonded(true) as well as service discovery.
     */
    private var mNeedBonded: Boolean = false

    /**
     * Milliseconds before a connect attempt times out; a negative value schedules no timeout at
     * all.
     */
    private var mConnectTimeout = DEFAULT_CONNECT_TIMEOUT
    /**
     * Set by setServiceDiscovered; together with mOnBonded it gates tryToEnableNotification.
     */
    private var mOnServiceDiscovered: Boolean = false
    /**
     * Set by setBonded, either from outside or from the discovery handler when the device is
     * already bonded.
     */
    private var mOnBonded: Boolean = false

    /**
     * Extra connect attempts after the first times out; 0 means a single attempt.
     */
    private var mMaxRetry: Int = DEFAULT_MAX_RETRY
    /**
     * Delay in milliseconds before a connect retry is posted.
     */
    private var mRetryInterval: Int = DEFAULT_RETRY_INTERVAL

    /**
     * Holds one of the IBleConnector.CONNECT_STATE_* values and is changed only through
     * setConnectState.
     */
    private var mConnectState: Int = IBleConnector.CONNECT_STATE_IDLE

    /**
     * Holds what the current step needs in order to retry: its action, the retry budget and the
     * timing. A single instance is reused for every step, so setting up a new step overwrites the
     * last one.
     */
    abstract inner class TimeoutRunnable : Runnable {
        var taskId: Int = 0
        var address: String = ""
        var maxRetry: Int = 0
        var retried: Int = 0
        var retryTimeout: Int = 1000
        var retryInterval: Int = 100
        var action: Runnable? = null
        var gatt: BluetoothGatt? = null

        /**
         * Example: with maxRetry 2, the checks at retried 0 and 1 pass and the one at 2 fails, so
         * the action runs three times in all.
         */
        fun canRetry(): Boolean {
            return retried < maxRetry
        }

        fun resetRetry() {
            retried = 0
        }

        /**
         * Re-posts the stored action after retryInterval; the caller must schedule the next
         * timeout itself.
         */
        fun retry() {
            retried++
            mHandler.postDelayed(action!!, retryInterval.toLong())
        }
    }

    /**
     * The single timeout runnable for every step; removeTaskTimeout cancels only this runnable and
     * leaves an action that is already posted in the queue.
     */
    private val mTaskTimeout = object : TimeoutRunnable() {
        override fun run() {
            handleTaskTimeout()
        }
    }

    /**
     * Turns GATT events into handler calls or forwards them to mConnectCallback. These methods run
     * on whatever thread the Bluetooth stack uses, not on mHandler.
     */
    private val mGattCallback: BluetoothGattCallback = object : ExtendGattCallback() {

        override fun onPhyUpdate(gatt: BluetoothGatt, txPhy: Int, rxPhy: Int, status: Int) {
            super.onPhyUpdate(gatt, txPhy, rxPhy, status)
        }

        override fun onPhyRead(gatt: BluetoothGatt, txPhy: Int, rxPhy: Int, status: Int) {
            super.onPhyRead(gatt, txPhy, rxPhy, status)
        }

        // Intermediate states such as connecting or disconnecting are ignored; only fully
        // connected and fully disconnected take part in the state chain.
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            when (newState) {
                BluetoothProfile.STATE_CONNECTED -> {
                    handleOnGattConnected(gatt)
                }
                BluetoothProfile.STATE_DISCONNECTED -> {
                    handleOnGattDisconnected(gatt, status)
                }
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            handleOnServicesDiscovered(gatt, status)
        }

        // Older read callback without a value parameter; the value is read from the
        // characteristic.
        override fun onCharacteristicRead(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            status: Int
        ) {
            // The copy keeps the bytes passed on from changing if the characteristic is updated
            // again later.
            val characteristicValue = characteristic.getValue().clone()

            if (mConnectCallback != null) {
                mConnectCallback!!.onCharacteristicRead(gatt, characteristic, characteristicValue, status)
            }
        }

        // Newer overload that passes the value directly, so no copy is taken here.
        override fun onCharacteristicRead(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            value: ByteArray,
            status: Int
        ) {
            if (mConnectCallback != null) {
                mConnectCallback!!.onCharacteristicRead(gatt, characteristic, value, status)
            }
        }

        override fun onCharacteristicWrite(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            status: Int
        ) {
            if (mConnectCallback != null) {
                mConnectCallback!!.onCharacteristicWrite(gatt, characteristic, status)
            }
        }

        // Older form of the notification callback; it logs the bytes as hex and sends a copy on.
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            val characteristicValue = characteristic.getValue().clone()
            LogUtil.d(TAG, "onCharacteristicChanged : " + ArrayUtil.byteArrayToHexString(characteristicValue, " "))
            if (mConnectCallback != null) {
                mConnectCallback!!.onCharacteristicChanged(gatt, characteristic, characteristicValue)
            }
        }

        // Newer overload that forwards the given value without logging it.
        override fun onCharacteristicChanged(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            value: ByteArray
        ) {
            if (mConnectCallback != null) {
                mConnectCallback!!.onCharacteristicChanged(gatt, characteristic, value)
            }
        }

        override fun onDescriptorRead(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {

        }

        // Each descriptor write steps the notification chain on to the next UUID.
        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            handleOnDescriptorWrite(gatt, descriptor, status)
        }

        // MTU results are only logged and forwarded and do not change the connect state.
        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
            LogUtil.d(TAG, String.format("[%d]onMtuChanged : %d", status, mtu))
            if (mConnectCallback != null) {
                mConnectCallback!!.onMtuChanged(gatt, mtu, status)
            }
        }

        override fun onReadRemoteRssi(gatt: BluetoothGatt, rssi: Int, status: Int) {
            if (mConnectCallback != null) {
                mConnectCallback!!.onReadRemoteRSSI(gatt, rssi, status)
            }
        }

        override fun onServiceChanged(gatt: BluetoothGatt) {
        }
    }

    /**
     * Every timeout and every delayed step runs on the looper of this thread; connectGatt itself
     * is posted to the main looper instead.
     */
    private val mHandlerThread: HandlerThread = HandlerThread(TAG)
    /**
     * Assigned in init after the thread starts, since getLooper needs a running thread.
     */
    private val mHandler: Handler

    companion object {

        /**
         * Task ids stored in mTaskTimeout.taskId choose which timeout handler runs.
         */
        const val TASK_NONE: Int = 0
        const val TASK_CONNECT: Int = 1
        const val TASK_DISCONNECT: Int = 2
        const val TASK_DISCOVER_SERVICE: Int = 3
        const val TASK_ENABLE_NOTIFICATION: Int = 4

        /**
         * Default connect timeout is 6000 ms with no retries and no retry delay.
         */
        const val DEFAULT_CONNECT_TIMEOUT: Int = 6000
        const val DEFAULT_MAX_RETRY: Int = 0
        const val DEFAULT_RETRY_INTERVAL: Int = 0

    }

    /**
     * Starts the thread before the handler is built; nothing can be posted until this has run.
     */
    init {
        mHandlerThread.start()
        mHandler = Handler(mHandlerThread.getLooper())
    }

    /**
     * Uses the timeout, retry, bonding and UUID settings left by the last connect(address,
     * setting) call, or the defaults if there was none.
     */
    override fun connect(address: String) {
        LogUtil.d(TAG, "Bind to address $address")
        val bluetoothDevice = getRemoteDevice(mBluetoothAdapter, address)
        if (bluetoothDevice == null) {
            connectFailCallback(address, IBleConnector.ERROR_CANNOT_GET_BLUETOOTH_DEVICE);
            return
        }
        _connect(bluetoothDevice)
    }

    /**
     * Settings are stored only after the device lookup succeeds, so a bad address leaves the
     * earlier settings in place.
     */
    override fun connect(address: String, setting: BleConnectorSetting) {
        LogUtil.d(TAG, "Bind to address $address")
        val bluetoothDevice = getRemoteDevice(mBluetoothAdapter, address)
        if (bluetoothDevice == null) {
            connectFailCallback(address, IBleConnector.ERROR_CANNOT_GET_BLUETOOTH_DEVICE);
            return
        }
        mNeedBonded = setting.needBonded
        mConnectTimeout = setting.connectTimeout
        mNotifyUuid = setting.notifyUuid
        mMaxRetry = setting.retry
        mRetryInterval = setting.retryInterval

        _connect(bluetoothDevice)
    }

    /**
     * Does nothing while mGatt is null, which includes the time after reset() has run.
     */
    override fun disconnect() {
        if (mGatt != null) {
            removeTaskTimeout()
            // Asks the stack to disconnect; when the link was up, cleanup comes later through the
            // disconnected callback.
            mGatt?.disconnect()

            // An unknown address becomes an empty string, which is then passed to the
            // connected-device lookup.
            val address = mGatt?.getDevice()?.getAddress() ?: ""
            val bluetoothDevice = BluetoothUtil.getConnectGattDevice(mContext, address)
            // No connected device with that address means the attempt never got a link, so it is
            // reported as cancelled and the state is reset at once instead of waiting for a
            // callback.
            if (bluetoothDevice == null) {
                LogUtil.e(TAG, String.format("Device %s not connected, connect cancel", address))
                if (mConnectCallback != null) {
                    mConnectCallback!!.onConnectCancel(address)
                }
                reset()
            } else {
                LogUtil.e(TAG, String.format("Device %s connected, disconnect it", address))
            }
        }
    }

    /**
     * Returns true for every state except idle, including connected and service discovered, so it
     * is true from the start of a connect until reset().
     */
    override fun isConnecting(): Boolean {
        return mConnectState != IBleConnector.CONNECT_STATE_IDLE
    }

    override fun registerCallback(callback: IBleConnector.ICallback) {
        mConnectCallback = callback
    }

    override fun updateBluetoothAdapter(bluetoothAdapter: BluetoothAdapter?) {
        mBluetoothAdapter = bluetoothAdapter
    }

    /**
     * Drops all pending timeouts and posted actions so none fires after teardown.
     */
    override fun onDestroy() {
        mHandler.removeCallbacksAndMessages(null)
        mHandlerThread.quitSafely()
    }

    /**
     * Can be called from outside when bonding completes; it only moves on if services are already
     * discovered.
     */
    override fun setBonded(bonded: Boolean) {
        mOnBonded = bonded
        tryToEnableNotification()
    }

    /**
     * Setting the index to 0 before tryToEnableNotification makes the chain start at the first
     * notify UUID.
     */
    override fun setServiceDiscovered(discovered: Boolean) {
        mOnServiceDiscovered = discovered
        mAutoListeningUuidIndex = 0

        tryToEnableNotification()
    }

    /**
     * UUIDs added here are enabled in insertion order by the next chain.
     */
    override fun addNotifyUuid(uuid: String) {
        mNotifyUuid.add(uuid)
    }

    override fun clearNotifyUuid() {
        mNotifyUuid.clear()
    }

    private fun setConnectState(state: Int) {
        val oldState = mConnectState
        mConnectState = state
        LogUtil.d(TAG, String.format("Connect state changed %d -> %d", oldState, mConnectState))
    }

    /**
     * Clears the flags, reports onConnecting and then starts connectGatt with the connect timeout
     * armed.
     */
    @SuppressLint("MissingPermission")
    private fun _connect(bluetoothDevice: BluetoothDevice) {
        LogUtil.d(TAG, "_connect start")

        val connector = this

        try {
            mOnServiceDiscovered = false
            mOnBonded = false

            setConnectState(IBleConnector.CONNECT_STATE_CONNECTING)
            if (mConnectCallback != null) {
                mConnectCallback!!.onConnecting(bluetoothDevice.getAddress())
            }

            // Picks the connectGatt overload by API level: LE transport from API 23 and the 1M PHY
            // mask from API 26; autoConnect is always false.
            val runnable = Runnable {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mGatt =
                        bluetoothDevice.connectGatt(
                            connector.mContext,
                            false,
                            mGattCallback,
                            BluetoothDevice.TRANSPORT_LE,
                            BluetoothDevice.PHY_LE_1M_MASK
                        )
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mGatt = bluetoothDevice.connectGatt(
                        connector.mContext,
                        false,
                        mGattCallback,
                        BluetoothDevice.TRANSPORT_LE
                    )
                } else {
                    mGatt = bluetoothDevice.connectGatt(connector.mContext, false, mGattCallback)
                }

                // The timeout was armed before this runnable ran, so the new GATT is handed to it
                // here, but only while the connect task is still current.
                if (mGatt != null) {
                    if (mTaskTimeout.taskId == TASK_CONNECT) {
                        mTaskTimeout.gatt = mGatt!!
                    }
                }
            }
            // connectGatt is posted to the main looper; the same runnable is stored as the retry
            // action, so retries also run there.
            val mainHandler = Handler(Looper.getMainLooper())

            mainHandler.post(runnable)
            // mGatt is usually still null or the earlier GATT at this point, since the runnable
            // has only been posted.
            setupConnectTimeout(bluetoothDevice.getAddress(), mGatt, runnable)

        } catch (e: java.lang.Exception) {
            // An exception reports ERROR_CONNECT_FAIL, then tries to disconnect and cancels any
            // armed timeout.
            LogUtil.e(TAG, e.toString())
            connectFailCallback(bluetoothDevice, IBleConnector.ERROR_CONNECT_FAIL)
            disconnect()
            removeTaskTimeout()
        }

    }

    /**
     * Connect uses the configured retries: with timeout 6000, retry 1 and interval 500 the first
     * timeout fires at 6000 ms, connect is re-posted at 500 ms and the final timeout fires 6500 ms
     * later.
     */
    private fun setupConnectTimeout(address: String, gatt: BluetoothGatt?, action: Runnable) {
        mTaskTimeout.taskId = TASK_CONNECT
        mTaskTimeout.address = address
        mTaskTimeout.gatt = gatt
        mTaskTimeout.maxRetry = mMaxRetry
        mTaskTimeout.retried = 0
        mTaskTimeout.action = action
        mTaskTimeout.retryTimeout = mConnectTimeout
        mTaskTimeout.retryInterval = mRetryInterval
        setupTaskTimeout(mConnectTimeout)
    }

    /**
     * Discovery gets one retry: a timeout at 3000 ms re-posts discoverServices after 100 ms and
     * waits 3100 ms more before failing.
     */
    private fun setupDiscoverServiceTimeout(address: String, gatt: BluetoothGatt?, action: Runnable) {
        mTaskTimeout.taskId = TASK_DISCOVER_SERVICE
        mTaskTimeout.address = address
        mTaskTimeout.gatt = gatt
        mTaskTimeout.maxRetry = 1
        mTaskTimeout.retried = 0
        mTaskTimeout.action = action
        mTaskTimeout.retryTimeout = 3000
        mTaskTimeout.retryInterval = 100
        setupTaskTimeout(3000)
    }

    /**
     * Notification enabling has no retry, so the first 3000 ms timeout fails the whole connect.
     */
    private fun setupEnableNotificationTimeout(address: String, gatt: BluetoothGatt?, action: Runnable) {
        mTaskTimeout.taskId = TASK_ENABLE_NOTIFICATION
        mTaskTimeout.address = address
        mTaskTimeout.gatt = gatt
        mTaskTimeout.maxRetry = 0
        mTaskTimeout.retried = 0
        mTaskTimeout.action = action
        mTaskTimeout.retryTimeout = 3000
        mTaskTimeout.retryInterval = 100
        setupTaskTimeout(3000)
    }

    /**
     * A negative timeout leaves the step with no deadline.
     */
    private fun setupTaskTimeout(timeout: Int) {
        if (timeout < 0) {
            return
        }
        mHandler.postDelayed(mTaskTimeout, timeout.toLong())
    }

    private fun removeTaskTimeout() {
        mHandler.removeCallbacks(mTaskTimeout)
    }

    /**
     * Runs on mHandler when the current step did not finish in time. It either spends one retry or
     * passes the task to its timeout handler.
     */
    private fun handleTaskTimeout() {
        LogUtil.d(TAG, String.format("Task %d timeout", mTaskTimeout.taskId))
        // Timeout handlers run only once the retry budget is used up.
        if (!mTaskTimeout.canRetry()) {
            when (mTaskTimeout.taskId) {
                TASK_CONNECT -> {
                    handleConnectTimeout()
                }
                TASK_DISCONNECT -> {
                    handleDisconnectTimeout()
                }
                TASK_DISCOVER_SERVICE -> {
                    handleDiscoveryServiceTimeout()
                }
                TASK_ENABLE_NOTIFICATION -> {
                    handleEnableNotificationTimeout()
                }
            }
        } else {
            LogUtil.d(
                TAG,
                String.format(
                    "Retry task[%d] again, retry %d times", mTaskTimeout.taskId, mTaskTimeout.retried + 1
                )
            )

            // Disconnects the stale GATT before connectGatt is posted again.
            if (mTaskTimeout.taskId == TASK_CONNECT && mGatt != null) {
                LogUtil.d(TAG, "GATT not null, disconnect it first")
                mGatt!!.disconnect()
            }

            // The next deadline adds the retry delay so the re-posted action gets its full
            // retryTimeout.
            mTaskTimeout.retry()
            setupTaskTimeout(mTaskTimeout.retryTimeout + mTaskTimeout.retryInterval)
        }
    }

    /**
     * Reports ERROR_CONNECT_TIMEOUT and then closes down based on how far the attempt got.
     */
    private fun handleConnectTimeout() {
        LogUtil.d(TAG, "Connect timeout")
        connectFailCallback(mTaskTimeout.address, IBleConnector.ERROR_CONNECT_TIMEOUT)
        removeTaskTimeout()

        // The gatt is taken from the timeout task, which the connect runnable fills in only if
        // connectGatt has returned by then.
        val gatt = mTaskTimeout.gatt
        if (gatt == null) {
            LogUtil.i(TAG, "Connect timeout before getting a GATT object")
            reset()
        } else {
            LogUtil.i(TAG, "Disconnect GATT object")
            val address = gatt.device.address
            // If the device is not connected, no disconnected callback is expected, so the state
            // is reset here; otherwise reset waits for that callback.
            if (!BluetoothUtil.isGattDeviceConnected(mContext, address)) {
                gatt.disconnect()
                reset()
            } else {
                gatt.disconnect()
            }
        }
    }

    /**
     * Reports ERROR_DISCONNECT_TIMEOUT and resets in every branch; the connected check only
     * changes the log message.
     */
    private fun handleDisconnectTimeout() {
        LogUtil.d(TAG, "Disconnect timeout")
        connectFailCallback(mTaskTimeout.address, IBleConnector.ERROR_DISCONNECT_TIMEOUT)
        removeTaskTimeout()

        // Used only for logging whether the device still appears connected.
        if (mTaskTimeout.gatt != null) {
            if (BluetoothUtil.isGattDeviceConnected(mContext, mTaskTimeout.gatt!!.device.address)) {
                LogUtil.d(
                    TAG,
                    String.format(
                        "Still cannot disconnect %s, it may cause problem", mTaskTimeout.gatt!!.device.address
                    )
                )
                reset()
                return
            }
        }

        LogUtil.d(TAG, String.format("Device %s may already disconnected", mTaskTimeout.address))
        reset()
    }

    /**
     * Discovery, enable-notification and discovery-failure paths all end the same way: a failure
     * code, then disconnect() and its cancel-or-wait logic.
     */
    private fun handleDiscoveryServiceTimeout() {
        LogUtil.d(TAG, "Discovery service timeout")
        removeTaskTimeout()
        connectFailCallback(mTaskTimeout.address, IBleConnector.ERROR_DISCOVER_SERVICE_TIMEOUT)
        disconnect()
    }

    private fun handleEnableNotificationTimeout() {
        LogUtil.d(TAG, "Enable notification timeout")
        removeTaskTimeout()
        connectFailCallback(mTaskTimeout.address, IBleConnector.ERROR_ENABLE_NOTIFICATION_TIMEOUT)
        disconnect()
    }

    /**
     * Ignores events with no current GATT or from a different device; addresses are compared
     * case-insensitively.
     */
    private fun handleOnGattConnected(gatt: BluetoothGatt) {
        if (mGatt == null) {
            LogUtil.d(TAG, "We don't have any connected GATT object")
            return
        }

        if (!(gatt.device.address.equals(mGatt!!.device.address, true))) {
            LogUtil.d(
                TAG,
                String.format("Not match address : %s , Current = %s", gatt.device.address, mGatt!!.device.address)
            )
            return
        }

        setConnectState(IBleConnector.CONNECT_STATE_CONNECTED)
        if (mConnectCallback != null) {
            mConnectCallback!!.onConnected(gatt)
        }

        // Stops the connect timeout before the discovery timeout is armed in its place.
        removeTaskTimeout()

        val connector = this
        val discoverRunnable = Runnable {
            connector.discoverServices()
        }

        // Discovery starts 500 ms after the link is up; the same runnable is stored as the
        // discovery retry action.
        mHandler.postDelayed(discoverRunnable, 500)
        setupDiscoverServiceTimeout(gatt.device.address, gatt, discoverRunnable)

    }

    /**
     * Reports onDisconnected to the callback after the GATT is closed and the state reset.
     */
    private fun handleOnGattDisconnected(gatt: BluetoothGatt, status: Int) {
        LogUtil.d(TAG, String.format("Disconnect caused by [%d] %s", status, getGattStatusString(status)))
        // A non-zero status first clears the device's cached GATT table.
        if (status != 0) {
            refreshDeviceCache(gatt)
        }

        handleBleDisconnected(gatt)
        if (mConnectCallback != null) {
            mConnectCallback!!.onDisconnected(gatt.device.address, status)
        }
    }

    /**
     * Closes the given GATT and resets state; the state is marked disconnected and the timeout
     * removed only when the event belongs to the current device.
     */
    @SuppressLint("MissingPermission")
    private fun handleBleDisconnected(gatt: BluetoothGatt?) {
        LogUtil.d(
            TAG,
            String.format("Gatt device : %s, %s", gatt?.device?.name ?: "NULL", gatt?.device?.address ?: "NULL")
        )

        try {
            if (gatt == null) {
                LogUtil.w(TAG, "BluetoothGatt is null, cannot handle disconnection")
                return
            }

            // A disconnect from another device still closes that GATT and, through closeGatt,
            // resets this connector.
            if (mGatt != null) {
                LogUtil.d(TAG, "Current device = " + mGatt!!.device.address)
                if (gatt.device.address == mGatt!!.device.address) {
                    setConnectState(IBleConnector.CONNECT_STATE_DISCONNECTED)
                    removeTaskTimeout()
                }
            }

            // closeGatt always calls reset(), so the state ends idle even after it was marked
            // disconnected above.
            closeGatt(gatt)
        } catch (e: Exception) {
            LogUtil.e(TAG, e.toString())
        }

    }

    /**
     * Success goes on to notification setup; failure reports ERROR_DISCOVER_SERVICE_FAIL and
     * disconnects.
     */
    private fun handleOnServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        try {
            LogUtil.d(TAG, java.lang.String.format("onServicesDiscovered : %d", status))
            setConnectState(IBleConnector.CONNECT_STATE_SERVICE_DISCOVERED)

            removeTaskTimeout()

            // The callback hears about discovery before the status check, so it also gets failed
            // results.
            if (mConnectCallback != null) {
                mConnectCallback!!.onServicesDiscovered(gatt, status)
            }

            // Throwing here reuses the catch block's failure path.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                throw Exception("Discover service fail")
            }

            // setBonded goes first: its own attempt stops because discovery is not yet flagged,
            // and the setServiceDiscovered call after it then finds both flags set.
            if (gatt.device.bondState == BluetoothDevice.BOND_BONDED) {
                setBonded(true)
            }
            // If bonding is needed but not yet done, the chain waits here for a later
            // setBonded(true) call.
            setServiceDiscovered(true)

        } catch (e: java.lang.Exception) {
            LogUtil.e(TAG, e.toString())
            connectFailCallback(gatt.device, IBleConnector.ERROR_DISCOVER_SERVICE_FAIL)
            disconnect()

        }
    }

    /**
     * Advances the notification chain whatever the write status is; an exception, such as a
     * descriptor without a value, is only logged, and the pending 3000 ms timeout then fails the
     * connect.
     */
    private fun handleOnDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
        try {
            val charaUuid = descriptor.characteristic.uuid.toString()
            // Reads only the first byte of the descriptor value; the value written for
            // notifications starts with 1.
            val enabled = descriptor.value[0].toInt() == 1
            LogUtil.d(
                TAG,
                java.lang.String.format("Notify UUID %s is %s", charaUuid, if (enabled) "Enabled" else "Disabled")
            )

            if (mConnectCallback != null) {
                mConnectCallback!!.onNotificationEnabled(gatt)
            }

            // Clears the timeout for this UUID before autoEnableListening arms a new one.
            removeTaskTimeout()

            mAutoListeningUuidIndex++
            autoEnableListening(gatt)
        } catch (e: Exception) {
            LogUtil.e(TAG, e.toString())
        }

    }

    /**
     * Runs on mHandler as the delayed and retry action; a null GATT or a refused request reports
     * ERROR_DISCOVER_SERVICE_FAIL.
     */
    @SuppressLint("MissingPermission")
    private fun discoverServices() {
        try {
            if (mGatt == null) {
                throw Exception("bluetoothGatt is null !!!")
            }

            // Any running device discovery is cancelled before GATT service discovery starts.
            if (mBluetoothAdapter!!.isDiscovering) {
                mBluetoothAdapter!!.cancelDiscovery()
            }

            setConnectState(IBleConnector.CONNECT_STATE_SERVICE_DISCOVERING)
            // A false return means the request was not started, so no onServicesDiscovered will
            // come.
            if (!mGatt!!.discoverServices()) {
                LogUtil.e(TAG, "DiscoverServices failed throw exception")
                throw Exception("Discover sservice failed")
            }
        } catch (e: java.lang.Exception) {
            LogUtil.e(TAG, e.toString())
            removeTaskTimeout()
            if (mGatt != null) {
                connectFailCallback(mGatt!!.device, IBleConnector.ERROR_DISCOVER_SERVICE_FAIL)
                disconnect()
            }
        }
    }

    /**
     * Starts the chain only when bonding (if required) and discovery are both done and a GATT
     * exists; otherwise returns silently.
     */
    private fun tryToEnableNotification() {
        LogUtil.d(TAG, String.format("Bonded = %s,  serviceDiscovered = %s", mOnBonded, mOnServiceDiscovered))

        // mNeedBonded only has an effect together with setBonded.
        if (mNeedBonded && !mOnBonded) {
            return
        }

        if (!mOnServiceDiscovered) {
            return
        }

        if (mGatt == null) {
            return
        }

        setConnectState(IBleConnector.CONNECT_STATE_NOTIFICATION_ENABLING)

        if (mGatt != null) {
            autoEnableListening(mGatt!!)
        }
    }

    /**
     * Enables the notify UUIDs one at a time. Example: with [A, B] and index 0, A is enabled; its
     * descriptor write moves the index to 1 and B is enabled; the next write moves it to 2, which
     * equals the size, so onDeviceReady fires.
     */
    private fun autoEnableListening(gatt: BluetoothGatt) {
        // Finishing resets to idle, which also drops the mGatt reference and clears the UUID list.
        if (mNotifyUuid.isEmpty() || (mAutoListeningUuidIndex == mNotifyUuid.size)) {
            mConnectCallback?.onDeviceReady(gatt)
            reset()
        } else {
            val connector = this
            val runnable = Runnable {
                // The index is read when the runnable runs, not when it is posted; an index past
                // the end passes an empty UUID, which fails as an error.
                if (connector.mAutoListeningUuidIndex >= connector.mNotifyUuid.size) {
                    connector.startListening(gatt, "")
                } else {
                    val notifyUuid = connector.mNotifyUuid.get(connector.mAutoListeningUuidIndex);
                    connector.startListening(gatt, notifyUuid)
                }
            }

            // The same runnable is stored as the action of the enable-notification timeout.
            mHandler.post(runnable)
            setupEnableNotificationTimeout(gatt.device.address, gatt, runnable)
        }
    }

    /**
     * Looks up the characteristic by UUID in any discovered service; an empty UUID, an unknown
     * UUID or a malformed UUID string reports ERROR_ENABLE_NOTIFICATION_FAIL and disconnects.
     */
    @SuppressLint("MissingPermission")
    private fun startListening(bluetoothGatt: BluetoothGatt, notifyUuid: String) {
        try {
            LogUtil.d(
                TAG,
                String.format(
                    "Start listening [%s] %s %s",
                    bluetoothGatt.getDevice().getBondState(),
                    bluetoothGatt.getDevice().getName(),
                    notifyUuid
                )
            )

            // Throwing here sends the empty UUID down the same failure path as an unknown one.
            if (notifyUuid.isEmpty()) {
                throw Exception("UUID is empty")
            }

            val serviceList = bluetoothGatt.getServices()
            val notifyCharacteristic = getCharacteristic(serviceList, notifyUuid)

            if (notifyCharacteristic == null) {
                throw Exception("Cannot find notify UUID " + notifyUuid)
            } else {
                startListening(bluetoothGatt, notifyCharacteristic)
            }
        } catch (e: java.lang.Exception) {
            LogUtil.e(TAG, e.toString())
            connectFailCallback(bluetoothGatt.device, IBleConnector.ERROR_ENABLE_NOTIFICATION_FAIL)
            disconnect()
        }
    }

    /**
     * Turns on local notifications and then writes the descriptor. A false result gives no failure
     * callback; the enable-notification timeout reports it instead.
     */
    @SuppressLint("MissingPermission")
    private fun startListening(
        bluetoothGatt: BluetoothGatt,
        notifyCharacteristic: BluetoothGattCharacteristic
    ): Boolean {
        try {
            LogUtil.d(TAG, notifyCharacteristic.getUuid().toString())
            if (!mBluetoothAdapter!!.isEnabled) {
                disconnect()
                return false
            }

            // The descriptor is written only if enabling local notification succeeded.
            val isSet = setCharacteristicNotification(bluetoothGatt, notifyCharacteristic, true)
            var success = false
            if (isSet) {
                success = writeNotificationDescriptor(bluetoothGatt, notifyCharacteristic, true)
            }
            return success
        } catch (e: Exception) {
            LogUtil.e(TAG, e.toString())
            disconnect()
            return false
        }
    }

    private fun setDefaultWriteType(bluetoothGatt: BluetoothGatt, uuid: String) {
        setWriteType(bluetoothGatt, uuid, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)
    }

    /**
     * Looks up the write characteristic under a fixed service and changes its write type; any
     * exception is logged and the write type stays as it was.
     */
    private fun setWriteType(bluetoothGatt: BluetoothGatt, writeUuid: String, writeType: Int) {
        try {
            val serviceRoot = bluetoothGatt.getService(UUID.fromString("UUID_SERVICE_ROOT"))
            val writeCharacteristic = serviceRoot.getCharacteristic(UUID.fromString(writeUuid))
            setCharacteristicWriteType(writeCharacteristic, writeType)
        } catch (e: Exception) {
            LogUtil.e(TAG, e.toString())
        }
    }

    /**
     * Logs the write type before and after the change, along with the property bits.
     */
    private fun setCharacteristicWriteType(characteristic: BluetoothGattCharacteristic, writeType: Int) {
        val property = characteristic.getProperties()
        val before = characteristic.getWriteType()
        characteristic.setWriteType(writeType)
        LogUtil.d(
            TAG,
            java.lang.String.format("WriteType = %d -> %d, Property = %d", before, characteristic.getWriteType(), property)
        )
    }

    /**
     * Returns the first match while going through the services in list order, or null if no
     * service has the UUID.
     */
    private fun getCharacteristic(
        serviceList: List<BluetoothGattService>,
        uuid: String
    ): BluetoothGattCharacteristic? {
        var gattCharacteristic: BluetoothGattCharacteristic? = null
        val it: Iterator<BluetoothGattService> = serviceList.iterator()
        while (it.hasNext()) {
            // UUID.fromString is parsed again for each service and throws on a malformed string.
            gattCharacteristic = it.next().getCharacteristic(UUID.fromString(uuid))
            if (gattCharacteristic != null) {
                break
            }
        }
        return gattCharacteristic
    }

    /**
     * Changes only the local Android setting for the characteristic; a null GATT or an exception
     * gives false.
     */
    @SuppressLint("MissingPermission")
    private fun setCharacteristicNotification(
        bluetoothGatt: BluetoothGatt?,
        characteristic: BluetoothGattCharacteristic,
        isEnable: Boolean
    ): Boolean {
        var b = false
        try {
            if (bluetoothGatt == null) {
                LogUtil.d(TAG, "GATT device is null")
                throw java.lang.Exception("GATT device is null")
            }

            val setNotification = bluetoothGatt.setCharacteristicNotification(characteristic, isEnable)
            LogUtil.d(TAG, java.lang.String.format("SetNotification = %s", setNotification))
            b = setNotification
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return b
    }

    /**
     * Writes the standard Client Characteristic Configuration descriptor; a characteristic without
     * it returns false and nothing is written.
     */
    @SuppressLint("MissingPermission")
    private fun writeNotificationDescriptor(
        bluetoothGatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        isEnable: Boolean
    ): Boolean {
        // The write result is asynchronous; true only means the request was queued, and the
        // outcome arrives in onDescriptorWrite.
        val descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805F9B34FB"))
        if (descriptor == null) {
            LogUtil.d(TAG, "BluetoothGattDescriptor is null !!!!")
            return false
        } else {
            if (isEnable) {
                descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            } else {
                descriptor.value = BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
            }

            val write_descriptor = bluetoothGatt.writeDescriptor(descriptor)
            LogUtil.d(TAG, String.format("WriteDescriptor = %s", write_descriptor))
            return write_descriptor
        }
    }

    /**
     * Sets the state to idle and clears the flags, the GATT reference and the notify list. The
     * retry settings, the timeout task and mAutoListeningUuidIndex are left as they are.
     */
    private fun reset() {
        LogUtil.d(TAG, "Connector reset")
        setConnectState(IBleConnector.CONNECT_STATE_IDLE)

        mOnServiceDiscovered = false
        mOnBonded = false

        // Drops the reference without closing it; closing is done only by closeGatt.
        mGatt = null
        mNotifyUuid.clear()

    }

    /**
     * Closing the GATT releases its client slot; reset follows even when gatt is null.
     */
    @SuppressLint("MissingPermission")
    private fun closeGatt(gatt: BluetoothGatt?) {
        if (gatt != null) {
            LogUtil.d(TAG, "closeGatt")
            gatt.close();
        }
        reset()
    }

    /**
     * Returns null for a missing adapter or an empty address, and connect turns that into
     * ERROR_CANNOT_GET_BLUETOOTH_DEVICE.
     */
    private fun getRemoteDevice(
        bluetoothAdapter: BluetoothAdapter?,
        address: String
    ): BluetoothDevice? {
        if (bluetoothAdapter == null || address.isEmpty()) {
            return null
        }
        return bluetoothAdapter.getRemoteDevice(address)
    }

    /**
     * Calls the GATT's refresh method through reflection; any failure is only logged, and the
     * result is always false.
     */
    private fun refreshDeviceCache(gatt: BluetoothGatt): Boolean {
        LogUtil.i(TAG, "Refresh cache ");
        try {
            val refreshMethod = gatt.javaClass.getMethod("refresh")
            refreshMethod.invoke(gatt)
        } catch (e: Exception) {
            LogUtil.e(TAG, e.toString())
        }
        return false
    }

    /**
     * Both overloads report through onConnectFail, keyed by device address.
     */
    private fun connectFailCallback(bluetoothDevice: BluetoothDevice, errorCode: Int) {
        connectFailCallback(bluetoothDevice.getAddress(), errorCode)
    }

    private fun connectFailCallback(address: String, errorCode: Int) {
        if (mConnectCallback != null) {
            mConnectCallback!!.onConnectFail(address, errorCode)
        }
    }

    private fun disconnectFailCallback(address: String, errorCode: Int) {
        if (mConnectCallback != null) {
            mConnectCallback!!.onDisconnectFail(address, errorCode)
        }
    }

    /**
     * Maps a disconnect status to a readable name for logging; any code not listed gives
     * GATT_CONN_UNKNOWN.
     */
    fun getGattStatusString(status: Int): String {
        var str = "GATT_CONN_UNKNOWN"
        when (status) {
            0 -> {
                str = "GATT_SUCCESS"
            }
            1 -> {
                str = "HCI_UNKNOWN_BTLE_COMMAND"
            }
            2 -> {
                str = "HCI_UNKNOWN_CONNECTION_IDENTIFIER"
            }
            5 -> {
                str = "HCI_AUTHENTICATION_FAILURE"
            }
            6 -> {
                str = "HCI_PIN_OR_KEY_MISSING"
            }
            7 -> {
                str = "HCI_MEMORY_CAPACITY_EXCEEDED"
            }
            8 -> {
                str = "HCI_CONNECTION_TIMEOUT"
            }
            12 -> {
                str = "HCI_COMMAND_DISALLOWED"
            }
            18 -> {
                str = "HCI_INVALID_BTLE_COMMAND_PARAMETERS"
            }
            19 -> {
                str = "HCI_REMOTE_USER_TERMINATED_CONNECTION"
            }
            20 -> {
                str = "HCI_REMOTE_DEV_TERMINATION_DUE_TO_LOW_RESOURCES"
            }
            21 -> {
                str = "HCI_REMOTE_DEV_TERMINATION_DUE_TO_POWER_OFF"
            }
            22 -> {
                str = "HCI_LOCAL_HOST_TERMINATED_CONNECTION"
            }
            26 -> {
                str = "HCI_UNSUPPORTED_REMOTE_FEATURE"
            }
            30 -> {
                str = "HCI_INVALID_LMP_PARAMETERS"
            }
            31 -> {
                str = "HCI_UNSPECIFIED_ERROR"
            }
            34 -> {
                str = "HCI_LMP_RESPONSE_TIMEOUT"
            }
            36 -> {
                str = "HCI_LMP_PDU_NOT_ALLOWED"
            }
            40 -> {
                str = "HCI_INSTANT_PASSED"
            }
            41 -> {
                str = "HCI_PAIRING_WITH_UNIT_KEY_UNSUPPORTED"
            }
            42 -> {
                str = "HCI_HCI_DIFFERENT_TRANSACTION_COLLISION"
            }
            58 -> {
                str = "HCI_CONTROLLER_BUSY"
            }
            59 -> {
                str = "HCI_CONN_INTERVAL_UNACCEPTABLE"
            }
            60 -> {
                str = "HCI_DIRECTED_ADVERTISER_TIMEOUT"
            }
            61 -> {
                str = "HCI_CONN_TERMINATED_DUE_TO_MIC_FAILURE"
            }
            62 -> {
                str = "HCI_CONN_FAILED_TO_BE_ESTABLISHE"
            }
            133 -> {
                str = "GATT_ERROR_NOT_REACHABLE"
            }
            256 -> {
                str = "GATT_CONN_CANCEL"
            }
        }
        return str
    }

    /**
     * Base class for the GATT callback that adds connection-parameter logging and forwarding.
     */
    open inner class ExtendGattCallback : BluetoothGattCallback() {
        /**
         * Declared final so the callback object above cannot replace the forwarding; the whole
         * body is wrapped in a try so a failure in logging or forwarding is only logged.
         */
        final override fun onConnectionUpdated(
            gatt: BluetoothGatt,
            interval: Int,
            latency: Int,
            timeout: Int,
            status: Int
        ) {
            try {
                LogUtil.d(
                    TAG,
                    java.lang.String.format(
                        "Name = %s, Address = %s, Interval = %d, Latency = %d, timeout = %d, status = %d",
                        gatt.device.name,
                        gatt.device.address,
                        interval,
                        latency,
                        timeout,
                        status
                    )
                )

                if (mConnectCallback != null) {
                    mConnectCallback!!.onConnectionUpdated(gatt, interval, latency, timeout, status)
                }
            } catch (e: java.lang.Exception) {
                LogUtil.e(TAG, e.toString())
            }
        }
    }

}
