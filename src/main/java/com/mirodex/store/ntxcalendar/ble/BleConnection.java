/*
 * Drives one Bluetooth LE GATT connection to a single device through a fixed sequence: connect,
 * optional bond check, MTU negotiation, service discovery, a required-service check, enabling
 * characteristic notifications, and then ready, followed by disconnect, close and release. Public
 * calls, BluetoothGattCallback events and ACL or bond broadcasts all become message codes posted
 * to ConnectHandler, which feeds each one to action(), the single switch that advances STATE. Each
 * step either runs the next step inline or posts a delayed message, and the ordered STATE ids let
 * late messages be dropped. The Callback supplies the required service and characteristic UUIDs
 * and receives every event; Callback.Null is used whenever no caller callback is set. Callers run
 * initial(), then connect(), use sendData/readData after onReadyToWork, and finish with release().
 */
package com.mirodex.store.ntxcalendar.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Message;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One instance serves exactly one device and one lifetime: initial() is accepted only in
 * STATE.idle, and release ends in STATE.released, so a released instance cannot be initialised
 * again.
 */
public class BleConnection {
    private static final String TAG = BleConnection.class.getSimpleName();

    /**
     * Shared no-op callback; mcb falls back to it, so event calls in action() and the GATT
     * callback never need a null check.
     */
    private static Callback.Null mCbNull = new Callback.Null();

    /**
     * MSG_REQUEST_MTU treats an mMtuSz still equal to this value as "negotiation has not taken
     * effect yet" and asks again.
     */
    private final int MTU_DEFAULT_SIZE = 23;    // default mtu size
    /**
     * Passed to requestMtu(); the size actually granted arrives through onMtuChanged and is stored
     * in mMtuSz.
     */
    private final int MTU_SIZE_MAX = 517;       // request mtu size, max = 517

    Context               mContext;
    BleConnectGattCallback mGattCb;
    BluetoothDevice mDev;
    BluetoothGatt         mGatt;

    private ERR           mLastErr                  = null;
    private static final int MTU_REQUEST_TRY_COUNT   = 3;
    /**
     * Incremented on each MSG_REQUEST_MTU pass that still sees 23 bytes; once it reaches
     * MTU_REQUEST_TRY_COUNT, service discovery goes ahead at the default size.
     */
    int                   mMtuTryCnt = 0;   //if mtu 23 and  request mtu, try fail times
    /**
     * Cap checked by Active.setNotificationEnable against its own count.
     */
    private static final int MAX_TRY_NOTIFICATION_ENABLED = 3;
    boolean mflag_got_release_call = false;
    /**
     * Set by disconnect() so that any later disconnect() call returns at once.
     */
    boolean mflag_got_disconnect_call = false;
    /**
     * Written only through the synchronized setState(); the flow starts here, and initial()
     * requires this value.
     */
    STATE mState                           = STATE.idle;
    /**
     * These two guards ensure gatt.disconnect() and gatt.close() are each called at most once,
     * even though MSG_DISCONNECT and MSG_CLOSE can be handled more than once.
     */
    boolean mflag_gatt_disconnect_called            = false;
    boolean mflag_gatt_close_called                 = false;
    /**
     * Set when MSG_CHECK_BOND sees BOND_BONDING; MSG_READY_TO_WORK reads it to fire
     * onNotifyJustBond before onReadyToWork.
     */
    boolean mflag_bond_connection = false;
    ConnectHandler         mH                        = new ConnectHandler();
    /**
     * Queue of characteristics that still need notifications enabled, rebuilt by
     * MSG_PREPARE_ENABLE_NOTIFICATIONS for each connection.
     */
    ArrangeNotificationCharList mArrangeCharSetNotification = new ArrangeNotificationCharList();
    /**
     * Holds only the services found during MSG_CHECK_SERVICES, and only when the callback accepted
     * the check; it stays null before that and after a failed check, so getCharacteristic()
     * returns null then.
     */
    Map<UUID, BluetoothGattService> mMapService               = null;
    /**
     * Receives ACL and bond broadcasts; its ACL flags decide how MSG_CHECK_DISCONNECT ends the
     * connection.
     */
    Receiver               mBR                       = new Receiver();
    Callback mcb = mCbNull;
    /**
     * Updated by onMtuChanged; a caller can pass getMtuSize() to CharData.createInstance to bound
     * a payload.
     */
    int mMtuSz = MTU_DEFAULT_SIZE;

    /**
     * Last failure stage recorded by setLastErr; getLastErr() returns null until the first failure
     * or success is recorded.
     */
    public enum ERR {
        no_error,
        discover_services_failed,
        services_discovered_failed,
        services_check_failed,
        descriptor_check_failed
    }

    public ERR getLastErr() {
        return mLastErr;
    }

    /**
     * Synchronized on this instance, like setState, because it is called from both the handler
     * steps and the GATT callback.
     */
    private synchronized void setLastErr(ERR err) {
        LogUtil.i(TAG, "setLastErr = " + err);
        mLastErr = err;
    }

    /**
     * A null argument restores mCbNull; MSG_RELEASE uses this to drop the caller's callback once
     * onReleased has been delivered.
     */
    private void setCallback(Callback cb) {
        if (null == cb) {
            mcb = mCbNull;
        } else {
            mcb = cb;
        }
    }

    /**
     * 物件第一次使用前需要先被初始化.
     *
     * @param cb  處理ble事件的callback方法, 不可設定為null.
     * @param ctx 參數不可設定為null.
     * @param dev 參數不可設定為null.
     * @return 成功失敗 : true, false.
     */
    public boolean initial(Callback cb, Context ctx, BluetoothDevice dev) {
        // Accepted only from STATE.idle, so a second call, or a call after release, returns false
        // without touching any field.
        if (STATE.idle != mState) {
            LogUtil.e(TAG, "initial : ignored - already initial.");
            return false;
        }
        if (null == cb || null == ctx || null == dev) {
            LogUtil.e(TAG, "initial : error parameter.");
            return false;
        }
        setCallback(cb);
        mContext = ctx;
        mDev = dev;
        // The receiver is registered before any connect, so ACL broadcasts for this device are
        // already tracked when MSG_CHECK_DISCONNECT later inspects them.
        registerRecever();
        setState(STATE.initial);
        return true;
    }

    /**
     * 物件在不使用時必許要被反初始化以釋放相關資源.<br>
     * 呼叫端可依引用到onReleased() callback method後再作反初始化.<br>
     * 即使物件沒有disconnect也可被release.
     */
    public void release() {
        // Only posts MSG_RELEASE after 100 ms; action() then either starts a disconnect or, when
        // the state is already closed, finishes the release.
        mflag_got_release_call = true;
        LogUtil.i(TAG, "mflag_got_release_call = true");
        mH.sendMsg_release(100);
    }

    //在client在Destroy時，需要先呼叫此方法
    public void releaseImmediately(){
        // Tears down at once without using the state machine: the receiver is unregistered and the
        // GATT is disconnected and closed synchronously, while mState, the guard flags and the
        // callback stay as they are and no callback fires.
        unRegisterReceiver();
        if(mGatt != null){
            mGatt.disconnect();
            mGatt.close();
        }
    }

    /**
     * 呼叫此方法開始建立ble的連線.
     *
     * @return true / false.
     */
    public boolean connect() {
        if (null == mContext || null == mDev) {
            LogUtil.e(TAG, "connect() : null context or device !");
            return false;
        }
        // connect() works only once per instance, right after initial(); every later state,
        // including a failed connect, is rejected here.
        if (STATE.initial != mState) {
            LogUtil.e(TAG, "connect() : ignore - wrong state=" + mState);
            return false;
        }
        setState(STATE.prepare);
        // Returns whether MSG_CONNECT was posted; the connection result arrives later through
        // onConnected or onConnectFail.
        return mH.sendMsg_connect(0);
    }

    public boolean isDeviceFound()
    {
        // mGattCb is replaced on every MSG_CONNECT, so this is true only if the current attempt
        // has seen an onConnectionStateChange with GATT_SUCCESS.
        if(mGattCb != null && mGattCb.mflag_device_found == true) {
            LogUtil.i(TAG, "isDeviceFound : device found !");
            return true;
        }
        else
        {
            LogUtil.e(TAG, "isDeviceFound : Device not found !");
        }
        return false;
    }

    /**
     * 讓已建立連線的peripheral device斷掉連線.<br>
     * 或是取消建立中的連線.<br>
     * 通知由messageHandle直接非同步執行.<br>
     * 呼叫此method的結果會收到Callback->onDisconnected ...
     */
    void disconnect() {
        // Ignored after an earlier call or once the state is past ready; e.g. disconnecting (0x5a)
        // is greater than ready (0x50), so no second MSG_DISCONNECT is posted.
        if (this.mflag_got_disconnect_call || STATE.ready.mId < mState.mId) {
            LogUtil.i(TAG, "disconnect : ignore due to disconnect already in progress.");
            return;
        }else
        {
            LogUtil.i(TAG, "mflag_got_disconnect_call = true");
        }
        this.mflag_got_disconnect_call = true;
        // Posted after 100 ms; sendMsg_disconnect drops it if a MSG_DISCONNECT is already queued.
        mH.sendMsg_disconnect(100, "trigger by disconnect()");
    }

    public BluetoothDevice getBleDevice() {
        return mDev;
    }

    public BluetoothGattCharacteristic getCharacteristic(UUID S_UUID, UUID id) {
        // Both mGatt and mMapService are present only after a successful service check, so this
        // also returns null before the connection is ready.
        if (null == mGatt || null == mMapService) {
            LogUtil.e(TAG, "getCharacteristic : mGatt==null || mMapService==null !");
            return null;
        }
        // The lookup goes through mMapService, so only services the callback listed and that were
        // found on the device can be used here.
        BluetoothGattService service = mMapService.get(S_UUID);
        BluetoothGattCharacteristic ret = (null == service) ? null : service.getCharacteristic(id);
        LogUtil.i(TAG, "getCharacteristic - check - [" + id + "] ret=[" + (null == ret ? null : ret.getUuid()) + "]");
        return ret;
    }

    /**
     * CharacteristicWrite 傳送資料. 不能接受的資料 : null or empty(byte[]).
     *
     * @return 是否成功呼叫writeCharacteristic()給ble stack.<br> 註.成功呼叫只是代表資料有傳遞給ble stack排到傳送隊列, 實際傳送是由此method反回後BLE stack非同步去作. 此method return失敗通常代表server discovery沒作完成或失敗或是connection被斷掉.
     */
    public boolean sendData(BluetoothGattCharacteristic ch, CharData data) {
        // The CharData path relies on createInstance having already limited the length to 1..mtu
        // bytes.
        return characteristicWrite(ch, data.data);
    }

    public boolean sendData(BluetoothGattCharacteristic ch, byte[] data) {
        return characteristicWrite(ch, data);
    }

    private boolean characteristicWrite(BluetoothGattCharacteristic ch, byte[] data) {
        // Empty or null payloads are refused before the characteristic is touched.
        if (data == null || data.length <= 0) {
            LogUtil.e(TAG, "characteristicWrite - null data !");
            return false;
        }
        if (null == ch) {
            LogUtil.e(TAG, "characteristicWrite - null !");
            return false;
        }
        // The value is stored on the characteristic before the gatt check, so it remains set even
        // when this method then returns false.
        ch.setValue(data);
        if (null == mGatt) {
            LogUtil.e(TAG, "characteristicWrite - null gatt obj !");
            return false;
        }
        // A false return means the stack did not queue the write; the write outcome otherwise
        // arrives through onCharacteristicWrite and then onDataWrote.
        if (false == mGatt.writeCharacteristic(ch)) {
            LogUtil.e(TAG, "characteristicWrite - failed !");
            return false;
        }
        return true;
    }

    /**
     * Only queues the read; the value reaches the caller through onCharacteristicRead and
     * onDataRead, with null data on failure.
     */
    public boolean readData(BluetoothGattCharacteristic ch) {
        if (null == mGatt) {
            LogUtil.e(TAG, "readData - null gatt obj !");
            return false;
        }
        if (false == mGatt.readCharacteristic(ch)) {
            LogUtil.i(TAG,"readData - readCharacteristic failed !!");
            return false;
        }
        return true;
    }

    public int getMtuSize()
    {
        return mMtuSz;
    }

    /**
     * Setting the current state again only logs an error and leaves mState unchanged.
     */
    synchronized void setState(STATE s) {
        if (s != mState) {
            LogUtil.i(TAG, "setState : " + mState + " -> " + s);
            mState = s;
        } else {
            LogUtil.e(TAG, "setState : same state (" + s + ") - ignored !");
        }
    }

    public STATE getState() {
        return mState;
    }

    /**
     * Calling with delay 0 makes the step-to-step branches in action() run the next step inline
     * instead of posting a message.
     */
    int action(int msg) {
        return action(msg, 0, null);
    }

    /**
     * Executes one step of the connection flow for msg and chooses the next one. delay is
     * overloaded: where a branch tests it, 0 means "continue inline" and anything else means "post
     * the next message"; MSG_DISCONNECT instead passes it on as the delay before
     * MSG_CHECK_DISCONNECT. ConnectHandler calls with 0 for every code except MSG_DISCONNECT,
     * which gets 500. The return is STATE_FLOW_RET_CONTINUE when a branch clears must_out and
     * STATE_FLOW_RET_BREAK otherwise.
     */
    int action(int msg, long delay, Object obj) {
        boolean must_out = true;
        if (msg == MSG_CONNECT) {
            // A fresh BleConnectGattCallback per attempt resets its found/connected flags;
            // autoConnect is false, so a direct connection is attempted.
            setState(STATE.connecting);
            mGattCb = new BleConnectGattCallback();
            // API 26+ also forces the LE transport and the 1M PHY, API 23+ only the LE transport,
            // and older levels use the default connectGatt.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mGatt = mDev.connectGatt(mContext, false, mGattCb, BluetoothDevice.TRANSPORT_LE, BluetoothDevice.PHY_LE_1M_MASK);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mGatt = mDev.connectGatt(mContext, false, mGattCb, BluetoothDevice.TRANSPORT_LE);
            } else {
                mGatt = mDev.connectGatt(mContext, false, mGattCb);
            }
            // With no GATT object the state stays connecting and nothing else is scheduled; the
            // caller learns of it only through onConnectFail.
            if (null == mGatt) {
                mcb.onConnectFail();
            }
            must_out = false;
        } else if (msg == MSG_CHECK_BOND) {
            // A MSG_CHECK_BOND can still be queued after mGatt has been cleared by MSG_RELEASE, so
            // it is dropped here.
            if (null == mGatt) {
                LogUtil.i(TAG, "MSG_CHECK_BOND - mGatt==null - ignore out-of-date message.");
            } else {
                int state = mGatt.getDevice().getBondState();
                String strBond = dbg.bt_bond_state(state);
                // Bond checks are acted on only while waiting in check_bonding_status; a
                // broadcast-triggered check at any other time is just logged.
                if (STATE.check_bonding_status != mState) {
                    LogUtil.i(TAG, "MSG_CHECK_BOND : " + strBond + " ignored.");
                } else {
                    LogUtil.i(TAG, "MSG_CHECK_BOND : " + strBond);
                    switch (mGatt.getDevice().getBondState()) {
                        // Pairing is in progress; nothing is scheduled, and the next
                        // ACTION_BOND_STATE_CHANGED broadcast posts MSG_CHECK_BOND again to
                        // re-evaluate.
                        case BluetoothDevice.BOND_BONDING:
                            LogUtil.w(TAG, "MSG_CHECK_BOND - binding occurs !!! ");
                            mflag_bond_connection = true;
                            break;
                        // Not bonded yet: no step is scheduled, so the flow waits for a bond
                        // broadcast to post another check.
                        case BluetoothDevice.BOND_NONE:
                            break;
                        case BluetoothDevice.BOND_BONDED:
                            // From the handler delay is 0, so MTU negotiation starts in this same
                            // pass.
                            if (0 == delay) {
                                action(MSG_REQUEST_MTU);
                            } else {
                                mH.sendMsg_requestMtu(delay);
                            }
                            break;
                    }
                }
            }
        } else if (msg == MSG_REQUEST_MTU) {
            boolean bDiscoverServices = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Drops stale retries: for example the 1000 ms re-post from an earlier attempt
                // that lands after discovering_services (0x32), which is above request_mtu (0x29).
                if (STATE.request_mtu.mId < mState.mId) {
                    LogUtil.i(TAG, "ignore - drop out-of-date MSG_REQUEST_MTU. state=" + mState);
                    must_out = false;
                } else {
                    /*
                     * 消息流 :
                     *   onMtuChanged -> sendMsg_requestMtu(10ms delay) -> 本段程式被执行 -> 若mtu size !=23 -> 做service discovery
                     *                                                                       -> 若mtu size ==23 -> 做requestMtu -> 进onMtuChanged
                     */
                    if (mMtuTryCnt >= MTU_REQUEST_TRY_COUNT || getMtuSize() != MTU_DEFAULT_SIZE) {
                        bDiscoverServices = true;
                        LogUtil.i(TAG, "Decide mtu " + getMtuSize());
                    } else {
                        if (mState != STATE.request_mtu) {
                            setState(STATE.request_mtu);
                        }
                        mMtuTryCnt++;
                        // The request and its 1000 ms re-post form a timeout loop; onMtuChanged
                        // only shortens the wait by posting a re-check after 10 ms.
                        mGatt.requestMtu(MTU_SIZE_MAX);
                        mH.sendMsg_requestMtu(1000);
                    }
                }
            } else {
                LogUtil.i(TAG, "api level is below 21 - request mtu not supported !");
                bDiscoverServices = true;
            }
            if (bDiscoverServices) {
                LogUtil.i(TAG, "action - leave request_mtu state, do service discovery next. ");
                // Runs inline, so the MTU decision and the discoverServices() call happen in the
                // same handler pass.
                action(MSG_DISCOVER_SERVICES);
            }
        } else if (msg == MSG_DISCOVER_SERVICES) {
            setState(STATE.discovering_services);
            // When the stack refuses to start discovery the state stays discovering_services; the
            // caller is told through onDiscoverServicesFailed and no further step is scheduled.
            if (!mGatt.discoverServices()) {
                LogUtil.i(TAG, "MSG_DISCOVER_SERVICES : discoverServices() return failed");
                setLastErr(ERR.services_discovered_failed);
                mcb.onDiscoverServicesFailed();
            }
        } else if (msg == MSG_CHECK_SERVICES) {
            // Posted to the handler by onServicesDiscovered. Each UUID from serviceCheck_getUUIDs is
            // looked up, reported through onServiceCheck_found, and collected if present, but the
            // pass/fail verdict is whatever serviceCheck_getResult returns.
            mcb.onServicesDiscovered();
            Map<UUID, BluetoothGattService> map = new HashMap();

            BluetoothGattService gattService;
            for (UUID UUID : mcb.serviceCheck_getUUIDs()) {
                gattService = mGatt.getService(UUID);
                boolean find = (null != gattService);
                if (find) {
                    map.put(UUID, gattService);
                }
                mcb.onServiceCheck_found(UUID, find);
            }
            // Cleared first so that a failed check leaves no usable service map for
            // getCharacteristic or the notification step.
            mMapService = null;
            if (false == mcb.serviceCheck_getResult()) {
                setLastErr(ERR.services_check_failed);
                mcb.onServiceCheck_done(false);
                LogUtil.i(TAG, "MSG_CHECK_SERVICES : required service not found - sendMsg_disconnect() !");
                // The 1000 ms delay gives the callback's onServiceCheck_done handling time to run
                // before MSG_DISCONNECT tears the link down.
                mH.sendMsg_disconnect(1000, "trigger by MSG_CHECK_SERVICES");
            } else {
                mMapService = map;
                mcb.onServiceCheck_done(true);
                LogUtil.i(TAG, "MSG_CHECK_SERVICES - sendMsg_prepareEnableNotifications()");
                // Called inline with delay 0, so notifications are prepared in this same pass.
                if (0 == delay) {
                    action(MSG_PREPARE_ENABLE_NOTIFICATIONS);
                } else {
                    mH.sendMsg_prepareEnableNotifications(0);
                }
            }
        } else if (msg == MSG_PREPARE_ENABLE_NOTIFICATIONS) {
            // Rebuilds the queue from the accepted services; with nothing to enable, ready is
            // reached without entering setting_char_notifications.
            mArrangeCharSetNotification.reset(mGatt, mMapService, mcb);
            if (mArrangeCharSetNotification.listIsEmpty()) {
                mH.sendMsg_readyToWork(0);
                must_out = false;
            } else {
                setState(STATE.setting_char_notifications);
                if (0 == delay) {
                    action(MSG_CHAR_SET_NOTIFICATION);
                } else {
                    mH.sendMsg_charSetNotification(0);
                }
            }
        } else if (msg == MSG_CHAR_SET_NOTIFICATION) {
            // On a queued descriptor write the next step waits for onDescriptorWrite, which
            // records the status and runs MSG_CHAR_NOTIFICATION_ENABLED.
            if (true == mArrangeCharSetNotification.enableNotification(mGatt)) {
                LogUtil.i(TAG, "MSG_CHAR_SET_NOTIFICATION - wait onDescriptorWrite to notify write success !");
            } else {
                LogUtil.i(TAG, "MSG_CHAR_SET_NOTIFICATION - failed to enable notification.");
                // A null active item means the queue was already empty, so the flow goes straight
                // to ready.
                if (null == mArrangeCharSetNotification.mActive.item) {
                    mH.sendMsg_readyToWork(0);
                    must_out = false;
                } else {
                    // The failed item is marked done with GATT_FAILURE so
                    // MSG_CHAR_NOTIFICATION_ENABLED reports false for it and moves on to the next
                    // queued characteristic.
                    mArrangeCharSetNotification.mActive.setResult(BluetoothGatt.GATT_FAILURE, true);
                    mH.sendMsg_charNotificationEnabled(0);
                }
            }
        } else if (msg == MSG_CHAR_NOTIFICATION_ENABLED) {
            BleConnection.ArrangeNotificationCharList.Active active = mArrangeCharSetNotification.mActive;
            // Reports the outcome of the item just handled; isNotificationEnabled() is true only
            // when the descriptor write finished with GATT_SUCCESS.
            mcb.onCharacteristicNotification_enabled(
                    active.item.mBtService.getUuid(),
                    active.item.mBtChar.getUuid(),
                    active.isNotificationEnabled());

            // Each completion starts the next characteristic inline, so descriptor writes run
            // strictly one at a time.
            if (!mArrangeCharSetNotification.listIsEmpty()) {
                action(MSG_CHAR_SET_NOTIFICATION);
                must_out = false;
            } else {
                // The callback decides whether the collected results are good enough; false leads
                // to disconnect after 100 ms instead of ready.
                boolean result = mcb.characteristicNotification_getResult();
                mcb.onCharacteristicNotification_done(result);
                if (result) {
                    mH.sendMsg_readyToWork(0);
                } else {
                    LogUtil.i(TAG, "MSG_CHAR_NOTIFICATION_ENABLED : required characteristic notifications not enabled - sendMsg_disconnect() !");
                    mH.sendMsg_disconnect(100, "trigger by MSG_CHAR_NOTIFICATION_ENABLED");
                }
            }
        } else if (msg == MSG_READY_TO_WORK) {
            setState(STATE.ready);
            if (this.mflag_bond_connection)
            {
                // onNotifyJustBond fires only if BOND_BONDING was seen during this connection, and
                // always before onReadyToWork.
                mcb.onNotifyJustBond();
            }
            mcb.onReadyToWork();
        } else if (msg == MSG_BOND_FAILED) {
            mcb.onNotifyBondFail();

        } else if (msg == MSG_DISCONNECT) {
            // obj is the debug string given to sendMsg_disconnect; it is only logged.
            String dbg_str = "MSG_DISCONNECT:" + (String) obj;
            LogUtil.i(TAG, dbg_str);
            // The gatt disconnect is issued once; repeated MSG_DISCONNECT messages skip it and
            // only schedule another check.
            if (mGatt != null && !mflag_gatt_disconnect_called) {
                mGatt.disconnect();
                mflag_gatt_disconnect_called = true;
                setState(STATE.disconnecting);
            }
            // From the handler delay is 500, so the ACL state is checked half a second after
            // disconnect() was requested.
            mH.sendMsg_check_disconnect(delay);
        } else if (msg == MSG_CHECK_DISCONNECT) {
            if (STATE.closed != mState) {
                // The broadcast flags decide the path: an ACL link that came up must also go down
                // before onDisconnected, while one that never came up is closed at once.
                if (mBR.mflag_got_acl_connected) {
                    if (mBR.mflag_got_acl_disconnected) {
                        LogUtil.i(TAG, "MSG_CHECK_DISCONNECT - mflag_got_acl_disconnected");
                        setState(STATE.disconnected);
                        mcb.onDisconnected();
                        mH.sendMsg_close(50);
                    } else {
                        // Nothing is rescheduled here; the ACL-disconnected broadcast and
                        // onConnectionStateChange each post another MSG_CHECK_DISCONNECT.
                        LogUtil.i(TAG, "MSG_CHECK_DISCONNECT - wait acl disconnect");
                    }
                } else {
                    LogUtil.i(TAG, "MSG_CHECK_DISCONNECT - never connected before.");
                    // A link that never reached ACL connected is reported as a failed connect,
                    // then closed inline.
                    mcb.onConnected(false);
                    setState(STATE.closing);
                    action(MSG_CLOSE);
                }
            } else {
                LogUtil.i(TAG, "MSG_CHECK_DISCONNECT - igored - already in STATE.closed !");
            }
        } else if (msg == MSG_CLOSE) {
            // A wrong state is only logged; the close and release below still run.
            if (mState != STATE.disconnected && mState != STATE.closing) {
                LogUtil.e(TAG, "MSG_CLOSE : state error. state=[" + mState + "], should be [" + STATE.disconnected.name() + "]" + " or [" + STATE.closing.name() + "]");
            }
            if (mGatt != null && !mflag_gatt_close_called) {
                LogUtil.i(TAG, "MSG_CLOSE: mGatt.close().");
                mGatt.close();
                mflag_gatt_close_called = true;
            }
            // Every close runs MSG_RELEASE inline, so the instance is released after any
            // disconnect even if release() was never called.
            setState(STATE.closed);
            action(MSG_RELEASE);
        } else if (msg == MSG_RELEASE) {
            // States up to ready still hold a connection, so release first posts a disconnect; the
            // flow returns here through MSG_CLOSE.
            if (mState.mId <= STATE.ready.mId) {
                LogUtil.i(TAG, "MSG_RELEASE - send disconnect msg");
                mH.sendMsg_disconnect(0, "trigger by MSG_RELEASE");
            } else {
                // Only the closed state finishes release; disconnecting, disconnected and closing
                // wait for MSG_CLOSE to call back in.
                if (mState == STATE.closed) {
                    if (mState == STATE.released)
                        return STATE_FLOW_RET_CONTINUE;
                    // onReleased is delivered before setCallback(null) so the caller's callback
                    // still receives it.
                    mcb.onReleased();

                    setState(STATE.released);
                    mGatt = null;
                    unRegisterReceiver();
                    // Clears every pending message, including MTU retries and disconnect checks,
                    // so nothing runs after release.
                    mH.removeCallbacksAndMessages(null);
                    setCallback(null);
                } else {
                    LogUtil.i(TAG, "MSG_RELEASE : state=" + mState + " disconnect is already in progress - ignore.");
                }
            }
        }
        if (must_out) {
            return STATE_FLOW_RET_BREAK;
        } else {
            return STATE_FLOW_RET_CONTINUE;
        }
    }

    /**
     * Enabling takes two steps: the local notification flag, then a write of the client
     * configuration descriptor. A true return only means the write was queued; its status arrives
     * in onDescriptorWrite.
     */
    private static boolean setCharNotification(BluetoothGatt gatt, BluetoothGattCharacteristic ch, boolean bSet) {
        if (false == gatt.setCharacteristicNotification(ch, bSet)) {
            LogUtil.e(TAG, "setCharNotification - setCharacteristicNotification - failed !");
            return false;
        }
        BluetoothGattDescriptor descriptor = ch.getDescriptor(Descriptor.CLIENT_CHAR_CONFIG);
        if (null == descriptor) {
            LogUtil.e(TAG, "setCharNotification - getDescriptor - failed !");
            return false;
        }
        descriptor.setValue(bSet ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        if (false == gatt.writeDescriptor(descriptor)) {
            LogUtil.e(TAG, "setCharNotification - writeDescriptor - failed !");
            return false;
        }
        return true;
    }

    /**
     * Requires the context set by initial(); mcb is never null because setCallback substitutes
     * mCbNull.
     */
    private boolean registerRecever() {
        if (mcb != null && mContext != null) {
            mBR.register(mContext);
            return true;
        }
        LogUtil.e(TAG, "registerReceiver - failed to get context.");
        return false;
    }

    private boolean unRegisterReceiver() {
        if (mcb != null && mContext != null) {
            mBR.unRegister(mContext);
            return true;
        }
        LogUtil.e(TAG, "registerReceiver - failed to get context.");
        return false;
    }

    /**
     * Pairs a characteristic with the service it was found in, so completion reports can name both
     * UUIDs.
     */
    class NotificationChar {
        public NotificationChar(BluetoothGattService s, BluetoothGattCharacteristic c) {
            mBtService = s;
            mBtChar = c;
            LogUtil.i(TAG, "NotificationChar[S,C]:[" + mBtService.getUuid().toString() + ", " + mBtChar.getUuid().toString() + "]");
        }

        BluetoothGattService mBtService;
        BluetoothGattCharacteristic mBtChar;
    }

    /**
     * Queue of characteristics waiting for notifications, plus the one currently being enabled in
     * mActive; items are removed from the front one per step.
     */
    class ArrangeNotificationCharList {
        ArrayList<NotificationChar> mListChar;
        ArrangeNotificationCharList.Active mActive;
        BluetoothGatt mGatt;

        /**
         * Tracks the characteristic whose descriptor write is in flight and its outcome, filled
         * either by onDescriptorWrite or by the failure path in MSG_CHAR_SET_NOTIFICATION.
         */
        class Active {
            NotificationChar item;
            int gattStatus;
            /**
             * reset(NotificationChar) clears count, so the MAX_TRY_NOTIFICATION_ENABLED limit
             * applies to each characteristic separately.
             */
            int count = 0;
            boolean isRunning = false;
            boolean isDone = false;

            Active() {
                this.reset();
            }

            void reset() {
                item = null;
                gattStatus = BluetoothGatt.GATT_SUCCESS;
                isDone = false;
                isRunning = false;
            }

            void reset(NotificationChar cur) {
                item = cur;
                count = 0;
                gattStatus = BluetoothGatt.GATT_SUCCESS;
                isDone = false;
                isRunning = false;
            }

            void setResult(int gattStatus, boolean isDone) {
                this.gattStatus = gattStatus;
                this.isDone = isDone;
            }

            /**
             * Requires both a finished write and GATT_SUCCESS; the default status is success, so
             * isDone is what separates "not finished yet" from "succeeded".
             */
            boolean isNotificationEnabled() {
                return this.isDone && this.gattStatus == BluetoothGatt.GATT_SUCCESS;
            }

            boolean setNotificationEnable(BluetoothGatt gatt) {
                // With a cap of 3: calls one to three raise count to 1, 2 and 3 and each attempt
                // the write; the fourth call sees 3 and returns false without writing.
                if (count == MAX_TRY_NOTIFICATION_ENABLED) {
                    LogUtil.e(TAG, "setNotificationEnable  : failed to enable after retry " + (MAX_TRY_NOTIFICATION_ENABLED - 1) + " times.");
                    return false;
                }
                count++;
                return BleConnection.setCharNotification(gatt, this.item.mBtChar, true);
            }
        }

        /**
         * For each accepted service the callback names the characteristics to enable; a null list
         * skips the service, and a UUID missing from the service is logged and left out.
         */
        private ArrayList<NotificationChar> getNotificationCharList(Map<UUID, BluetoothGattService> mapService, BleConnection.Callback
                cb) {
            ArrayList<NotificationChar> list = new ArrayList<>();
            List<UUID> listChrId;
            BluetoothGattCharacteristic ch;

            // The map is a HashMap, so the order in which services are queued is not defined.
            for (UUID sUuid : mapService.keySet()) {
                BluetoothGattService cur = mapService.get(sUuid);
                listChrId = cb.characteristicNotification_getUUIDs(sUuid);
                if (null == listChrId)
                    continue;
                for (UUID cUuid : listChrId) {
                    ch = cur.getCharacteristic(cUuid);
                    if (null == ch) {
                        LogUtil.e(TAG, " getNotificationCharList - failed to get char [" + cUuid + "]");
                    } else {
                        list.add(new NotificationChar(cur, ch));
                    }
                }
            }
            return list;
        }

        /**
         * Called once per connection after the service check; the previous queue is replaced
         * rather than appended to.
         */
        void reset(BluetoothGatt gatt, Map<UUID, BluetoothGattService> mapService, BleConnection.Callback cb) {
            mGatt = gatt;
            mListChar = getNotificationCharList(mapService, cb);
            mActive.reset();
        }

        /**
         * Builds an empty queue and one Active that is reused for the whole lifetime of this
         * instance.
         */
        private ArrangeNotificationCharList() {
            mListChar = new ArrayList<>();
            mActive = new ArrangeNotificationCharList.Active();
        }

        boolean listIsEmpty() {
            return 0 == mListChar.size();
        }

        /**
         * On an empty queue the active item is cleared and false is returned, which
         * MSG_CHAR_SET_NOTIFICATION reads as "nothing left".
         */
        boolean enableNotification(BluetoothGatt gatt) {
            if (listIsEmpty()) {
                mActive.reset();
                return false;
            } else {
                LogUtil.i(TAG, "enableNotification : mListChar.size()=" + mListChar.size());
                // Taking index 0 keeps the callback-supplied order within each service.
                NotificationChar ch = rmItem(0);
                mActive.reset(ch);
                return mActive.setNotificationEnable(gatt);
            }
        }

        NotificationChar rmItem(int index) {
            // Out-of-range indexes return null instead of throwing.
            if (index < 0 || mListChar.size() <= index) {
                LogUtil.e(TAG, "rmItem - index out-of-range.(index=" + index + ")");
                return null;
            }
            return mListChar.remove(index);
        }
    }

    /**
     * Wraps a payload whose length was checked against an MTU; callers obtain it only through
     * createInstance because the constructor is private.
     */
    public static class CharData {
        protected byte[] data;

        static BleConnection.CharData createInstance(byte[] data, int mtu) {
            // Accepts 1..mtu bytes: with mtu 247, a 247-byte array gives an instance, while 248
            // bytes or an empty array gives null.
            if (0 < data.length && data.length <= mtu) {
                return new BleConnection.CharData(data);
            }
            return null;
        }

        private CharData(byte[] data) {
            this.data = data;
        }
    }

    /**
     * Handler message codes; action() and ConnectHandler.handleMessage both dispatch on these same
     * values.
     */
    static final int MSG_CONNECT                      = 10;
    static final int MSG_CHECK_BOND                   = 20;
    static final int MSG_REQUEST_MTU                  = 21;
    static final int MSG_DISCOVER_SERVICES            = 30;
    static final int MSG_CHECK_SERVICES               = 40;
    static final int MSG_PREPARE_ENABLE_NOTIFICATIONS = 50;
    static final int MSG_CHAR_SET_NOTIFICATION        = 51;
    static final int MSG_CHAR_NOTIFICATION_ENABLED    = 53;
    static final int MSG_READY_TO_WORK                = 55;
    static final int MSG_BOND_FAILED                  = 65; //Bond None
    static final int MSG_DISCONNECT                   = 60;
    static final int MSG_CHECK_DISCONNECT = 61;
    static final int MSG_CLOSE = 70;
    static final int MSG_RELEASE                      = 80;

    /**
     * Returned by action() depending on must_out.
     */
    private static final int STATE_FLOW_RET_BREAK    = -1;
    private static final int STATE_FLOW_RET_CONTINUE = 0;

    /**
     * Ids rise in flow order, so comparisons on mId mean "earlier or later in the flow": for
     * example ready (0x50) is below disconnecting (0x5a).
     */
    public enum STATE {
        idle(0x00),
        initial(0x01),
        prepare(0x0a),
        connecting(0x14),
        connected(0x1e),
        check_bonding_status(0x28),
        request_mtu(0x29),
        discovering_services(0x32),
        services_discovered(0x3c),
        setting_char_notifications(0x46),
        ready(0x50),
        disconnecting(0x5a),
        disconnected(0x64),
        closing(0x6e),
        closed(0x78),
        released(0x82);

        public int mId;

        STATE(int id) {
            this.mId = id;
        }

        /**
         * Reverse lookup from an id to its state; for example 0x50 gives ready, and an id matching
         * no state gives null.
         */
        static STATE getState(int iConnectionStateID) {
            if (iConnectionStateID == idle.mId)
                return idle;
            if (iConnectionStateID == initial.mId)
                return initial;
            if (iConnectionStateID == prepare.mId)
                return prepare;
            if (iConnectionStateID == connecting.mId)
                return connecting;
            if (iConnectionStateID == connected.mId)
                return connected;
            if (iConnectionStateID == check_bonding_status.mId)
                return check_bonding_status;
            if (iConnectionStateID == request_mtu.mId)
                return request_mtu;
            if (iConnectionStateID == BleConnection.STATE.discovering_services.mId)
                return BleConnection.STATE.discovering_services;
            if (iConnectionStateID == services_discovered.mId)
                return services_discovered;
            if (iConnectionStateID == setting_char_notifications.mId)
                return setting_char_notifications;
            if (iConnectionStateID == ready.mId)
                return ready;
            if (iConnectionStateID == disconnecting.mId)
                return disconnecting;
            if (iConnectionStateID == disconnected.mId)
                return disconnected;
            if (iConnectionStateID == closing.mId)
                return closing;
            if (iConnectionStateID == closed.mId)
                return closed;
            if (iConnectionStateID == released.mId)
                return released;
            return null;
        }
    }


    /**
     * Supplies the connection's requirements (bonding, service and characteristic UUIDs, pass/fail
     * verdicts) and receives every event; methods are called from the handler steps and from
     * BleConnectGattCallback.
     */
    public interface Callback {
        //下面這些有已經內建的callback method
        boolean checkBondIsRequired();

        void onConnectFail();

        void onNotifyJustBond();
        //whether connected success, false=connect fail
        void onConnected(boolean connect_success);

        int onRequestUserDefinedMtuSize();

        void onDiscoverServicesFailed();

        void onServicesDiscoveredFailed();

        void onServicesDiscovered();

        void onServiceCheck_found(UUID serviceId, boolean found);

        void onServiceCheck_done(boolean result);

        //顯示character enable noti 成功或失敗.<br> private GattCallback's onDescriptorWrite will call this, return true/false if enable/disable success !
        void onCharacteristicNotification_enabled(UUID sUuid, UUID cUuid, boolean bSet);

        //bSet: true -> success / false -> fail !
        void onCharacteristicNotification_done(boolean bSet);

        void onNotifyBondFail();

        void onReadyToWork();

        void onDataReceived(UUID serviceuuid, byte[] rx);

        void onDataRead(UUID charUuid, byte[] data, boolean readsuc);

        void onDataWrote(UUID charUuid, boolean writesuc);

        void onDisconnected();

        void onReleased();

        //return: true -> required services found, false -> required services not found
        boolean serviceCheck_getResult();
        //return: uuids of the services to check
        List<UUID> serviceCheck_getUUIDs();

        List<UUID> characteristicNotification_getUUIDs(UUID sUuid);

        boolean characteristicNotification_getResult();

        void onConnectionIntervalChanged(BluetoothGatt gatt, int interval, int latency, int timeout, int status);

        /**
         * Default used before initial() and after release: every method only logs, and the query
         * methods return false, 0 or null.
         */
        class Null implements Callback {

            @Override
            public boolean checkBondIsRequired() {
                LogUtil.i(TAG, "Null.checkBondIsRequired");
                return false;
            }

            @Override
            public void onConnectFail() {
                LogUtil.i(TAG, "Null.onConnectFail - failed to generate gatt instance !");
            }

            @Override
            public void onNotifyJustBond() {
                LogUtil.i(TAG, "Null.onNotifyJustBond()");
            }

            @Override
            public void onConnected(boolean connect_success) {
                LogUtil.i(TAG, "Null.onConnected");
            }

            @Override
            public int onRequestUserDefinedMtuSize() {
                LogUtil.i(TAG, "Null.onRequestUserDefinedMtuSize");
                return 0;
            }

            @Override
            public void onDiscoverServicesFailed() {
                LogUtil.i(TAG, "Null.onDiscoverServicesFailed");
            }

            @Override
            public void onServicesDiscoveredFailed() {
                LogUtil.i(TAG, "Null.onServicesDiscoveredFailed");
            }

            @Override
            public void onServicesDiscovered() {
                LogUtil.i(TAG, "Null.onServicesDiscovered");
            }

            @Override
            public void onServiceCheck_found(UUID serviceId, boolean found) {
                LogUtil.i(TAG, "Null.onServiceCheck_found");
            }

            @Override
            public void onServiceCheck_done(boolean result) {
                LogUtil.i(TAG, "Null.onServiceCheck_done");
            }

            @Override
            public void onCharacteristicNotification_enabled(UUID sUuid, UUID cUuid, boolean bSet) {
                LogUtil.i(TAG, "Null.onCharacteristicNotification_enabled");
            }

            @Override
            public void onCharacteristicNotification_done(boolean bResult) {
                LogUtil.i(TAG, "Null.onCharacteristicNotification_done");
            }

            @Override
            public void onNotifyBondFail() {
                LogUtil.i(TAG, "Null.onNotifyBondFail()");
            }

            @Override
            public void onReadyToWork() {
                LogUtil.i(TAG, "Null.onReadyToWork");
            }

            @Override
            public void onDataReceived(UUID serviceuuid, byte[] rx) {
                LogUtil.i(TAG, "Null.onDataReceived");
            }

            @Override
            public void onDataRead(UUID charUuid, byte[] data, boolean readsuc) {
                LogUtil.i(TAG, "Null.onDataRead");
            }

            @Override
            public void onDataWrote(UUID charUuid, boolean writesuc) {
                LogUtil.i(TAG, "Null.onDataWrote");

            }

            @Override
            public void onDisconnected() {
                LogUtil.i(TAG, "Null.onDisconnected");

            }

            @Override
            public void onReleased() {
                LogUtil.i(TAG, "Null.onReleased");

            }

            @Override
            public List<UUID> serviceCheck_getUUIDs() {
                LogUtil.i(TAG, "Null.serviceCheck_getUUIDs");
                // Returning null here means there is no service list to iterate in
                // MSG_CHECK_SERVICES.
                return null;
            }

            @Override
            public boolean serviceCheck_getResult() {
                LogUtil.i(TAG, "Null.serviceCheck_getResult");
                // A false verdict makes MSG_CHECK_SERVICES schedule a disconnect.
                return false;
            }

            @Override
            public List<UUID> characteristicNotification_getUUIDs(UUID sUuid) {
                LogUtil.i(TAG, "Null.characteristicNotification_getUUIDs");
                return null;
            }

            @Override
            public boolean characteristicNotification_getResult() {
                LogUtil.i(TAG, "Null.characteristicNotification_getResult");
                // A false verdict leads MSG_CHAR_NOTIFICATION_ENABLED to disconnect instead of
                // reaching ready.
                return false;
            }

            @Override
            public void onConnectionIntervalChanged(BluetoothGatt gatt, int interval, int latency, int timeout, int status) {
            }
        }
    }

    /**
     * Turns Android GATT events into state changes, inline action() calls or queued messages; a
     * new instance is created by each MSG_CONNECT.
     */
    class BleConnectGattCallback extends BluetoothGattCallback {
        boolean mflag_gotState_connected    = false;
        boolean mflag_gotState_disconnected = false;
        boolean mflag_device_found = false; // set once a connection state change reports GATT_SUCCESS

        public BleConnectGattCallback() {
            super();
        }

        /**
         * Callback indicating the connection parameters were updated.
         *
         * @param gatt     GATT client involved
         * @param interval Connection interval used on this connection, 1.25ms unit. Valid range
         *                 is from 6 (7.5ms) to 3200 (4000ms).
         * @param latency  Slave latency for the connection in number of connection events. Valid
         *                 range is from 0 to 499.
         * @param timeout  Supervision timeout for this connection, in 10ms unit.
         */
        @Override
        public void onConnectionUpdated(BluetoothGatt gatt, int interval, int latency, int timeout, int status) {
            // Forwards the new connection parameters unchanged; nothing in the flow depends on
            // them.
            if( mcb != null )
            {
                mcb.onConnectionIntervalChanged(gatt, interval, latency, timeout, status);
            }
        }

        /**
         * @param status   success or fail status.
         * @param newState BluetoothProfile.STATE_DISCONNECTED, STATE_CONNECTED, ...
         */
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            boolean force_to_close = false;
            // Any non-success status forces a disconnect below, even when newState is
            // STATE_CONNECTED.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                force_to_close = true;
                LogUtil.e(TAG, "onConnectionStateChange: status(" + dbg.bt_gatt_status(status) + ")!=GATT_SUCCESS newState=" + dbg.bt_profile_state(newState) + " [");
            } else {
                LogUtil.i(TAG, "onConnectionStateChange: newState=" + dbg.bt_profile_state(newState) + " [");
                mflag_device_found = true;
            }

            // On connect, either a bond check or MTU negotiation is posted after 100 ms, depending
            // on checkBondIsRequired().
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                setState(STATE.connected);
                mcb.onConnected(true);
                mflag_gotState_connected = true;
                if (mcb.checkBondIsRequired()) {
                    LogUtil.i(TAG, "onConnectionStateChange: check bond");
                    // The message is posted before the state is set, but its 100 ms delay means
                    // the state is already check_bonding_status when MSG_CHECK_BOND runs.
                    mH.sendMsg_checkBond(100);
                    setState(STATE.check_bonding_status);
                } else {
                    LogUtil.i(TAG, "onConnectionStateChange: do request mtu");
                    mH.sendMsg_requestMtu(100);
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // The actual close is decided by MSG_CHECK_DISCONNECT 500 ms later, which also
                // looks at the ACL broadcast flags.
                setState(STATE.disconnected);
                mflag_gotState_disconnected = true;
                LogUtil.i(TAG, "onConnectionStateChange : STATE_DISCONNECTED");
                mH.sendMsg_check_disconnect(500);
            }
            // The state is forced to disconnected and a disconnect is queued; a MSG_DISCONNECT
            // already queued is not duplicated.
            if (force_to_close) {
                LogUtil.e(TAG, "onConnectionStateChange - force to close gatt !");
                setState(STATE.disconnected);
                mflag_gotState_disconnected = true;
                mH.sendMsg_disconnect(100, "trigger by onConnectionStateChange mForceToClose");
            }
            LogUtil.i(TAG, "onConnectionStateChange ]");
        }

        /**
         * Callback invoked when the list of remote services, characteristics and descriptors
         * for the remote device have been updated, ie new services have been discovered.
         *
         * @param gatt   GATT client invoked {@link BluetoothGatt#discoverServices}
         * @param status {@link BluetoothGatt#GATT_SUCCESS} if the remote device
         *               has been explored successfully.
         */
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            // The state is set before the status test, so a failed discovery still leaves
            // services_discovered.
            setState(BleConnection.STATE.services_discovered);
            if (status != BluetoothGatt.GATT_SUCCESS) {
                setLastErr(ERR.services_discovered_failed);
                // The failure path only reports; no disconnect is scheduled here.
                mcb.onServicesDiscoveredFailed();
                return;
            } else {
                // The service check is posted to the handler queue, not run inline in this callback.
                setLastErr(ERR.no_error);
                mH.sendMsg_checkServices(0);
            }
        }

        /**
         * Callback reporting the result of a characteristic read operation.
         *
         * @param gatt   GATT client invoked {@link BluetoothGatt#readCharacteristic}
         * @param status {@link BluetoothGatt#GATT_SUCCESS} if the read operation
         *               was completed successfully.
         */
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            if (status != BluetoothGatt.GATT_SUCCESS) {
                mcb.onDataRead(characteristic.getUuid(), null, false);
            } else {
                // clone() hands the caller its own array, independent of later changes to the
                // characteristic's stored value.
                mcb.onDataRead(characteristic.getUuid(), characteristic.getValue().clone(), true);
            }
        }

        /**
         * Callback indicating the result of a characteristic write operation.
         *
         * @param gatt   GATT client invoked {@link BluetoothGatt#writeCharacteristic}
         * @param status {@link BluetoothGatt#GATT_SUCCESS} if the operation
         *               was successful.
         */
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            // Reports only the UUID and a success flag; the written bytes are not passed back.
            mcb.onDataWrote(characteristic.getUuid(), status == BluetoothGatt.GATT_SUCCESS);
        }

        /**
         * Callback triggered as a result of a remote characteristic notification.
         *
         * @param gatt GATT client the characteristic is associated with
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // Notifications are delivered with the characteristic UUID, despite the parameter name
            // serviceuuid in Callback.
            mcb.onDataReceived(characteristic.getUuid(), characteristic.getValue().clone());
        }

        /**
         * Callback indicating the result of a descriptor write operation.
         *
         * @param gatt       GATT client invoked {@link BluetoothGatt#writeDescriptor}
         * @param descriptor Descriptor that was writte to the associated
         *                   remote device.
         * @param status     The result of the write operation
         *                   {@link BluetoothGatt#GATT_SUCCESS} if the operation succeeds.
         */
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            LogUtil.i(TAG, "onDescriptorWrite : status=" + dbg.bt_gatt_status(status));
            // The status is recorded as final before the step runs inline, so the item is reported
            // even if the write failed.
            mArrangeCharSetNotification.mActive.setResult(status, true);
            action(MSG_CHAR_NOTIFICATION_ENABLED);
        }

        /**
         * Callback indicating the MTU for a given device connection has changed.
         * <p>This callback will be invoked if a remote client has requested to change
         * the MTU for a given connection.
         *
         * @param gatt   GATT client invoked {@link BluetoothGatt#requestMtu}
         * @param mtu    The new MTU size
         * @param status {@link BluetoothGatt#GATT_SUCCESS} if the MTU has been changed successfully
         */
        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            LogUtil.i(TAG, "onMtuChanged : status=" + status + " mtu=" + mtu);
            // The size is stored whatever the status; the re-check 10 ms later moves on as soon as
            // it is no longer 23.
            mMtuSz = mtu;
            mH.sendMsg_requestMtu(10);
        }
    }

    /**
     * Tracks ACL and bond broadcasts for mDev only; the ACL flags are read by MSG_CHECK_DISCONNECT
     * and bond changes re-drive MSG_CHECK_BOND.
     */
    class Receiver extends BroadcastReceiver {
        boolean mIsRegistered = false;
        boolean mflag_got_acl_connected = false;
        boolean mflag_got_acl_disconnected = false;
        void register(Context ctx) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
            // Registered on mBR, the single instance held by BleConnection; mIsRegistered lets
            // unRegister skip when it has already run.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ctx.registerReceiver(mBR, filter, Context.RECEIVER_EXPORTED);
            } else {
                ctx.registerReceiver(mBR, filter);
            }
            mIsRegistered = true;
            LogUtil.i(TAG, "BleReceiver - registered !");
        }

        void unRegister(Context ctx) {
            if (mIsRegistered) {
                ctx.unregisterReceiver(mBR);
                mIsRegistered = false;
                LogUtil.i(TAG, "BleReceiver - unregistered !");
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice dev;
            String action = intent.getAction();
            if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                dev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Broadcasts for other devices are ignored; the same filter is applied to every
                // action below.
                if (!mDev.equals(dev)) {
                    return;
                }
                LogUtil.i(TAG, "onReceiver : " + action);

                mflag_got_acl_connected = true;
            } else if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                dev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (!mDev.equals(dev)) {
                    return;
                }
                LogUtil.i(TAG, "onReceiver : " + action);
                int old_state = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1);
                int new_state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                LogUtil.i(TAG, "BT:ACTION_BOND_STATE_CHANGED - " + dbg.bt_bond_state(old_state) + " -> " + dbg.bt_bond_state(new_state) + " curSTATE[" + mState + "]");
                // While waiting on bonding, any bond change re-runs the check immediately.
                if (STATE.check_bonding_status == mState) {
                    LogUtil.i(TAG, "send check bond message.");
                    mH.sendMsg_checkBond(0);
                } else {
                    // Outside the bond-check state, only a BONDING to NONE transition is reported,
                    // as MSG_BOND_FAILED.
                    if ((old_state == BluetoothDevice.BOND_BONDING) && (new_state == BluetoothDevice.BOND_NONE)) {
                        mH.sendMsg_BondFailed(0);
                    }
                }
            } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                dev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (!mDev.equals(dev)) {
                    return;
                }
                LogUtil.i(TAG, "onReceiver : " + action);
                // The flag lets a pending or new MSG_CHECK_DISCONNECT finish the disconnect; the
                // check is queued only if none is already waiting.
                mflag_got_acl_disconnected = true;
                mH.sendMsg_check_disconnect(100);
            } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED)) {
                dev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (!mDev.equals(dev)) {
                    return;
                }
                // Only logged; the disconnect itself is handled when ACTION_ACL_DISCONNECTED
                // arrives.
                LogUtil.e(TAG, "onReceiver : " + action);
            }
        }
    }

    /**
     * Posts delayed message codes and routes each one back into action(); all flow steps not run
     * inline pass through here.
     */
    class ConnectHandler extends QuickHandler {
        boolean sendMsg_connect(long delayMillis) {
            return sendMsg(delayMillis, MSG_CONNECT);
        }

        boolean sendMsg_BondFailed(long delayMillis) {
            return sendMsg(delayMillis, MSG_BOND_FAILED);
        }

        boolean sendMsg_checkBond(long delayMillis) {
            return sendMsg(delayMillis, MSG_CHECK_BOND);
        }

        boolean sendMsg_requestMtu(long delayMillis) {
            return sendMsg(delayMillis, MSG_REQUEST_MTU);
        }

        boolean sendMsg_discoverServices(long delayMillis) {
            return sendMsg(delayMillis, MSG_DISCOVER_SERVICES);
        }

        boolean sendMsg_checkServices(long delayMillis) {
            return sendMsg(delayMillis, MSG_CHECK_SERVICES);
        }

        boolean sendMsg_prepareEnableNotifications(long delayMillis) {
            return sendMsg(delayMillis, MSG_PREPARE_ENABLE_NOTIFICATIONS);
        }

        boolean sendMsg_charSetNotification(long delayMillis) {
            return sendMsg(delayMillis, MSG_CHAR_SET_NOTIFICATION);
        }

        boolean sendMsg_charNotificationEnabled(long delayMillis) {
            return sendMsg(delayMillis, MSG_CHAR_NOTIFICATION_ENABLED);
        }

        boolean sendMsg_readyToWork(long delayMillis) {
            return sendMsg(delayMillis, MSG_READY_TO_WORK);
        }

        boolean sendMsg_disconnect(long delayMillis) {
            return sendMsg(delayMillis, MSG_DISCONNECT, null);
        }

        boolean sendMsg_disconnect(long delayMillis, String dbg_msg) {
            // Keeps a single MSG_DISCONNECT queued; a second request is dropped but still reported
            // as posted.
            if (hasMessages(MSG_DISCONNECT)) {
                LogUtil.i(TAG, "sendMsg_disconnect : msg already in queue. discard [" + dbg_msg + "]");
                return true;
            }
            return sendMsg(delayMillis, MSG_DISCONNECT, dbg_msg);
        }

        boolean sendMsg_check_disconnect(long delayMillis) {
            // Several sources ask for this check, so only one is kept in the queue at a time.
            if( hasMessages(MSG_CHECK_DISCONNECT))
            {
                LogUtil.i(TAG, "sendMsg_check_disconnect - ignore - message already in queue");
                return true;
            }
            return sendMsg(delayMillis, MSG_CHECK_DISCONNECT);
        }

        boolean sendMsg_close(long delayMillis) {
            return sendMsg(delayMillis, MSG_CLOSE);
        }

        boolean sendMsg_release(long delayMillis) {
            return sendMsg(delayMillis, MSG_RELEASE);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_CONNECT) {
                action(MSG_CONNECT);
            } else if (msg.what == MSG_CHECK_BOND) {
                action(MSG_CHECK_BOND);
            } else if (msg.what == MSG_REQUEST_MTU) {
                action(MSG_REQUEST_MTU);
            } else if (msg.what == MSG_DISCOVER_SERVICES) {
                action(MSG_DISCOVER_SERVICES);
            } else if (msg.what == MSG_CHECK_SERVICES) {
                action(MSG_CHECK_SERVICES);
            } else if (msg.what == MSG_PREPARE_ENABLE_NOTIFICATIONS) {
                action(MSG_PREPARE_ENABLE_NOTIFICATIONS);
            } else if (msg.what == MSG_CHAR_SET_NOTIFICATION) {
                action(MSG_CHAR_SET_NOTIFICATION);
            } else if (msg.what == MSG_CHAR_NOTIFICATION_ENABLED) {
                action(MSG_CHAR_NOTIFICATION_ENABLED);
            } else if (msg.what == MSG_READY_TO_WORK) {
                action(MSG_READY_TO_WORK);
            } else if (msg.what == MSG_BOND_FAILED) {
                action(MSG_BOND_FAILED);
            } else if (msg.what == MSG_DISCONNECT) {
                // MSG_DISCONNECT is the only code dispatched with a delay, 500 ms, which action()
                // uses for the follow-up MSG_CHECK_DISCONNECT.
                action(MSG_DISCONNECT, 500, msg.obj);
            } else if (msg.what == MSG_CHECK_DISCONNECT) {
                action(MSG_CHECK_DISCONNECT);
            } else if (msg.what == MSG_CLOSE) {
                action(MSG_CLOSE);
            } else if (msg.what == MSG_RELEASE) {
                action(MSG_RELEASE);
            }
        }
    }

    /**
     * Log helpers that turn Bluetooth constants into readable names; unknown values get a fallback
     * text and an error log.
     */
    static class dbg {
        static String bt_profile_state(int args) {
            String args_str;

            if (BluetoothProfile.STATE_CONNECTED == args) {
                args_str = "STATE_CONNECTED";
            } else if (BluetoothProfile.STATE_CONNECTING == args) {
                args_str = "STATE_CONNECTING";
            } else if (BluetoothProfile.STATE_DISCONNECTING == args) {
                args_str = "STATE_DISCONNECTING";
            } else if (BluetoothProfile.STATE_DISCONNECTED == args) {
                args_str = "STATE_DISCONNECTED";
            } else {
                args_str = "UNKNOWN STATE=" + args;
            }
            return args_str;
        }

        static String bt_bond_state(int args) {
            String args_str;
            if (BluetoothDevice.BOND_NONE == args) {
                args_str = "BOND_NONE";
            } else if (BluetoothDevice.BOND_BONDING == args) {
                args_str = "BOND_BONDING";
            } else if (BluetoothDevice.BOND_BONDED == args) {
                args_str = "BOND_BONDED";
            } else {
                args_str = "BOND_STATE_UNKNOW(" + args;
                args_str += ")";
                LogUtil.e(TAG, "dbg.bt_bond_state: " + args_str);
            }
            return args_str;
        }

        /**
         * Checks the documented BluetoothGatt status constants first, then the extra internal
         * values named below, and falls back to GATT_XXXX.
         */
        static String bt_gatt_status(int status) {
            String args_str;
            if (BluetoothGatt.GATT_SUCCESS == status) {
                args_str = "GATT_SUCCESS";
            } else if (BluetoothGatt.GATT_READ_NOT_PERMITTED == status) {
                args_str = "GATT_READ_NOT_PERMITTED";
            } else if (BluetoothGatt.GATT_WRITE_NOT_PERMITTED == status) {
                args_str = "GATT_WRITE_NOT_PERMITTED";
            } else if (BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION == status) {
                args_str = "GATT_INSUFFICIENT_AUTHENTICATION";
            } else if (BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED == status) {
                args_str = "GATT_REQUEST_NOT_SUPPORTED";
            } else if (BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION == status) {
                args_str = "GATT_INSUFFICIENT_ENCRYPTION";
            } else if (BluetoothGatt.GATT_INVALID_OFFSET == status) {
                args_str = "GATT_INVALID_OFFSET";
            } else if (BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH == status) {
                args_str = "GATT_INVALID_ATTRIBUTE_LENGTH";
            } else if (BluetoothGatt.GATT_CONNECTION_CONGESTED == status) {
                args_str = "GATT_CONNECTION_CONGESTED";
            } else if (BluetoothGatt.GATT_FAILURE == status) {
                args_str = "GATT_FAILURE";
            }
            // gatt internal status values
            else if (0x08 == status) {
                args_str = "GATT_CONN_TIMEOUT";
                LogUtil.e(TAG, "dbg_bt_gatt_status - gatt internal status 0x08 GATT_CONN_TIMEOUT");
            } else if (0x13 == status) {
                args_str = "GATT_CONN_TERMINATE_PEER_USER";
                LogUtil.e(TAG, "dbg_bt_gatt_status - gatt internal status 0x13 GATT_CONN_TERMINATE_PEER_USER ");
            } else if (0x16 == status) {
                args_str = "CONN_TERMINATE_LOCAL_HOST";
                LogUtil.e(TAG, "dbg_bt_gatt_status - gatt internal status 0x16 CONN_TERMINATE_LOCAL_HOST");
            } else if (0x3E == status) {
                args_str = "CONN_FAIL_ESTABLISH";
                LogUtil.e(TAG, "dbg_bt_gatt_status - gatt internal status 0x3E CONN_FAIL_ESTABLISH");
            } else {
                args_str = "GATT_XXXX";
                LogUtil.e(TAG, "dbg_bt_gatt_status : " + args_str + " unknown value(" + status + ")");
            }
            return args_str;
        }
    }

    /**
     * UUID of the descriptor written by setCharNotification to turn notifications on or off.
     */
    public static class Descriptor {
        // client characteristic configuration descriptor
        public static final UUID CLIENT_CHAR_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    }

}
