/*
 * Receives system Bluetooth broadcasts and turns them into BleManager calls and broadcasts local
 * to the app. Adapter state changes and bond state changes are handled first, each ending with a
 * return. Every other action needs a device extra with a non-null name and goes on to the ACL
 * handler. A HandlerThread and its handler are kept in the companion object, so they are shared by
 * all receiver instances and created lazily on the first broadcast. The callback handler is also
 * static and set through registerCallbackHandler.
 */
package com.mirodex.blelibrary.kt.receiver

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.HandlerThread
import android.os.Message

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.mirodex.blelibrary.kt.manager.BleManager
import com.mirodex.blelibrary.kt.util.LogUtil
import com.mirodex.store.ntxcalendar.background.utils.SystemUtil

class BluetoothReceiver : BroadcastReceiver() {
    companion object {
        const val BLUETOOTH_DEVICE_DISCONNECTED = "BLUETOOTH_DEVICE_DISCONNECTED";
        const val BLUETOOTH_TURN_ON = "BLUETOOTH_TURN_ON";
        const val BLUETOOTH_TURN_OFF = "BLUETOOTH_TURN_OFF";
        const val ULANI_DEVICE_ACL_CONNECTED = "ULANI_DEVICE_ACL_CONNECTED"
        const val ULANI_DEVICE_ACL_DISCONNECTED = "ULANI_DEVICE_ACL_DISCONNECTED";

        /**
         * These companion fields persist across onReceive calls whichever receiver instance
         * handles them.
         */
        @SuppressLint("StaticFieldLeak")
        private var mCallbackHandler: Handler? = null;
        @SuppressLint("StaticFieldLeak")
        private var mThread: HandlerThread? = null;
        @SuppressLint("StaticFieldLeak")
        private var mTaskHandler: Handler? = null;

        /**
         * Messages passed to sendCallbackMessage go to this handler. Until it is registered, they
         * are silently dropped.
         */
        fun registerCallbackHandler(handler: Handler) {
            mCallbackHandler = handler;
        }
    }

    private val TAG: String = "BluetoothReceiver"
    private val PREFER_PREFIX_DEVICE_NAME = "ULANI";

    override fun onReceive(context: Context, intent: Intent) {
        LogUtil.d(TAG, intent?.action);

        val action = intent?.action;
        // A broadcast with a null or empty action is dropped before the handler thread is started.
        if (action.isNullOrEmpty()) {
            LogUtil.w(TAG, "Cannot get intent action, skip");
            return
        }

        initHandlerThread();
        val instance = BleManager.instance;
        // Action names are compared ignoring case.
        if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED, true)) {
            val state: Int = intent!!.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            LogUtil.d(TAG, "ACTION_STATE_CHANGED = $state");
            when (state) {
                BluetoothAdapter.STATE_ON -> {
                    // BleManager is told on every turn-on. The local broadcast below only happens
                    // while the app is in the foreground.
                    instance.onBluetoothTurnOn();

                    // Only push the bluetooth state out while the APP is in the foreground
                    if (!SystemUtil.isAppOnForeground(context)) {
                        LogUtil.d(TAG, "No need to do anything when APP is background");
                        return;
                    }
                    broadcastBluetoothTurnOn(context);
                }
                // Turn-off is reported at the TURNING_OFF stage, with the local broadcast sent
                // before BleManager is notified. Other adapter states are ignored but still return
                // here.
                BluetoothAdapter.STATE_TURNING_OFF -> {
                    broadcastBluetoothTurnOff(context);
                    instance.onBluetoothTurnOff();
                }
            }
            return;
        }

        if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED, true)) {
            val device = intent!!.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE);
            val bondPreviousState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1);
            val bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
            // Only the move from BONDING to BONDED counts. If the state extras are missing they
            // default to -1, which never matches.
            if (bondPreviousState == BluetoothDevice.BOND_BONDING && bondState == BluetoothDevice.BOND_BONDED) {
                instance.onDeviceBonded(device!!);
            }
            LogUtil.d(TAG, "ACTION_BOND_STATE_CHANGED : " + bondPreviousState + " -> " + bondState);
            return;
        }

        // Every action that reaches here needs a device with a name. ACL events from unnamed
        // devices therefore produce no broadcast.
        val device: BluetoothDevice? = intent!!.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (device == null) {
            LogUtil.w(TAG, "Cannot get bluetooth device, skip");
            return;
        }

        if (device.name == null) {
            LogUtil.w(TAG, "Cannot get device name, skip");
            return
        }

        LogUtil.d(TAG, java.lang.String.format("Bluetooth Action %s, address = %s ", action, device.address));
        handleBluetoothAclEvent(context, action, device);
    }

    /**
     * Builds the thread and its handler only once, while mThread is null.
     */
    private fun initHandlerThread() {
        if (mThread == null) {
            mThread = HandlerThread("BluetoothReceiverThread");
            mThread!!.start();
            mTaskHandler = Handler(mThread!!.looper)
        }
    }

    private fun releaseHandlerThread() {
        // Pending tasks are cleared before the looper is told to quit.
        mTaskHandler!!.removeCallbacksAndMessages(null);
        mTaskHandler = null;

        if (mThread != null) {
            mThread!!.quitSafely();
            mThread = null;
        }
    }

    private fun handleBluetoothAclEvent(context: Context, action: String?, bluetoothDevice: BluetoothDevice) {
        LogUtil.d(TAG, java.lang.String.format("handleBluetoothAclEvent = %s", action))
        // A connect event is broadcast only if the adapter exists, is enabled and the device name
        // starts with the preferred prefix. A disconnect event is broadcast for any named device.
        if (action == BluetoothDevice.ACTION_ACL_CONNECTED) {
            val btAdapter = BluetoothAdapter.getDefaultAdapter() ?: return;
            if (!btAdapter.isEnabled) return;
            val deviceName = bluetoothDevice.name;
            // 前綴判斷，只有是以這個字段開始的才去作連線
            if (!deviceName.startsWith(PREFER_PREFIX_DEVICE_NAME)) return;

            broadcastUlaniConnected(context);
        } else if (action == BluetoothDevice.ACTION_ACL_DISCONNECTED) {
            broadcastUlaniDisconnected(context);
        }
    }

    private fun sendCallbackMessage(msg: Message) {
        if (mCallbackHandler != null) {
            mCallbackHandler!!.sendMessage(msg);
        }
    }

    private fun broadcastDeviceDisconnected(context: Context) {
        val intent = Intent(BLUETOOTH_DEVICE_DISCONNECTED);
        localBroadcast(context, intent);
    }

    private fun broadcastBluetoothTurnOff(context: Context) {
        val intent = Intent(BLUETOOTH_TURN_OFF);
        localBroadcast(context, intent);
    }

    private fun broadcastBluetoothTurnOn(context: Context) {
        val intent = Intent(BLUETOOTH_TURN_ON);
        localBroadcast(context, intent);
    }

    private fun broadcastUlaniConnected(context: Context) {
        val intent = Intent(ULANI_DEVICE_ACL_CONNECTED);
        localBroadcast(context, intent);
    }

    private fun broadcastUlaniDisconnected(context: Context) {
        val intent = Intent(ULANI_DEVICE_ACL_DISCONNECTED);
        localBroadcast(context, intent);
    }

    private fun localBroadcast(context: Context, intent: Intent) {
        // LocalBroadcastManager delivers the intent only to receivers registered inside this
        // process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
