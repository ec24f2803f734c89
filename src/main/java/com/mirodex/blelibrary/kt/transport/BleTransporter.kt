/*
 * Serializes BLE characteristic writes: packets join a FIFO queue, and only one at a time becomes
 * mCurrentPacket, guarded by the busy flag and the mObject lock. Each write sends the chunk at the
 * packet's data index. onWrite, driven by the GATT write callback, keeps a mass packet moving
 * chunk by chunk, then marks the packet as waiting for a response, skipped or complete, and pulls
 * the next one. A polling timer thread compares the current packet's last update time with its
 * timeout and calls handleTimeout, which either re-sends the last chunk or drops the packet.
 * Registered callbacks get each write, mass progress, completion and skip.
 */
package com.mirodex.blelibrary.kt.transport

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothStatusCodes
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import androidx.annotation.RequiresApi
import com.mirodex.blelibrary.kt.module.PowerSavingThread
import com.mirodex.blelibrary.kt.util.LogUtil
import java.util.ArrayList

class BleTransporter : ITransporter {

    private val TAG: String = "BleTransporter"
    private val MAX_DATA_LENGTH = 20 // bytes
    private val SEND_DATA_MODE_NEXT = 1
    private val SEND_DATA_MODE_PENDING = 2
    private val SEND_DATA_MODE_RETRY = 3
    private val DEFAULT_TIMEOUT = 800   // millisecond
    // Data priority
    private var DATA_PRIORITY_NORMAL = 0
    private val DATA_PRIORITY_UI = 1
    private val DATA_PRIORITY_SYS = 2
    // Packet state
    private var STATE_PENDING = 0
    private val STATE_WRITING = 1
    private val STATE_WAIT_RESPONSE = 2
    private val STATE_COMPLETE = 3
    private val STATE_SKIP = 4
    // Send Data Mode
    private var SEND_DATA_MODE_DIRECT = 0

    var isTransporterBusy = false
    private val NEED_RESPONSE = true
    private var NO_RESPONSE = false

    /**
     * Created lazily by the first enQueue; popQueue always takes index 0, so packets leave in
     * arrival order.
     */
    private var mPacketQueue: ArrayList<BlePacket?>? = null // pending
    private val mObject = Any()
    private var mCallback: ITransporter.ICallback? = null
    /**
     * The packet in flight; null means nothing is being sent. The timer thread reads it, so the
     * timer runnable copies it into a local before use.
     */
    var mCurrentPacket: PacketState? = null

    private var mHandlerThread: HandlerThread = HandlerThread("BleTransporter")
    private var mHandler: Handler
    private var mTimerThread: PowerSavingThread

    init {
        mHandlerThread.start()
        mHandler = Handler(mHandlerThread.looper)
        // The timer ticks every 100 ms. Once the time since updateTime passes the packet's timeout
        // (e.g. timeout 800, write at t=0, tick at t=900), it pauses itself before handleTimeout.
        // Without the pause it would fire on every tick. Each new write restarts it through
        // start().
        mTimerThread = PowerSavingThread().apply {
            this.setLoopInterval(100) // Period time
            this.setRunnable {
                val state = mCurrentPacket
                if (state == null) {
                    mTimerThread.getIdle()
                } else {
                    if (System.currentTimeMillis() - state.updateTime > state.packetData.timeout) {
                        mTimerThread.pause()
                        // Perform timeout
                        handleTimeout()
                    }
                }
            }
        }
    }

    private fun lockTransporter() {
        isTransporterBusy = true
    }

    private fun releaseTransporter() {
        isTransporterBusy = false
    }

    private fun consumePacket() {
        mCurrentPacket = null
    }

    fun registerTransporterCallback(callback: ITransporter.ICallback?) {
        mCallback = callback
    }

    fun unregisterTransporterCallback() {
        mCallback = null
    }

    /**
     * Appends the packet and starts it at once if the transporter is idle; returns false only when
     * an exception was caught and logged.
     */
    fun enQueue(dataPacket: BlePacket?, priority: Int): Boolean {
        try {
            synchronized(mObject) {
                if (mPacketQueue == null)
                    mPacketQueue = ArrayList()

                mPacketQueue!!.add(dataPacket)
            }
            trySendPacket()

            return true
        } catch (e: Exception) {
            LogUtil.e(TAG, e.toString())
        }

        return false
    }

    private fun popQueue(): BlePacket? {
        if (mPacketQueue != null && mPacketQueue!!.isNotEmpty())
            return mPacketQueue!!.removeAt(0)

        return null
    }

    /**
     * Clears the queue, the current packet and the busy flag, so the next enQueue starts sending
     * at once.
     */
    fun reset() {
        consumePacket()

        if (mPacketQueue != null)
            mPacketQueue!!.clear()

        mCurrentPacket = null
        releaseTransporter()
    }

    /**
     * 強制取消當前執行的封包，並且嘗試送出下一個。
     * - Force consume current packet and release the transporter.
     */
    fun forceConsumeCurrentPacket() {
        consumePacket()
        releaseTransporter()
        // Try send next one
        trySendPacket()
    }

    /**
     * 將當前執行的 Mass 封包狀態改為 Skip 。
     * - Change state of current composed mass packet as state_skip.
     */
    fun skipMassPacket(): Boolean {
        // Check transmitting packet
        if (mCurrentPacket == null || mCurrentPacket?.packetData == null) {
            LogUtil.e(TAG, "Current packet is null")
            return false
        }

        LogUtil.e(TAG, "Change current packet state to skip")
        // A negative index also makes callbackOnWriteProgress drop progress reports. When onWrite
        // finishes a packet that needs no response, the size and index then differ, which selects
        // STATE_SKIP.
        mCurrentPacket!!.packetData.dataIndex = -1 // Change data index to -1, so the transporter will skip pending data.

        return true
    }

    /**
     * Remove pending packets of the given device address from the queue.
     */
    fun removeDevicePendingPacket(address: String) {
        if (mPacketQueue == null)
            return

        // Remove pending packet
        synchronized(mObject) {
            var i=0; while (i<mPacketQueue!!.size) {
                val packet = mPacketQueue!![i]!!
                if (packet.bluetoothGatt!!.device.address.equals(address, true)) {
                    mPacketQueue!!.removeAt(i)
                } else {
                    i += 1
                }
            }
        }
    }

    /**
     * 移除同裝置地址的封包。
     * - Remove packet of same device address.
     * @param address
     * @return
     */
    fun removeDevicePacket(address: String) : Boolean{
        removeDevicePendingPacket(address)

        // The packet in flight for that address is dropped and the next queued packet is started.
        if (mCurrentPacket != null && mCurrentPacket!!.packetData.bluetoothGatt!!.device.address.equals(address, true)) {
            forceConsumeCurrentPacket()
        }

        return true
    }

    /**
     * Try send packet if current transporter is not in busy.
     * - 嘗試送出資料，如果當前傳送器沒有正在執行封包。
     */
    private fun trySendPacket() {
        // Java monitors are reentrant, so sendNextPacket can take the same lock again. The busy
        // check and the pop happen as one step for callers that go through this lock.
        synchronized(mObject) {
            if (!isTransporterBusy) {
                sendNextPacket()
            } else {
                LogUtil.d(TAG, "Transporter is busy, skip")
            }
        }
    }

    /**
     * Send next packet from queue.
     * - 從佇列中拿出下一個封包。
     */
    private fun sendNextPacket() {
        synchronized(mObject) {
            val packet = popQueue()

            if (packet != null) {
                // A fresh PacketState starts with retried 0 and the state at its default of 0.
                mCurrentPacket = PacketState(packet)

                lockTransporter()

                sendDataOut(SEND_DATA_MODE_NEXT);
            } else {
                LogUtil.d(TAG, "Packet queue is empty, skip")
                mCurrentPacket = null // Consume packet
                releaseTransporter()
            }
        }
    }

    /**
     * Try re-sending packet after sending process is timeout.
     * - 嘗試重送封包(錯誤重送)，當傳送程序逾時。
     *   Behavior: Decrease BLEPacket's data index and increase state's retried value > send packet.
     */
    private fun reSendPacket() {
        // retried counts toward maxReSend. Stepping the index back makes the last chunk be sent
        // again: after chunk 2 is sent the index is 3, a timeout sets it to 2, and the resend
        // writes chunk 2 and moves it back to 3.
        mCurrentPacket!!.retried += 1
        mCurrentPacket!!.packetData.dataIndex -= 1
        sendDataOut(SEND_DATA_MODE_RETRY)
    }

    private fun sendDataOut(mode: Int): Boolean {
        // Devices on API 33 (TIRAMISU) and up use the writeCharacteristic overload that takes the
        // value and write type directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return _sendDataOut_API33(mode)
        }

        return _sendDataOut(mode)
    }

    /**
     * [Deprecated After Android 33]
     * Write packet data.
     * - 寫入資料。
     * @param mode
     * @return
     */
    @SuppressLint("MissingPermission")
    private fun _sendDataOut(mode: Int): Boolean {
        try {
            // Check data is complete
            if (mCurrentPacket!!.packetData.transportComplete()) {
                return false
            }

            // Prepare packet info
            val gatt = mCurrentPacket!!.packetData.bluetoothGatt!!

            // Entirely set data to characteristic
            mCurrentPacket!!.packetData.setDataToCharacteristic()

            // Switch state to writing
            mCurrentPacket!!.state = STATE_WRITING
            mCurrentPacket!!.updateTime = System.currentTimeMillis()
            // Restarting the timer on every write makes the timeout count from this write, not
            // from when the packet was queued.
            mTimerThread.start()
            return gatt.writeCharacteristic(mCurrentPacket!!.packetData.activeWriteCharacteristic)
        } catch (e: Exception) {
            LogUtil.e(TAG, e.toString())
        }

        return false;
    }

    /**
     * Write packet data.
     * - 寫入資料。
     * @param mode
     * @return
     */
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    @SuppressLint("MissingPermission")
    private fun _sendDataOut_API33(mode: Int): Boolean {
        try {
            // Check data is complete
            if (mCurrentPacket!!.packetData.transportComplete()) {
                return false;
            }

            // Check call writeCharacteristic
            if (mCurrentPacket!!.packetData.activeWriteCharacteristic == null) {
                return false;
            }

            // Prepare packet info
            val gatt = mCurrentPacket!!.packetData.bluetoothGatt!!

            // Current data chunk
            val packet = mCurrentPacket!!.packetData.getCurrentData()
            // Increase index of packet queue
            mCurrentPacket!!.packetData.increaseDataIndex()

            // Data chunk is empty.
            if (packet == null) {
                return false
            }

            // WriteType: DEFAULT / NO_RESPONSE
            val writeType = if ((mCurrentPacket!!.packetData)!!.dataList.size > 1) BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE else BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT

            // Switch state to writing
            mCurrentPacket!!.state = STATE_WRITING
            mCurrentPacket!!.updateTime = System.currentTimeMillis()
            mTimerThread.start()

            // Only BluetoothStatusCodes.SUCCESS counts; any other status code gives false.
            return gatt.writeCharacteristic(mCurrentPacket!!.packetData.activeWriteCharacteristic!!, packet, writeType) == BluetoothStatusCodes.SUCCESS
        } catch (e: Exception) {
            LogUtil.e(TAG, e.toString())
        }

        return false;
    }

    /**
     * Respond characteristic write by gatt callback.
     */
    fun onWrite() {
        // * Check transporter
        val currentPacket = mCurrentPacket
        if (currentPacket == null) {
            LogUtil.i(TAG, "Current packet is null")
            return;
        }

        // [ onWrite ]
        callbackOnWrite(currentPacket.packetData)

        // [ onWriteProgress ]
        if (currentPacket.packetData.type == BlePacket.PACKET_TYPE_MASS)
            // Progress is reported as the pair [total chunks, data index].
            callbackOnWriteProgress(currentPacket.packetData)

        // * Send mass packet with delay
        if (currentPacket.packetData.type == BlePacket.PACKET_TYPE_MASS) {
            try {
                val msPerPacket = currentPacket.packetData.delayPerPacket
                if (msPerPacket > 0) {
                    // Sleeps only the rest of the per-chunk gap, on the thread that called
                    // onWrite. Example: delayPerPacket 20 with 5 ms passed since the last write
                    // sleeps 15 ms.
                    if (System.currentTimeMillis() - currentPacket.updateTime < msPerPacket) {
                        Thread.sleep(msPerPacket.toLong() - (System.currentTimeMillis() - currentPacket.updateTime))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // True means the next chunk was handed to the stack, and its own onWrite will continue
            // the chain. False, whether nothing is left or the write failed, falls through to
            // settle the packet.
            if (sendDataOut(SEND_DATA_MODE_PENDING)) {
                return;
            }
        }

        // * Entire packet data sent
        if (currentPacket.packetData.needResponse) {
            currentPacket.state = STATE_WAIT_RESPONSE
        } else if (currentPacket.packetData.dataList.size != currentPacket.packetData.dataIndex) {
            currentPacket.state = STATE_SKIP
        } else {
            currentPacket.state = STATE_COMPLETE
        }

        // Update timer
        currentPacket.updateTime = System.currentTimeMillis()

        // A packet in STATE_WAIT_RESPONSE stays current and the transporter stays busy. Within
        // this class it is cleared only by a timeout, forceConsumeCurrentPacket,
        // removeDevicePacket or reset.
        when (currentPacket.state) {
            // Re-enable timer peek mode
            STATE_WAIT_RESPONSE -> mTimerThread.start()
            // Data has sent completely.
            STATE_COMPLETE -> {
                callbackTransportComplete(currentPacket.packetData)
                // With an empty queue, sendNextPacket clears the current packet and releases the
                // transporter.
                sendNextPacket() // Set up the packet completely, send next packet or release transporter for idle.
            }
            STATE_SKIP -> {
                callbackTransportSkip(currentPacket.packetData)
                sendNextPacket()
            }
        }
    }

    /**
     * Runs on the timer thread and holds the mObject lock while it acts on the current packet.
     */
    private fun handleTimeout() {
        LogUtil.d(TAG, "[ Transport - Timeout ]")

        synchronized(mObject) {
            val currentPacket = mCurrentPacket
            if (currentPacket == null) {
                return
            } else {
                LogUtil.d(TAG, String.format("State=%d, Retried=%d, MaxRetry=%d", currentPacket.state, currentPacket.retried, currentPacket.packetData.maxReSend))
            }

            // [ Data is writing, and retry times less than max retry ] >> reSendPacket()
            // [ Data is writing and retry times more than max retry ] >> consumePacket()
            // [ Packet is waiting response, and retry times less than max retry ]  >> reSendPacket()
            // [ Packet is waiting response, and retry times more than max retry ] >> consumePacket()

            when (currentPacket.state) {
                // Writing and waiting-for-response packets are both retried until retried reaches
                // maxReSend. With maxReSend 2, two resends happen and the third timeout drops the
                // packet. Other states are ignored.
                STATE_WRITING -> {
                    if (currentPacket.retried < currentPacket.packetData.maxReSend) {
                        reSendPacket()
                    } else {
                        // The busy flag must be cleared first, or trySendPacket would refuse to start
                        // the next packet.
                        consumePacket()
                        releaseTransporter()
                        trySendPacket()
                    }
                }
                STATE_WAIT_RESPONSE -> {
                    if (currentPacket.retried < currentPacket.packetData.maxReSend) {
                        reSendPacket()
                    } else {
                        consumePacket()
                        releaseTransporter()
                        trySendPacket()
                    }
                }
            }
        }
    }

    /**
     * Fire after packet pick one response from gatt callback.
     * @param ivBTPacket
     */
    private fun callbackTransportComplete(ivBTPacket: BlePacket) {
        if (mCallback != null)
            mCallback!!.onTransportComplete(ivBTPacket)
    }

    private fun callbackTransportSkip(ivBTPacket: BlePacket) {
        if (mCallback != null)
            mCallback!!.onTransportSkip(ivBTPacket)
    }

    private fun callbackOnWrite(ivBTPacket: BlePacket) {
        if (mCallback != null)
            mCallback!!.onWrite(ivBTPacket)
    }

    private fun callbackOnWriteProgress(ivBTPacket: BlePacket) {
        if (mCallback != null) {
            // A negative index, set by skipMassPacket, would give a meaningless progress value.
            if (ivBTPacket.dataIndex < 0) {
                LogUtil.e(TAG, "Data index is < 0, skip callback")
                return;
            }
            mCallback!!.onWriteProgress(intArrayOf(ivBTPacket.dataList.size, ivBTPacket.dataIndex))
        }
    }

    private fun callbackOnDisconnect(address: String) {
        if (mCallback != null)
            mCallback!!.onGattDisconnected(address)
    }

    /**
     * Packet state used for bluetooth transporter.
     */
    inner class PacketState(packetData: BlePacket) {

        // Packet data
        var packetData: BlePacket = packetData
        // Flags
        var priority: Int = 0
        var state: Int = 0
        var retried: Int = 0
        // Default is createTime
        var createTime: Long = System.currentTimeMillis()
        // Update time
        var updateTime: Long = System.currentTimeMillis()

    }

}
