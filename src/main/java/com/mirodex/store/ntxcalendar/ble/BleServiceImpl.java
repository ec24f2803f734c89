/*
 * Runs a background service that turns start intents into Bluetooth LE jobs and reports each
 * outcome back by broadcast. The jobs are a device scan, an image send, an OTA update, a
 * device-info read and an active-slot change. onStartCommand checks each request and posts a start
 * message to ServiceHandler, which drives every step as a message-based state machine: scan or
 * reuse a cached device, connect, read model and firmware strings with retries, then hand packet
 * arrays to two TxRxThread workers. BleConnCB turns connection and worker callbacks into further
 * handler messages and fills the NotifyData held in WorkingData. Only one job runs at a time; a
 * non-null ActionData marks the service busy.
 */
package com.mirodex.store.ntxcalendar.ble;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Message;

import com.mirodex.store.ntxcalendar.Notifies;
import com.mirodex.store.ntxcalendar.NtxApplication;
import com.mirodex.store.ntxcalendar.background.datalayer.repository.MainRepository;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.tool.HexDump;
import com.mirodex.store.ntxcalendar.tool.MAC;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BleServiceImpl extends BleService
{
    private static final String TAG = BleServiceImpl.class.getSimpleName();

    /**
     * Set in onCreate; inner classes pass it as the Context when starting a connection and when
     * starting the packet logger.
     */
    private static BleServiceImpl mSelf = null;

    //---------------------------------------------------

    private static final int GATT_HEADER_SIZE = 3; // buffer size reserved for attribute protocol header.
    /**
     * Upper bound on the payload size; onRequest_MTU takes the smaller of this and the
     * connection's MTU and subtracts 3, the same amount as GATT_HEADER_SIZE, so one write never
     * carries more than 230 bytes.
     */
    private static final int USER_DEFINED_MTU_SIZE = 233;

    /**
     * A cached device is reused only within this window after setDev; Cache.getDev drops it once
     * the window has passed.
     */
    private static final long MS_CACHE_VALID_DEVICE = 30000; // 30 sec
    /**
     * Used whenever the request's own scan timeout is zero or negative.
     */
    private static final long DEFAULT_MS_TIMEOUT_SCAN = 10000; // 10 sec

    /**
     * Caps addCountAndRetry, so a read that keeps failing is attempted three times in all before
     * the step moves on without it.
     */
    private static final int MAX_TRY_COUNT = 3;

    //---------------------------------------------------

    private WorkingData mWD = new WorkingData();

    /**
     * Job steps are driven by messages posted to this handler; the scan callback and most
     * BleConnCB callbacks post here instead of advancing the job themselves.
     */
    ServiceHandler mSH = new ServiceHandler();

    /**
     * Facts kept across jobs: the model, firmware and serial strings read from the device whose
     * MAC is in mac, the retry counter for those reads, and the last found BluetoothDevice with
     * the time it was stored.
     */
    static class Cache
    {
        String modelName;
        int countTry;

        String firmwareVer;

        String sn;
        BluetoothDevice dev;
        long ms_dev;

        MAC mac;

        /**
         * Starts with both halves cleared, so every has* check is false and getDev returns null.
         */
        public Cache()
        {
            reset_ota_cache();
            reset_bleDev_cache();
        }

        /**
         * Cleared when startConnect sees a different MAC and after a successful OTA transfer; the
         * next connection's check steps then find nothing cached and read the strings from the
         * device again.
         */
        void reset_ota_cache()
        {
            mac = null;

            modelName = null;
            firmwareVer = null;
            sn = null;
            countTry = 0;
        }

        void reset_bleDev_cache()
        {
            dev = null;
            ms_dev = 0;
        }

        /**
         * An empty string counts as missing, so a device that returned an empty model string is
         * asked again on the next connection.
         */
        boolean hasModelName()
        {
            return (null != modelName) && (0 < modelName.length());
        }

        boolean hasSn()
        {
            return (null != sn) && (0 < sn.length());
        }

        boolean hasFirmware()
        {
            return (null != firmwareVer) && (0 < firmwareVer.length());
        }

        public int getCountTry() {
            return countTry;
        }

        public void resetCountTry() {
            this.countTry = 0;
        }

        /**
         * Increments first, then compares: with MAX_TRY_COUNT at 3 the calls return true, true,
         * false. The first two failures each lead to one more attempt, and the third gives up.
         */
        public boolean addCountAndRetry()
        {
            return ++countTry < MAX_TRY_COUNT;
        }

        /**
         * Expires lazily and strictly: a device stored at 1000 ms is returned up to 30999 ms, and
         * at 31000 ms the field is cleared and null is returned.
         */
        public BluetoothDevice getDev()
        {
            if (null != dev)
            {
                if (System.currentTimeMillis() < ms_dev + MS_CACHE_VALID_DEVICE)
                {
                    return dev;
                }
                dev = null;
            }
            return dev;
        }

        /**
         * Stamps the current time, which restarts the validity window; reusing a cached device
         * through apply_cache does not call this, so it does not extend the window.
         */
        public void setDev(BluetoothDevice dev)
        {
            this.dev = dev;
            ms_dev = System.currentTimeMillis();
        }
    }

    /**
     * State of the one job in progress: the adapter, the device cache, the active scanner, the
     * connection and its callback, and the ActionData, NotifyData and ProgressData of the current
     * request.
     */
    class WorkingData
    {
        public WorkingData()
        {
            this.nd = null;
        }

        BluetoothManager btMgr;
        BluetoothAdapter btAdapter;

        /**
         * Lives as long as the service, so cached device facts outlive individual jobs.
         */
        Cache cache = new Cache();
        private BleFindDevice findDev;
        private BleConnection mConnect;
        private BleConnCB mConnectCB;

        /**
         * Has to run before any scan, since startScanDevice reads btAdapter; onCreate calls it.
         */
        public void init()
        {
            btMgr = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            btAdapter = btMgr.getAdapter();
        }
        private ActionData ad = null;
        private NotifyData nd = null;
        private ProgressData pd;

        public ActionData getActionData() {
            return ad;
        }
        public void setActionData(ActionData ad) {
            this.ad = ad;
        }
        /**
         * Returns null when no job is active, so BleConnCB can compare the running action without
         * its own null check.
         */
        public BleIntentsDefined.Action getActiveAction()
        {
            return (null == ad) ? null : ad.getAction();
        }

        public NotifyData getNotifyData() {
            return nd;
        }
        public void setNotifyData(NotifyData nd) {
            this.nd = nd;
        }

        public ProgressData getProgressData() {
            return pd;
        }
        public void setProgressData(ProgressData pd) {
            this.pd = pd;
        }

        /**
         * Creates a scanner filtered by the request's name prefix, a fixed service UUID and the
         * request's MAC, starts it, and schedules a timeout message. It returns false, with
         * nothing scheduled, if creation or start fails. The scanner callback never changes state
         * itself; it posts found or stop to the handler, so results are handled in queue order
         * with everything else.
         */
        public boolean startScanDevice()
        {
            boolean result = false;
            do
            {
                findDev = BleFindDevice.createInstance(new BleFindDevice.Callback()
                {
                    @Override
                    public void onResult(Object userArg, BluetoothDevice devFound, int errCode)
                    {
                        // An error code of 0 means a device was found; any other code is mapped
                        // through ScanErr to the Result that ends the scan.
                        if (0 == errCode)
                        {
                            mSH.sendMsg(0, MSG.scanDevice.getId(),
                                    ARG1_scanDevice.found.getArg1(), BleIntentsDefined.Result.OK.getId(), devFound);
                        }
                        else
                        {
                            BleIntentsDefined.ScanErr scanResult = BleIntentsDefined.ScanErr.getInstance(errCode);

                            mSH.sendMsg(0, MSG.scanDevice.getId(),
                                    ARG1_scanDevice.stop.getArg1(), scanResult.result.getId(), null);
                        }
                    }
                }, null, btAdapter.getBluetoothLeScanner(), ad.getScanNamePrefix(),
                        UUID.fromString("0000a200-0000-1000-8000-00805f9b34fb"), ad.getMac());

                if (null == findDev)
                {
                    break;
                }
                // A scanner that fails to start is dropped, so stopScanDevice and getFoundDevice
                // then see no scanner.
                if (! findDev.start())
                {
                    findDev = null;
                    break;
                }

                //------------------------------------------------

                result = true;
                // Example: a request timeout of 0 becomes 10000 ms, a request timeout of 5000
                // stays 5000.
                long msTimeout = ad.getMsTimeoutScan();
                if (0 >= msTimeout)
                {
                    msTimeout = DEFAULT_MS_TIMEOUT_SCAN;
                }
                LogUtil.i(TAG, "startScanDevice : start - setTimemoutMS=" + msTimeout);

                // The timeout is posted msTimeout ms later. procScanDevice removes pending
                // scanDevice messages when a device is found, and it ignores a timeout that
                // arrives after the job has ended.
                mSH.sendMsg(msTimeout, MSG.scanDevice.getId(),
                        ARG1_scanDevice.timeout.getArg1(), BleIntentsDefined.Result.fail_scanTimeout.getId(), findDev);
            }
            while (false);

            return result;
        }

        public BluetoothDevice getFoundDevice()
        {
            return (null == findDev) ? null : findDev.getFoundDevice();
        }
        /**
         * With no scanner it only logs; clearing the reference makes the next scan create a fresh
         * one.
         */
        public void stopScanDevice()
        {
            if (null != findDev)
            {
                findDev.stop();
                findDev = null;
            }
            LogUtil.i(TAG, "stopScanDevice");
        }

        /**
         * Builds a new BleConnection and BleConnCB for the request's device and starts connecting;
         * everything after that arrives through BleConnCB callbacks. The BleConnCB constructor
         * reads mWD's ProgressData, so any ProgressData for this job has to be stored before this
         * call.
         */
        public boolean startConnect(Context context)
        {
            boolean result = false;
            do
            {
                BluetoothDevice dev = ad.getDevice();

                // the cached device info belongs to one MAC only
                if ((null == cache.mac) || !ad.getMac().equals(cache.mac))
                {
                    // Example: a job on another device clears model, firmware, serial and retry
                    // count, while a second job on the same MAC keeps them and so skips the device
                    // reads.
                    cache.reset_ota_cache();
                    cache.mac = ad.getMac();
                }

                mConnect = new BleConnection();
                mConnectCB = new BleConnCB(mConnect, ad.getModel(), ad.getMTU(), ad.getWaitRemoteReady());
                // Packet logging follows the request's debug setting from the moment the
                // connection is set up.
                mConnectCB.logPkt.setEnable(ad.getDbg().isEnablePktLog());

                mConnect.initial(mConnectCB, context, dev);

                // Only tells whether connecting began; success or failure of the link itself comes
                // later through BleConnCB.
                result = mConnect.connect();
            }
            while (false);
            return result;
        }

        /**
         * Only raises BleConnCB's cancel flag; report_progress acts on it by cancelling a binary
         * image transfer at its next progress report.
         */
        public void userTerminated()
        {
            if (null != mConnectCB)
            {
                mConnectCB.userCancel();
            }
        }

        /**
         * Marks that a set-active-slot command should be placed before the disconnect request;
         * report_noPacket acts on the mark.
         */
        public void addSetActiveImageSlot()
        {
            if (null != mConnectCB)
            {
                mConnectCB.setFlagSetImageSlot();
            }
        }

        /**
         * Returns false when no connection was ever created in this service instance.
         */
        public boolean userDisconnect()
        {
            boolean result = false;
            do
            {
                if (null == mConnect)
                {
                    LogUtil.i(TAG, "userDisconnect : connection not exist !");
                    break;
                }
                mConnect.disconnect();
                result = true;
            }
            while (false);
            return result;
        }

        /**
         * Busy from the moment a start message stores ActionData until the matching done step
         * clears it.
         */
        public boolean isServiceInUse()
        {
            return (null != ad);
        }
    }

    //---------------------------------------------------

    @Override
    public void onCreate()
    {
        super.onCreate();

        mSelf = this;

        // Acquires the Bluetooth adapter before any intent can start a scan.
        mWD.init();
    }

    /**
     * True only between startForeground and the matching cancel, so foregroundNotificationCancel
     * does nothing if the service never went to the foreground.
     */
    private boolean mForegroundFlag = false;
    /**
     * Puts the service in the foreground with a notification built from the InfoPostNotify extras,
     * but only when the application reports that its UI is not alive; otherwise nothing happens.
     * The notification's tap action is a PendingIntent built around this service class.
     */
    private void foregroundSetup(BleIntentsDefined.InfoPostNotify ipn)
    {
        NtxApplication app = (NtxApplication) getApplicationContext();
        if (! app.UIisAlive())
        {
            Intent notificationIntent = new Intent(this, BleServiceImpl.class);

            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

            Notification notification;
            // Notification channels exist from API 26, so older systems build the notification
            // without one.
            if (26 <= Build.VERSION.SDK_INT)
            {
                NotificationChannel channel = new NotificationChannel(ipn.getChannelId(), ipn.getChannelName(), ipn.getNotifyImportance());
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(channel);
                notification = new Notification.Builder(this, "NtxCalender")
                        .setContentText(getString(ipn.getResId_contentText()))
                        .setSmallIcon(ipn.getResId_icon())
                        .setContentIntent(pendingIntent)
                        .build();
            }
            else
            {
                notification = new Notification.Builder(this)
                        .setContentText(getString(ipn.getResId_contentText()))
                        .setSmallIcon(ipn.getResId_icon())
                        .setContentIntent(pendingIntent)
                        .build();
            }

            LogUtil.w(TAG, "start foreground ! --------------------------------------------------");

            // From API 33 (TIRAMISU) the three-argument form is used, which declares a location
            // foreground service type.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU) {
                startForeground(ipn.getNotifyId(), notification);
            } else {
                startForeground(ipn.getNotifyId(), notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
            }
            mForegroundFlag = true;
        }
    }
    /**
     * The flag is cleared first, so a second call does nothing; the notification is removed both
     * by stopForeground and by cancelling the bleRunInForeground id.
     */
    private void foregroundNotificationCancel()
    {
        if (mForegroundFlag)
        {
            mForegroundFlag = false;

            stopForeground(STOP_FOREGROUND_REMOVE);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.cancel(Notifies.NotifyID.bleRunInForeground.getId());

            LogUtil.w(TAG, "stop foreground ! --------------------------------------------------");
        }
    }

    /**
     * Control actions (AppStopNotify, AppStartNotify, ForceDisconnect, AddSetActiveImageSlot) act
     * on the running job and never start one. Any other request must pass four checks in order: no
     * job running, a known action, ActionData whose action matches the intent's, and a non-null
     * MAC. The first check that fails is broadcast as an error carrying the ActionData, which may
     * be null. A passing request is posted as the start message of its action.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        final NtxApplication app = (NtxApplication) getApplicationContext();

        LogUtil.i(TAG, "onStartCommand : inForeground=" + app.isInForeground());

        // A null intent or action is only logged.
        if ((null == intent) || (null == intent.getAction()))
        {
            LogUtil.e(TAG, "onStartCommand : error handling - got null intent !");
        }
        else
        {
            final String action = intent.getAction();

            do
            {
                // When getInstance yields null, no control branch matches and the request is
                // rejected below as err_gotUnknownAction.
                BleIntentsDefined.Action ns_action = BleIntentsDefined.Action.getInstance(action);

                // Goes to the foreground only while a job is running; with no job it just logs.
                if (BleIntentsDefined.Action.AppStopNotify == ns_action)
                {
                    LogUtil.i(TAG, "onStartCommand : " + ns_action);

                    if (mWD.isServiceInUse())
                    {
                        BleIntentsDefined.InfoPostNotify ipn = intent.getParcelableExtra(BleIntentsDefined.ExtraName.InfoPostNotify.toString());

                        foregroundSetup(ipn);
                    }
                    else
                    {
                        LogUtil.i(TAG, "onStartCommand : " + ns_action + " not in used - skip set to foreground !");
                    }
                    break;
                }

                // Removes the foreground notification whether or not a job is running.
                if (BleIntentsDefined.Action.AppStartNotify == ns_action)
                {
                    foregroundNotificationCancel();
                    break;
                }

                if (BleIntentsDefined.Action.ForceDisconnect == ns_action)
                {
                    LogUtil.i(TAG, "onStartCommand : force disconnect !");

                    if (mWD.isServiceInUse())
                    {
                        // user intent to terminate ...

                        ActionData ad = mWD.getActionData();
                        // The disconnect request is forwarded only when the running action needs a
                        // connection, so a scan in progress is not affected.
                        if (ad.getAction().isConnectionRequired())
                        {
                            mSH.sendMsg(0, MSG.connection.getId(), ARG1_connect.askRemoteDisconnect.getArg1(), 0);
                        }
                    }
                    break;
                }

                if (BleIntentsDefined.Action.AddSetActiveImageSlot == ns_action)
                {
                    LogUtil.i(TAG, "onStartCommand : " + ns_action);
                    if (mWD.isServiceInUse())
                    {
                        ActionData ad = mWD.getActionData();
                        if (ad.getAction().isConnectionRequired())
                        {
                            // A missing extra gives -1, which is passed to BinaryID.getInstance as
                            // is; the slot is stored in the running ActionData before the handler
                            // raises the insertion flag.
                            int idx = intent.getIntExtra(BleIntentsDefined.ExtraName.ActiveImageSlot.toString(), -1);
                            ad.setBinaryID(BleIntentsDefined.BinaryID.getInstance(idx));
                            mSH.sendMsg(0, MSG.connection.getId(), ARG1_connect.addSetActiveImageSlot.getArg1(), 0);
                        }
                    }
                    break;
                }

                //----------------------------------------------------------------

                ActionData ad = intent.getParcelableExtra(BleIntentsDefined.ExtraName.ActionData.toString());

                LogUtil.w(TAG, "onStartCommand: " + ns_action);

                BleIntentsDefined.Result controlErr = null;
                do
                {
                    // Order matters: a busy service reports err_serviceInUsed even when the new
                    // request is also malformed.
                    if (mWD.isServiceInUse())
                    {
                        controlErr = BleIntentsDefined.Result.err_serviceInUsed;
                    }
                    else if (null == ns_action)
                    {
                        controlErr = BleIntentsDefined.Result.err_gotUnknownAction;
                    }
                    else if ((null == ad) || (ad.getAction() != ns_action))
                    {
                        controlErr = BleIntentsDefined.Result.err_invalidData;
                    }
                    else if (null == ad.getMac())
                    {
                        LogUtil.e(TAG, "onStartCommand:" + ns_action + ": null MAC !");
                        controlErr = BleIntentsDefined.Result.err_mac;
                    }
                }
                while (false);

                if (null != controlErr)
                {
                    int result = controlErr.getId();

                    // The error broadcast carries the rejected ActionData so the receiver can tell
                    // which request failed; the running job is not touched.
                    mSH.sendMsg(0, MSG.broadcast_errorResult.getId(), result, 0, ad);
                    break;
                }

                // Each accepted action becomes the start message of its flow in ServiceHandler,
                // with the ActionData in obj.
                if (BleIntentsDefined.Action.ScanDevice == ns_action)
                {
                    mSH.sendMsg(0, MSG.app_scanDevice.getId(), ARG1_common.start.getArg1(), 0, ad);
                }
                else if (BleIntentsDefined.Action.SendImage == ns_action)
                {
                    mSH.sendMsg(0, MSG.app_sendImage.getId(), ARG1_common.start.getArg1(), 0, ad);
                }
                else if (BleIntentsDefined.Action.RequestDeviceInfo == ns_action)
                {
                    mSH.sendMsg(0, MSG.app_getDeviceInfo.getId(), ARG1_common.start.getArg1(), 0, ad);
                }
                else if (BleIntentsDefined.Action.SetActiveImageSlot == ns_action)
                {
                    mSH.sendMsg(0, MSG.app_setActiveImageSlot.getId(), ARG1_common.start.getArg1(), 0, ad);
                }
                else if (BleIntentsDefined.Action.OtaUpdate == ns_action)
                {
                    mSH.sendMsg(0, MSG.app_deviceOTA.getId(), ARG1_common.start.getArg1(), 0, ad);
                }
            }
            while (false);
        }
        // START_NOT_STICKY in every case, so a killed service is not restarted to replay an
        // intent.
        return START_NOT_STICKY;
    }

    /**
     * Stops both worker threads and releases the connection at once, then purges queued messages
     * so no delayed timeout, retry or ready step runs after destruction.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        LogUtil.i(TAG, "onDestroy");

        if (null != mWD)
        {
            if (null != mWD.mConnectCB)
            {
                mWD.mConnectCB.release();
            }
            if (null != mWD.mConnect)
            {
                mWD.mConnect.releaseImmediately();
            }
        }

        // Purge pending / un-processed messages ...
        mSH.removeCallbacksAndMessages(null);
    }

    //---------------------------------------------------

    /*package*/ class ServiceHandler extends QuickHandler
    {
        /**
         * Dispatches on msg.what: broadcast_* messages become broadcasts, app_* messages start or
         * finish a job, and scanDevice and connection messages go to procScanDevice and
         * procConnection. An unknown what maps to null and matches no branch.
         */
        @Override
        public void handleMessage(Message msg)
        {
            final MSG m = MSG.getInstance(msg.what);

            // Progress, battery and slot broadcasts return before the log line, so frequent
            // progress updates are not logged.
            if (MSG.broadcast_actionProgress == m)
            {
                ProgressData pd = (ProgressData) msg.obj;

                Intent intent = BleIntentsDefined.makeServiceBroadcastIntent(new Intent(), pd);
                sendBroadcast(intent);

                return;
            }

            if (MSG.broadcast_batteryLevel == m)
            {
                BleIntentsDefined.BatteryLevel bl = (BleIntentsDefined.BatteryLevel) msg.obj;

                Intent intent = BleIntentsDefined.makeServiceBroadcastIntent(new Intent(), bl);
                sendBroadcast(intent);

                return;
            }

            if (MSG.broadcast_activeImageSlot == m)
            {
                BleIntentsDefined.BinaryID  binaryID = (BleIntentsDefined.BinaryID) msg.obj;
                BleIntentsDefined.Action action = BleIntentsDefined.Action.getInstance(msg.arg1);
                Intent intent = BleIntentsDefined.makeServiceBroadcastIntent(new Intent(), action, binaryID);
                sendBroadcast(intent);

                return;
            }

            LogUtil.i(TAG, "handleMessage : what = [" + m + "]");

            if (MSG.broadcast_actionResult == m)
            {
                NotifyData nd = (NotifyData) msg.obj;

                Intent intent = BleIntentsDefined.makeServiceBroadcastIntent(new Intent(), nd);
                sendBroadcast(intent);
            }
            else if (MSG.broadcast_errorResult == m)
            {
                int result = BleIntentsDefined.Result.getInstance(msg.arg1).getId();
                ActionData ad = (ActionData) msg.obj;

                Intent intent = BleIntentsDefined.makeServiceBroadcastIntent(new Intent(), result, ad);
                sendBroadcast(intent);
            }
            else if (MSG.broadcast_status == m)
            {
                // arg1 holds an action id and arg2 a Status value, packed that way by every sender
                // of broadcast_status.
                BleIntentsDefined.Action action = BleIntentsDefined.Action.getInstance(msg.arg1);
                BleIntentsDefined.Status status = BleIntentsDefined.Status.getInstance(msg.arg2);

                Intent intent = BleIntentsDefined.makeServiceBroadcastIntent(new Intent(), action, status);
                sendBroadcast(intent);
            }
            else if (MSG.broadcast_bondFailed == m)
            {
                Intent intent = BleIntentsDefined.makeServiceBroadcastIntent_bondFailed(new Intent());
                sendBroadcast(intent);
            }
            else if (MSG.broadcast_serviceNotFound == m)
            {
                Intent intent = BleIntentsDefined.makeServiceBroadcastIntent_serviceNotFound(new Intent());
                sendBroadcast(intent);
            }
            else if (MSG.app_scanDevice == m)
            {
                // start either reuses a cached device for the same MAC or begins a real scan; done
                // is reached from both paths and turns the outcome into NotifyData.
                NotifyData nd;
                ARG1_common arg1 = ARG1_common.getInstance(msg.arg1);
                if (ARG1_common.start == arg1)
                {
                    mWD.setActionData((ActionData) msg.obj);
                    String s = mWD.getActionData().getMac().toString(":");

                    // The cache is consulted only when the request enables it, and the cached
                    // device must also match the requested MAC, compared case-insensitively with
                    // the colon-separated form.
                    BluetoothDevice dev = (! mWD.ad.isEnableCacheBluetooth()) ? null : mWD.cache.getDev();
                    if ((null != dev) && dev.getAddress().equalsIgnoreCase(s))
                    {
                        LogUtil.i(TAG, "[" + m + "] :" + arg1 + ": mac=" + s + " apply cache");
                        // A cache hit skips scanning and goes straight to done with apply_cache.
                        mSH.sendMsg(0, MSG.app_scanDevice.getId(), ARG1_common.done.getArg1(),
                                BleIntentsDefined.Result.apply_cache.getId(), dev);
                    }
                    else
                    {
                        LogUtil.i(TAG, "[" + m + "]:" + arg1 + ": mac=" + s + " start scan");
                        mSH.sendMsg(0, MSG.scanDevice.getId(), ARG1_scanDevice.start.getArg1(), 0);
                    }
                }
                else
                {
                    BluetoothDevice dev = (BluetoothDevice) msg.obj;
                    BleIntentsDefined.Result result = BleIntentsDefined.Result.getInstance(msg.arg2);

                    LogUtil.i(TAG, "[" + m + "] :" + arg1 + ": result=" + result);

                    ActionData ad = mWD.getActionData();
                    nd = new NotifyData();
                    // Example: a scan that found a device arrives as OK, and the device is cached
                    // with a fresh time stamp. A cache hit arrives as apply_cache, is reported as
                    // OK, and leaves the stamp unchanged. Any other result is reported under the
                    // ScanDevice action.
                    if (BleIntentsDefined.Result.OK == result)
                    {
                        nd.setAction(ad.getAction().getId());
                        mWD.cache.setDev(dev);
                    }
                    else if (BleIntentsDefined.Result.apply_cache == result)
                    {
                        nd.setAction(ad.getAction().getId());
                        result = BleIntentsDefined.Result.OK;
                    }
                    else
                    {
                        LogUtil.e(TAG, "app_scanDevice - done - with error - " + result);
                        nd.setAction(BleIntentsDefined.Action.ScanDevice.getId());
                    }

                    if (null != dev)
                    {
                        nd.setDevice(dev);
                    }
                    nd.setResult(result.getId());
                    nd.setActionTime(ad.getActionTime());
                    // Clearing the action ends the job, so a new request is accepted even before
                    // this result broadcast is handled.
                    mWD.setActionData(null);

                    LogUtil.w(TAG, "app_scanDevice : DONE !");
                    sendMsg(0, MSG.broadcast_actionResult.getId(), nd);

                    // A scan that ended without a device removes the foreground notification; with
                    // a device the notification stays up.
                    if (null == dev)
                    {
                        foregroundNotificationCancel();
                    }
                }
            }
            else if ((MSG.app_sendImage == m) || (MSG.app_deviceOTA == m))
            {
                NotifyData nd;
                ARG1_common arg1 = ARG1_common.getInstance(msg.arg1);
                if (ARG1_common.start == arg1)
                {
                    // NotifyData starts as err_unknown and keeps it unless a callback during the
                    // connection sets another result.
                    ActionData ad = (ActionData) msg.obj;
                    mWD.setActionData(ad);

                    nd = new NotifyData();
                    nd.setModel(ad.getModel().getId());
                    nd.setDevice(ad.getDevice());
                    nd.setAction(ad.getAction().getId());
                    nd.setResult(BleIntentsDefined.Result.err_unknown.getId());
                    nd.setActionTime(ad.getActionTime());
                    mWD.setNotifyData(nd);

                    // ProgressData has to exist before the connection starts, because the
                    // BleConnCB constructor keeps mWD's ProgressData reference.
                    ProgressData pd = new ProgressData();
                    mWD.setProgressData(pd);
                    pd.setAction(ad.getAction().getId());
                    pd.setSizeSent(0);

                    LogUtil.i(TAG, "[" + m + "] :" + arg1 + ":");
                    // The job continues at connection/connect/start; the done branch below is
                    // reached from procConnection once the link is released.
                    mSH.sendMsg(0, MSG.connection.getId(),
                            ARG1_connect.connect.getArg1(), ARG2_connect.start.getArg2());
                }
                else
                {
                    // Reached with arg1 done; the NotifyData filled during the connection is
                    // broadcast as it stands.
                    nd = mWD.getNotifyData();
                    mWD.setActionData(null);

                    LogUtil.w(TAG, "app_sendImage : DONE ! " + BleIntentsDefined.Result.getInstance(nd.getResult()));
                    sendMsg(0, MSG.broadcast_actionResult.getId(), nd);
                }
            }
            else if ((MSG.app_getDeviceInfo == m) || (MSG.app_setActiveImageSlot == m))
            {
                NotifyData nd;
                ARG1_common arg1 = ARG1_common.getInstance(msg.arg1);
                if (ARG1_common.start == arg1)
                {
                    // Same as the image flow but without a new ProgressData; BleConnCB takes
                    // whatever ProgressData mWD already holds, and startWork only uses it when the
                    // request has binary info.
                    ActionData ad = (ActionData) msg.obj;
                    mWD.setActionData(ad);

                    nd = new NotifyData();
                    nd.setModel(ad.getModel().getId());
                    nd.setDevice(ad.getDevice());
                    nd.setAction(ad.getAction().getId());
                    nd.setResult(BleIntentsDefined.Result.err_unknown.getId());
                    nd.setActionTime(ad.getActionTime());
                    mWD.setNotifyData(nd);

                    LogUtil.i(TAG, "[" + m + "] :" + arg1 + ":");
                    mSH.sendMsg(0, MSG.connection.getId(),
                            ARG1_connect.connect.getArg1(), ARG2_connect.start.getArg2());
                }
                else
                {
                    nd = mWD.getNotifyData();
                    mWD.setActionData(null);

                    LogUtil.w(TAG, "[" + m + "] : DONE !");
                    sendMsg(0, MSG.broadcast_actionResult.getId(), nd);
                }
            }
            else if (MSG.scanDevice == m)
            {
                procScanDevice(msg);
            }
            else if (MSG.connection == m)
            {
                procConnection(msg);
            }
        }
        /**
         * start launches the scan, found and timeout both lead into stop, and stop shuts the
         * scanner and ends the scan job with the given result and device.
         */
        void procScanDevice(Message msg)
        {
            final MSG m = MSG.scanDevice;

            ARG1_scanDevice arg1 = ARG1_scanDevice.getInstance(msg.arg1);
            if (ARG1_scanDevice.start == arg1)
            {
                // A scanner that cannot start ends the job at once with fail_startScan; otherwise
                // the app is told the device is scanning.
                if (! mWD.startScanDevice())
                {
                    sendMsg(0, MSG.app_scanDevice.getId(), ARG1_common.done.getArg1(),
                            BleIntentsDefined.Result.fail_startScan.getId(), null);
                }
                else
                {
                    sendMsg(0, MSG.broadcast_status.getId(),
                            BleIntentsDefined.Action.ScanDevice.getId(),
                            BleIntentsDefined.Status.Scanning.getValue());
                }
            }
            else if (ARG1_scanDevice.timeout == arg1)
            {
                ActionData ad = mWD.getActionData();
                // A timeout that was still queued when the job ended finds no ActionData and is
                // dropped.
                if (null == ad)
                {
                    LogUtil.e(TAG, "[" + m + "] :" + arg1 + ": got out-of-date timeout message !");
                    return;
                }
                int result_to = BleIntentsDefined.Result.fail_scanTimeout.getId();
                sendMsg(0, MSG.scanDevice.getId(), ARG1_scanDevice.stop.getArg1(), result_to, null);
            }
            else if (ARG1_scanDevice.found == arg1)
            {
                BluetoothDevice dev = (BluetoothDevice) msg.obj;
                // Removes every pending scanDevice message, the scheduled timeout included, before
                // posting stop with OK.
                removeMessages(MSG.scanDevice.getId());
                sendMsg(0, MSG.scanDevice.getId(), ARG1_scanDevice.stop.getArg1(),
                        BleIntentsDefined.Result.OK.getId(), dev);
            }
            else if (ARG1_scanDevice.stop == arg1)
            {
                // Drops the pending timeout of this scan so it cannot reach a later scan job.
                removeMessages(MSG.scanDevice.getId());
                mWD.stopScanDevice();

                BluetoothDevice dev = (BluetoothDevice) msg.obj;
                int resultId = msg.arg2;
                BleIntentsDefined.Result result = BleIntentsDefined.Result.getInstance(resultId);

                LogUtil.i(TAG, "[" + m + "] :" + arg1 + ":Result=" + result + " isFound=" + (null != dev));

                // The result id passes through unchanged, so a timeout ends as fail_scanTimeout
                // and a scanner error as the Result mapped from its code.
                sendMsg(0, MSG.app_scanDevice.getId(), ARG1_common.done.getArg1(), resultId, dev);
            }
        }

        /**
         * Runs the connection phase: connect start, fail or done; then, after onReadyToWork, the
         * model string and firmware version reads in that order, each going through check, start,
         * done or fail with retries; finally startWork. Disconnect and release callbacks come back
         * here to post status broadcasts and the connect done that ends the job.
         */
        void procConnection(Message msg)
        {
            ARG1_connect arg1 = ARG1_connect.getInstance(msg.arg1);
            LogUtil.i(TAG, "ARG1_connect arg1 = [" + arg1 + "]");
            if (ARG1_connect.connect == arg1)
            {
                ARG2_connect arg2 = ARG2_connect.getInstance(msg.arg2);
                LogUtil.i(TAG, "ARG2_connect arg2 = " + arg2);
                if (ARG2_connect.start == arg2)
                {
                    // Failure to connect is reported separately by BleConnCB.onConnectFail, which
                    // posts connect/fail.
                    mWD.startConnect(mSelf);
                    sendMsg(0, MSG.broadcast_status.getId(),
                            mWD.getActionData().getAction().getId(),
                          BleIntentsDefined.Status.Connecting.getValue());
                }
                else if (ARG2_connect.fail == arg2)
                {
                    // fail turns into done; the failure itself is already stored in NotifyData as
                    // fail_connect.
                    sendMsg(0, MSG.connection.getId(),
                            ARG1_connect.connect.getArg1(), ARG2_connect.done.getArg2());
                }
                else
                {
                    // done maps the running action back to the app_* message whose done branch
                    // broadcasts the result; an action with no mapping here posts nothing.
                    int msgId = -1;
                    ActionData ad = mWD.getActionData();
                    if (ad.getAction() == BleIntentsDefined.Action.SendImage)
                    {
                        msgId = MSG.app_sendImage.getId();
                    }
                    else if (ad.getAction() == BleIntentsDefined.Action.OtaUpdate)
                    {
                        msgId = MSG.app_deviceOTA.getId();
                    }
                    else if (ad.getAction() == BleIntentsDefined.Action.RequestDeviceInfo)
                    {
                        msgId = MSG.app_getDeviceInfo.getId();
                    }
                    else if (ad.getAction() == BleIntentsDefined.Action.SetActiveImageSlot)
                    {
                        msgId = MSG.app_setActiveImageSlot.getId();
                    }

                    if ((-1) != msgId)
                    {
                        int arg1Done = ARG1_common.done.getArg1();
                        sendMsg(0, msgId, arg1Done, 0, Integer.valueOf(0));
                    }
                }
            }
            else if (ARG1_connect.onReadyToWork == arg1)
            {
                // Reading starts with check, which skips the device read when the cache already
                // holds a model string for this MAC.
                sendMsg(0, MSG.connection.getId(),
                        ARG1_connect.onReadModelString.getArg1(), ARG2_connect.check.getArg2());

                sendMsg(0, MSG.broadcast_status.getId(),
                        mWD.getActionData().getAction().getId(),
                        BleIntentsDefined.Status.Connected.getValue());
            }
            else if (ARG1_connect.onReadModelString == arg1)
            {
                ARG2_connect arg2 = ARG2_connect.getInstance(msg.arg2);
                LogUtil.i(TAG, "" + arg1 + ":" + arg2);

                boolean goNext = false;
                boolean doRetry = false;

                // check turns into start when nothing is cached, so the start branch below
                // performs the read.
                if (ARG2_connect.check == arg2)
                {
                    goNext = true;
                    do
                    {
                        if (mWD.cache.hasModelName())
                        {
                            break;
                        }

                        goNext = false;
                        arg2 = ARG2_connect.start;
                    }
                    while (false);
                }
                else if (ARG2_connect.done == arg2)
                {
                    goNext = true;
                    // The read value is cached first and copied into NotifyData in the goNext
                    // step.
                    mWD.cache.modelName = (String) msg.obj;
                }

                // --------------------------------

                doRetry = ARG2_connect.start == arg2;
                // Once the read request is issued the handler returns and waits; onDataRead posts
                // done or fail for this step.
                if (ARG2_connect.start == arg2)
                {
                    if (mWD.mConnectCB.readModerString())
                    {
                        // ok - the read result arrives via onDataRead()
                        return;
                    }
                    doRetry = true;
                }
                else if (ARG2_connect.fail == arg2)
                {
                    doRetry = true;
                }

                // Example: if the characteristic cannot be read three times in a row, the first
                // two failures post a new start 100 ms later, and the third gives up and moves on
                // with no model name.
                if (doRetry)
                {
                    if (mWD.cache.addCountAndRetry())
                    {
                        sendMsg(100, MSG.connection.getId(), ARG1_connect.onReadModelString.getArg1(), ARG2_connect.start.getArg2());
                    }
                    else
                    {
                        LogUtil.e(TAG, "" + arg1 + ":" + arg2 + ": exceed retry count ! Failed to read model string !!!");
                        doRetry = false;
                        // give up reading and continue without the model name
                        goNext = true;
                    }
                }

                if (goNext)
                {
                    if (mWD.cache.hasModelName())
                    {
                        mWD.nd.setModelName(mWD.cache.modelName);
                    }
                    else
                    {
                        LogUtil.e(TAG, "" + arg1 + ": failed to get model name - skip !");
                    }

                    // The counter is shared with the firmware step, so it is reset here before
                    // that step counts its own retries.
                    mWD.cache.resetCountTry();

                    // The firmware read follows 100 ms later, starting with its own cache check.
                    sendMsg(100, MSG.connection.getId(),
                            ARG1_connect.onReadFirmwareVer.getArg1(), ARG2_connect.check.getArg2());
                }
            }
            else if (ARG1_connect.onReadFirmwareVer == arg1)
            {
                ARG2_connect arg2 = ARG2_connect.getInstance(msg.arg2);
                LogUtil.i(TAG, "" + arg1 + ":" + arg2);

                boolean goNext = false;
                boolean doRetry = false;

                // Same check, start, done or fail handling as the model string, using the cached
                // firmware version.
                if (ARG2_connect.check == arg2)
                {
                    goNext = true;
                    do
                    {
                        if (mWD.cache.hasFirmware())
                        {
                            break;
                        }

                        goNext = false;
                        arg2 = ARG2_connect.start;
                    }
                    while (false);
                }
                else if (ARG2_connect.done == arg2)
                {
                    goNext = true;
                    mWD.cache.firmwareVer = (String) msg.obj;
                }

                // --------------------------------

                doRetry = ARG2_connect.start == arg2;
                if (ARG2_connect.start == arg2)
                {
                    if (mWD.mConnectCB.readFirmwareVersion())
                    {
                        // ok - the read result arrives via onDataRead()
                        return;
                    }
                    doRetry = true;
                }
                else if (ARG2_connect.fail == arg2)
                {
                    doRetry = true;
                }

                if (doRetry)
                {
                    if (mWD.cache.addCountAndRetry())
                    {
                        sendMsg(100, MSG.connection.getId(), ARG1_connect.onReadFirmwareVer.getArg1(), ARG2_connect.start.getArg2());
                    }
                    else
                    {
                        LogUtil.e(TAG, "" + arg1 + ":" + arg2 + ": exceed retry count ! Failed to read firmware string !!!");
                        doRetry = false;
                        // give up reading and continue without the firmware version
                        goNext = true;
                    }
                }

                if (goNext)
                {
                    if (mWD.cache.hasFirmware())
                    {
                        mWD.nd.setFirmwareVersion(mWD.cache.firmwareVer);
                    }
                    else
                    {
                        LogUtil.e(TAG, "" + arg1 + ": failed to get firmware version - skip !");
                    }

                    mWD.cache.resetCountTry();

                    // A serial number is only cached after an earlier getDeviceInfo packet on this
                    // MAC; when present, every later job reports it.
                    if (mWD.cache.hasSn())
                    {
                        mWD.nd.setSn(mWD.cache.sn);
                    }

                    // Both reads are finished or given up, so the packet exchange for the request
                    // begins.
                    mWD.mConnectCB.startWork();
                }
            }
            else if (ARG1_connect.addSetActiveImageSlot == arg1)
            {
                // Runs after onStartCommand has stored the new slot in ActionData.
                mWD.addSetActiveImageSlot();
            }
            else if (ARG1_connect.askRemoteDisconnect == arg1)
            {
                LogUtil.w(TAG, "ARG1_connect.askRemoteDisconnect !!");
                // Only raises the cancel flag; the link stays up until the packet flow reacts to
                // it.
                mWD.userTerminated();
            }
            else if (ARG1_connect.onDisconnect == arg1)
            {
                // onDisconnect only reports Disconnecting; the job ends when onReleased arrives.
                sendMsg(0, MSG.broadcast_status.getId(),
                        mWD.getActionData().getAction().getId(),
                        BleIntentsDefined.Status.Disconnecting.getValue());
            }
            else if (ARG1_connect.onReleased == arg1)
            {
                // A release without a found device overrides the result with
                // fail_device_not_found.
                if (! mWD.mConnect.isDeviceFound())
                {
                    mWD.nd.setResult(BleIntentsDefined.Result.fail_device_not_found.getId());
                }
                // Both messages are posted before either runs, so the status message reads the
                // action id while ActionData is still set; the done step clears it afterwards.
                sendMsg(0, MSG.connection.getId(),
                        ARG1_connect.connect.getArg1(), ARG2_connect.done.getArg2());

                sendMsg(0, MSG.broadcast_status.getId(),
                        mWD.getActionData().getAction().getId(),
                        BleIntentsDefined.Status.Disconnected.getValue());

                foregroundNotificationCancel();
            }
        }
    }

    /**
     * Message ids for ServiceHandler: app_* start or finish a job, scanDevice and connection carry
     * sub-steps in arg1 and arg2, and broadcast_* become broadcasts. Ids must stay distinct
     * because getInstance returns the first match.
     */
    enum MSG
    {
        app_scanDevice(10),
        app_sendImage(11),
        app_getDeviceInfo(12),
        app_setActiveImageSlot(13),
        app_deviceOTA(14),
        scanDevice(499),
        connection(500),
        broadcast_actionProgress(2000),
        broadcast_batteryLevel(2001),
        broadcast_activeImageSlot(2002),
        broadcast_actionResult(2100),
        broadcast_errorResult(2200),
        broadcast_status(2201),
        broadcast_bondFailed(2202),
        broadcast_serviceNotFound(2203),

        ;

        private final int id;

        MSG(int id)
        {
            this.id = id;
        }

        public int getId()
        {
            return id;
        }

        /**
         * Linear search; an id with no entry yields null, which handleMessage matches with no
         * branch.
         */
        public static MSG getInstance(int id)
        {
            for (MSG msg : MSG.values())
            {
                if (msg.id == id)
                {
                    return msg;
                }
            }
            return null;
        }
    }

    /**
     * Sub-steps of scanDevice carried in arg1; timeout and found come from the timer and the
     * scanner callback, start and stop from the handler itself.
     */
    enum ARG1_scanDevice
    {
        start(1),
        stop(2),
        timeout(10),
        found(20),

        ;

        private final int arg1;

        ARG1_scanDevice(int arg1)
        {
            this.arg1 = arg1;
        }

        public int getArg1()
        {
            return arg1;
        }

        public static ARG1_scanDevice getInstance(int arg1)
        {
            for (ARG1_scanDevice v : ARG1_scanDevice.values())
            {
                if (v.arg1 == arg1)
                {
                    return v;
                }
            }
            return null;
        }
    }

    /**
     * arg1 of the app_* messages: start carries ActionData in obj, done finishes the job.
     */
    enum ARG1_common
    {

        start(1),
        done(2),

        ;

        private final int arg1;

        ARG1_common(int arg1)
        {
            this.arg1 = arg1;
        }

        public int getArg1()
        {
            return arg1;
        }

        public static ARG1_common getInstance(int arg1)
        {
            for (ARG1_common v : ARG1_common.values())
            {
                if (v.arg1 == arg1)
                {
                    return v;
                }
            }
            return null;
        }
    }

    /**
     * arg1 of connection messages. invalid is what onDataRead sends for a characteristic it does
     * not recognise, and no branch of procConnection handles it.
     */
    enum ARG1_connect
    {
        connect(1),

        onReadyToWork(100),
        onDisconnect(202),
        onReleased(203),

        onReadModelString(300),
        onReadFirmwareVer(301),

        addSetActiveImageSlot(665),
        askRemoteDisconnect(666),

        invalid(-1),

        ;

        private final int arg1;

        ARG1_connect(int arg1)
        {
            this.arg1 = arg1;
        }

        public int getArg1()
        {
            return arg1;
        }

        public static ARG1_connect getInstance(int arg1)
        {
            for (ARG1_connect v : ARG1_connect.values())
            {
                if (v.arg1 == arg1)
                {
                    return v;
                }
            }
            return null;
        }
    }

    /**
     * arg2 of the connect and read steps; check is the first step of a read and asks whether the
     * cache already has the value.
     */
    enum ARG2_connect
    {
        start(1),
        fail(2),
        done(3),
        check(10),

        ;

        private final int arg2;

        ARG2_connect(int arg2)
        {
            this.arg2 = arg2;
        }

        public int getArg2()
        {
            return arg2;
        }

        public static ARG2_connect getInstance(int arg2)
        {
            for (ARG2_connect v : ARG2_connect.values())
            {
                if (v.arg2 == arg2)
                {
                    return v;
                }
            }
            return null;
        }
    }

    /**
     * Connection callback for one job: holds the device description, the two TxRxThread workers
     * (cmd and bin), the queue of packet arrays and the progress state. BLE events are handled
     * here or forwarded to ServiceHandler as connection messages; worker events arrive through
     * CbTxRxThread.
     */
    class BleConnCB implements BleConnection.Callback
    {
        BleConnection conn;
        BleDevP7320E dev_p7320E;
        int mtu;

        UUID u_service, u_char_cmd, u_char_bin;
        int flag_check_services;
        boolean notify_cmd, notify_bin;

        TxRxThread thread_cmd, thread_bin;

        LogBlePkt logPkt;

        int curPktIdx;
        /**
         * Remaining packet arrays of the job; each head is removed as it is scheduled, and
         * report_noPacket schedules the next one when a worker runs out.
         */
        ArrayList<ArrayList<Transport>> actionPkts;

        ProgressData pd;
        /**
         * Progress is broadcast when the sent size reaches progress_next_trigger, which then moves
         * on by one unit of about one percent of the file.
         */
        long progress_unit_trigger, progress_next_trigger;
        boolean flag_user_cancel;

        boolean flag_setImageSlot;
        /**
         * Slot last reported by getActiveImageSlot, unknown until then; compared with the
         * requested slot before a set-slot command is inserted.
         */
        BleIntentsDefined.BinaryID rx_binID_activeImage;

        /**
         * Delay before the ready-to-work step; onReadyToWork waits at least 800 ms whatever this
         * holds.
         */
        long msWaitRemoteReady;

        /**
         * One instance serves both workers; its methods tell them apart by comparing self with
         * thread_bin.
         */
        class CbTxRxThread implements TxRxThread.Callback
        {
            @Override
            public int onRequest_MTU(TxRxThread self)
            {
                // Example: with a connection MTU of 247 the worker gets min(233, 247) - 3 = 230
                // bytes per write; with an MTU of 23 it gets 20.
                int mtu = Math.min(USER_DEFINED_MTU_SIZE, conn.getMtuSize()) - 3;
                return mtu;
            }

            @Override
            public boolean sendData(TxRxThread self, BluetoothGattCharacteristic chWrite, byte[] data)
            {
                // Binary writes are logged as Tx2 and command writes as Tx1; the data is cloned,
                // so later changes to the buffer leave the log entry as it was.
                if (self == thread_bin)
                {
                    logPkt.addLog(LogBlePkt.PktItem.createInstance(LogBlePkt.ItemType.Tx2, System.currentTimeMillis(), data.clone()));
                }
                else
                {
                    logPkt.addLog(LogBlePkt.PktItem.createInstance(LogBlePkt.ItemType.Tx1, System.currentTimeMillis(), data.clone()));
                }

                boolean result = conn.sendData(chWrite, data);

                return result;
            }

            @Override
            public void report_progress(TxRxThread self, Transport cur)
            {
                // Only binary image transfers report progress, and a raised cancel flag cancels
                // the transfer instead of reporting.
                NtxTreaty.Post p = ((NtxTreaty.PostInfo) cur).getPost();
                if (NtxTreaty.Post.binarySendImage == p)
                {
                    NtxTreaty.Binary_sendFile trans = (NtxTreaty.Binary_sendFile) cur;
                    if (flag_user_cancel)
                    {
                        trans.setCancelTransfer();
                    }
                    else if (trans.getSentSize() == trans.getFileSize())
                    {
                        pd.setSizeSent(trans.getSentSize());
                        mSH.sendMsg(0, MSG.broadcast_actionProgress.getId(), pd);
                    }
                    else if (progress_next_trigger <= trans.getSentSize())
                    {
                        progress_next_trigger += progress_unit_trigger;
                        pd.setSizeSent(trans.getSentSize());
                        mSH.sendMsg(0, MSG.broadcast_actionProgress.getId(), pd);
                    }
                }
            }

            @Override
            public void report_noPacket(TxRxThread self, Transport last)
            {
                // An empty queue means every array has been handed out, so nothing more is
                // scheduled.
                if (0 == actionPkts.size())
                {
                    LogUtil.i(TAG, self.getName() + ":report_noPacket : transfer done (null==last)=" + (null == last) + "!");
                    return;
                }

                if (null != last)
                {
                    NtxTreaty.PostInfo trans = (NtxTreaty.PostInfo) last;
                    LogUtil.i(TAG, "report_noPacket - last(0x" + Integer.toHexString(trans.getPost().getId()) + ").");
                }

                // The next array goes to the binary worker if its first packet is of binary type,
                // otherwise to the command worker; the binary worker is started on first use.
                ArrayList<Transport> pktAry = actionPkts.remove(0);
                NtxTreaty.PostInfo trans = (NtxTreaty.PostInfo) pktAry.get(0);
                if (trans.getPost().getType() == NtxTreaty.PostType.binary)
                {
                    LogUtil.i(TAG, self.getName() + ":report_noPacket - schedule binary packet(" + NtxTreaty.Post.getInstance(trans.getPost().getId()) + ").");
                    thread_bin.scheduleTxAry(pktAry);

                    if (! thread_bin.isAlive())
                    {
                        thread_bin.start();
                    }
                }
                else
                {
                    LogUtil.i(TAG, self.getName() + ":report_noPacket - schedule command packet(" + NtxTreaty.Post.getInstance(trans.getPost().getId()) + ").");

                    // When a set-slot request is pending and this array begins with
                    // askForDisconnect, a set-active-slot command is put in front of it, unless
                    // the requested slot already equals the last slot read. The flag is cleared
                    // either way, so this happens at most once per request.
                    if (flag_setImageSlot)
                    {
                        trans = (NtxTreaty.PostInfo) pktAry.get(0);
                        if (NtxTreaty.Post.askForDisconnect == trans.getPost())
                        {
                            flag_setImageSlot = false;

                            BleIntentsDefined.BinaryID binID = mWD.getActionData().getBinaryID();
                            if (mWD.getActionData().getBinaryID() != rx_binID_activeImage)
                            {
                                pktAry.add(0, NtxTreaty.TxRx0B_setActiveImageSlot.createInstance(binID));
                                LogUtil.w(TAG, "report_noPacket :  addSetImageSlot - packet inserted !");
                            }
                            else
                            {
                                LogUtil.w(TAG, "report_noPacket :  addSetImageSlot - ignore - already the active one !");
                            }
                        }
                    }

                    thread_cmd.scheduleTxAry(pktAry);
                }
            }

            @Override
            public void report_timeout(TxRxThread self, Transport fail)
            {
                NtxTreaty.PostInfo trans = (NtxTreaty.PostInfo) fail;
                LogUtil.e(TAG, "report_timeout : postID=" + NtxTreaty.Post.getInstance(trans.getPost().getId()));

                // Any timeout marks the job Failed.
                mWD.getNotifyData().setResult(BleIntentsDefined.Result.Failed.getId());

                // A remoteNotifyBond timeout leaves the queued arrays in place; every other
                // timeout cancels them.
                if (trans.getPost() == NtxTreaty.Post.remoteNotifyBond)
                {
                    return;
                }

                cancelAction(fail);
            }

            @Override
            public void report_failed(TxRxThread self, Transport fail)
            {
                NtxTreaty.PostInfo trans = (NtxTreaty.PostInfo) fail;
                LogUtil.e(TAG, "report_failed : postID=" + NtxTreaty.Post.getInstance(trans.getPost().getId()));

                Transport.Result failResult = fail.getResult();
                // A duplicate answer to startSendImage counts as success and any other failure of
                // it as Failed; failures of other packets keep the current result.
                if (trans.getPost() == NtxTreaty.Post.startSendImage)
                {
                    if (failResult == Transport.Result.duplicate)
                    {
                        mWD.getNotifyData().setResult(BleIntentsDefined.Result.OK.getId());
                    }
                    else
                    {
                        mWD.getNotifyData().setResult(BleIntentsDefined.Result.Failed.getId());
                    }
                }

                cancelAction(fail);
            }

            @Override
            public void report_canceled(TxRxThread self, Transport canceled)
            {
                NtxTreaty.PostInfo trans = (NtxTreaty.PostInfo) canceled;
                LogUtil.w(TAG, "report_canceled : postID=" + NtxTreaty.Post.getInstance(trans.getPost().getId()));

                cancelAction(canceled);
            }

            /**
             * Drops every queued array except the last, then unlinks the packets after the failed
             * one; the kept array is what report_noPacket schedules next. Example: with four
             * arrays queued, three are removed; with none queued nothing changes.
             */
            void cancelAction(Transport fail)
            {
                NtxTreaty.PostInfo trans = (NtxTreaty.PostInfo) fail;
                LogUtil.w(TAG, "cancelAction : due to postID=" + NtxTreaty.Post.getInstance(trans.getPost().getId()) + " not works correctly !");

                while (1 < actionPkts.size())
                {
                    actionPkts.remove(0);
                }
                if (0 != actionPkts.size())
                {
                    fail.setNext(null);
                }
            }

            @Override
            public void report_packetSuccess(TxRxThread self, Transport ok)
            {
                NtxTreaty.Post post = ((NtxTreaty.PostInfo) ok).getPost();
                LogUtil.e(TAG, "report_packetSuccess : " + NtxTreaty.Post.getInstance(post.getId()));

                // The level goes into NotifyData and, when it maps to a BatteryLevel, is also
                // broadcast at once.
                if (post == NtxTreaty.Post.getBatteryLevel)
                {
                    int level = ((NtxTreaty.TxRx06_getBatteryLevel) ok).getRxBatteryLevel();

                    mWD.getNotifyData().setBatteryLevel(level);

                    BleIntentsDefined.BatteryLevel batty = BleIntentsDefined.BatteryLevel.getInstance(level);
                    if (null != batty)
                    {
                        mSH.sendMsg(0, MSG.broadcast_batteryLevel.getId(), batty);
                    }
                }
                else if (post == NtxTreaty.Post.getActiveImageSlot)
                {
                    NtxTreaty.TxRx0C_getActiveImageSlot trans = (NtxTreaty.TxRx0C_getActiveImageSlot) ok;
                    int slot = trans.getRxSlot();

                    // update active slot to binaryIdActiveImage for the further setSlot judgement.
                    rx_binID_activeImage = BleIntentsDefined.BinaryID.getInstance(slot);
                    mWD.getNotifyData().setActiveImageSlot(slot);

                    mSH.sendMsg(0, MSG.broadcast_activeImageSlot.getId(),
                            mWD.getActionData().getAction().getId(), 0, rx_binID_activeImage);

                    // remove next if same as current slot
                    Transport next = trans.getNext();
                    // If the very next command would set the slot that is already active, it is
                    // unlinked from the chain; for a SetActiveImageSlot job that counts as OK.
                    if (next instanceof NtxTreaty.TxRx0B_setActiveImageSlot)
                    {
                        NtxTreaty.TxRx0B_setActiveImageSlot t = (NtxTreaty.TxRx0B_setActiveImageSlot) next;
                        if (t.getTxSlot() == slot)
                        {
                            LogUtil.w(TAG, "report_packetSuccess.getActiveImageSlot : removed next setSlot command due to same with current one.");
                            trans.setNext(t.getNext());

                            if (mWD.getActiveAction() == BleIntentsDefined.Action.SetActiveImageSlot)
                            {
                                mWD.getNotifyData().setResult(BleIntentsDefined.Result.OK.getId());
                            }
                        }
                    }
                }
                else if (post == NtxTreaty.Post.setActiveImageSlot)
                {
                    NtxTreaty.TxRx0B_setActiveImageSlot trans = (NtxTreaty.TxRx0B_setActiveImageSlot) ok;
                    int slot = trans.getResultSlot();

                    mWD.getNotifyData().setActiveImageSlot(slot);
                    // Only a SetActiveImageSlot job takes this as its result; other jobs just
                    // report the slot.
                    if (mWD.getActiveAction() == BleIntentsDefined.Action.SetActiveImageSlot)
                    {
                        mWD.getNotifyData().setResult(BleIntentsDefined.Result.OK.getId());
                    }

                    mSH.sendMsg(0, MSG.broadcast_activeImageSlot.getId(),
                            mWD.getActionData().getAction().getId(), 0,
                            BleIntentsDefined.BinaryID.getInstance(slot));
                }
                else if (post == NtxTreaty.Post.binarySendImage)
                {
                    LogUtil.e(TAG, "report_packetSuccess : sendImage ok");

                    // Counts as the result only when the running job is SendImage.
                    if (mWD.getActionData().getAction() == BleIntentsDefined.Action.SendImage)
                    {
                        mWD.getNotifyData().setResult(BleIntentsDefined.Result.OK.getId());
                    }
                }
                else if (post == NtxTreaty.Post.binarySendOta)
                {
                    LogUtil.e(TAG, "report_packetSuccess : sendOta ok");

                    // After a successful OTA transfer the cached model, firmware and serial are
                    // cleared, so the next connection reads them from the device again.
                    mWD.cache.reset_ota_cache();

                    if (mWD.getActionData().getAction() == BleIntentsDefined.Action.OtaUpdate)
                    {
                        mWD.getNotifyData().setResult(BleIntentsDefined.Result.OK.getId());
                    }
                }
                else if (post == NtxTreaty.Post.getDeviceInfo)
                {
                    NtxTreaty.TxRx0A_getDeviceInfo trans = (NtxTreaty.TxRx0A_getDeviceInfo) ok;

                    mWD.getNotifyData().setSn(trans.getSn());
                    // Cached so later jobs on the same MAC report the serial without asking for
                    // it.
                    mWD.cache.sn = trans.getSn();

                    if (mWD.getActionData().getAction() == BleIntentsDefined.Action.RequestDeviceInfo)
                    {
                        mWD.getNotifyData().setResult(BleIntentsDefined.Result.OK.getId());
                    }
                }
            }
        }

        /**
         * Has to be built after mWD's ProgressData is set for the job, because it keeps that
         * reference. Both workers are created here but started later: cmd in startWork, bin when
         * the first binary array is scheduled.
         */
        public BleConnCB(BleConnection conn, BleDevP7320E.Model model, int mtu, long msWaitRemoteReady)
        {
            LogUtil.i(TAG, "BleConnCB : " + model + " mtu=" + mtu);
            this.conn = conn;
            dev_p7320E = BleDevP7320E.createInstance(model);
            this.mtu = mtu;
            this.msWaitRemoteReady = msWaitRemoteReady;

            // Bits are ORed in by onServiceCheck_found and compared with all in
            // serviceCheck_getResult.
            flag_check_services = 0;
            u_service = dev_p7320E.getService();
            u_char_cmd = dev_p7320E.getCharCommand();
            u_char_bin = dev_p7320E.getCharBinary();

            logPkt = new LogBlePkt();

            actionPkts = null;
            curPktIdx = -1;

            CbTxRxThread cbThread = new CbTxRxThread();
            thread_cmd = TxRxThread.createInstance(cbThread, "cmd");
            thread_bin = TxRxThread.createInstance(cbThread, "bin");

            pd = mWD.getProgressData();
            progress_unit_trigger = 0;
            progress_next_trigger = 0;

            flag_user_cancel = false;

            flag_setImageSlot = false;
            rx_binID_activeImage = BleIntentsDefined.BinaryID.unknown;
        }

        public void userCancel()
        {
            flag_user_cancel = true;
        }

        public void setFlagSetImageSlot()
        {
            flag_setImageSlot = true;
        }

        /**
         * Replaces the queue and resets the index; startWork calls it with the arrays built by
         * NtxTreaty.
         */
        public void setActionPkts(ArrayList<ArrayList<Transport>> pktAry)
        {
            actionPkts = pktAry;
            curPktIdx = 0;
        }

        /**
         * Sets each worker's exit flag and interrupts it, so a worker blocked in a wait is woken
         * to see the flag.
         */
        public void release()
        {
            if (null != thread_cmd)
            {
                thread_cmd.setExitFlag();
                thread_cmd.interrupt();
            }
            if (null != thread_bin)
            {
                thread_bin.setExitFlag();
                thread_bin.interrupt();
            }
        }

        /**
         * Stores fail_connect first, then posts connect/fail, which procConnection turns into
         * connect/done and so into the result broadcast.
         */
        @Override
        public void onConnectFail()
        {
            LogUtil.e(TAG, "onConnectFail - connectGatt() return null");
            mWD.getNotifyData().setResult(BleIntentsDefined.Result.fail_connect.getId());

            mSH.sendMsg(0, MSG.connection.getId(),
                    ARG1_connect.connect.getArg1(), ARG2_connect.fail.getArg2(), BleIntentsDefined.Result.fail_connect);
        }

        @Override
        public void onConnected(boolean isConnected)
        {
            LogUtil.i(TAG, "onConnected");
        }

        @Override
        public int onRequestUserDefinedMtuSize()
        {
            int usrMtu = USER_DEFINED_MTU_SIZE;
            LogUtil.i(TAG, "onRequestUserDefinedMtuSize : user mtu=" + usrMtu);
            return usrMtu;
        }

        @Override
        public void onDiscoverServicesFailed()
        {
            LogUtil.i(TAG, "BleConnCB.onDiscoverServicesFailed");

            // service discovered fail.
        }

        @Override
        public void onServicesDiscoveredFailed()
        {
            LogUtil.i(TAG, "BleConnCB.onServicesDiscoveredFailed");
        }

        @Override
        public void onServicesDiscovered()
        {
            LogUtil.i(TAG, "BleConnCB.onServicesDiscovered");
        }

        /**
         * Example: an interval of 24 gives 24 × 1.25 + 0.75 = 30.75, truncated to 30 ms; an
         * interval of 6 gives 8.25, so 8 ms. Adding 0.75 before truncating rounds a
         * quarter-millisecond value up to the next whole millisecond.
         */
        @Override
        public void onConnectionIntervalChanged(BluetoothGatt gatt, int interval, int latency, int timeout, int status)
        {
            // connection interval is given in units of 1.25 ms
            int msPerMtu = (int) (interval * 1.25 + 0.75);
            mWD.ad.getDbg().setMsWaitPerMtuSent(msPerMtu);
        }

        /**
         * Only a found UUID matching the main service or the device information service sets a
         * bit; any other UUID is ignored.
         */
        @Override
        public void onServiceCheck_found(UUID uuid, boolean isFound)
        {
            LogUtil.i(TAG, "BleConnCB.onServiceCheck_found");

            // check ready to work ...
            if (isFound)
            {
                if (uuid.equals(u_service))
                {
                    flag_check_services |= BitFld_CheckService.p7302e.getFlag();
                }
                else if (uuid.equals(BleDevP7320E.UUID_Service_DeviceInformation))
                {
                    flag_check_services |= BitFld_CheckService.deviceInfo.getFlag();
                }
            }
        }

        /**
         * A failed check only posts the serviceNotFound broadcast; no other state changes here.
         */
        @Override
        public void onServiceCheck_done(boolean isServiceFound)
        {
            if (! isServiceFound)
            {
                LogUtil.e(TAG, "BleConnCB.onServiceCheck_done - service not found !!");
                mSH.sendMsg(0, MSG.broadcast_serviceNotFound.getId());
                return;
            }

            // ok - next phase - set notification...
            LogUtil.i(TAG, "BleConnCB.onServiceCheck_done");
        }

        /**
         * Records which of the two characteristics had notifications enabled; other
         * characteristics are ignored.
         */
        @Override
        public void onCharacteristicNotification_enabled(UUID serviceUUID, UUID charUUID, boolean isSuccess)
        {
            LogUtil.i(TAG, "BleConnCB.onCharacteristicNotification_enabled");
            if (isSuccess)
            {
                if (charUUID.equals(dev_p7320E.getCharCommand()))
                {
                    notify_cmd = true;
                }
                else if (charUUID.equals(dev_p7320E.getCharBinary()))
                {
                    notify_bin = true;
                }
                else
                {
                    // not required
                }
            }
        }

        @Override
        public void onCharacteristicNotification_done(boolean isSuccess)
        {
            // check ready to work ...
            LogUtil.i(TAG, "BleConnCB.onCharacteristicNotification_done");
            // On success the characteristic UUIDs are taken again from the device description.
            if (isSuccess)
            {
                u_char_cmd = dev_p7320E.getCharCommand();
                u_char_bin = dev_p7320E.getCharBinary();
            }
        }

        /**
         * Returns false when the device information service has no model characteristic; otherwise
         * returns conn.readData's result, and when that is true the value arrives through
         * onDataRead.
         */
        public boolean readModerString()
        {
            BluetoothGattCharacteristic chRead = conn.getCharacteristic(BleDevP7320E.UUID_Service_DeviceInformation, BleDevP7320E.UUID_Char_ModelNumber);
            if (null == chRead)
            {
                LogUtil.e(TAG, "readModerString - failed to get characteristic !");
                return false;
            }

            return conn.readData(chRead);
        }

        /**
         * Same as readModerString, for the firmware revision characteristic.
         */
        public boolean readFirmwareVersion()
        {
            BluetoothGattCharacteristic chRead = conn.getCharacteristic(BleDevP7320E.UUID_Service_DeviceInformation, BleDevP7320E.UUID_Char_FirmwareRevision);
            if (null == chRead)
            {
                LogUtil.e(TAG, "readModerString - failed to get characteristic !");
                return false;
            }

            return conn.readData(chRead);
        }

        /**
         * Called once both reads are done. It points each worker at its characteristic, prepares
         * progress from the size of the first binary file, builds the packet arrays for the
         * request, and sends the first array on the command worker; later arrays follow through
         * report_noPacket.
         */
        public void startWork()
        {
            thread_cmd.setTxCharacteristic(conn.getCharacteristic(u_service, u_char_cmd));
            thread_bin.setTxCharacteristic(conn.getCharacteristic(u_service, u_char_bin));

            // disable logPkt for DBG
            logPkt.setEnable(false);
            logPkt.addLog(new LogBlePkt.InfoItem("Ready to work."));

            ActionData ad = mWD.getActionData();
            BinaryInfo bi = ad.getBinaryInfo(0);
            if (null != bi)
            {
                // File.length returns 0 for a missing file, which gives a progress unit of 0 and a
                // report on every update.
                File f = new File(bi.getFilePath());
                long fileSize = f.length();
                progress_unit_trigger = (fileSize / 100);
                progress_next_trigger = progress_unit_trigger;

                pd.setBinaryID(bi.getBinaryId());
                pd.setSizeTotal(fileSize);
                pd.setSizeSent(0);
            }

            NtxTreaty np = NtxTreaty.createInstance(mWD.getActionData());
            // When no packet arrays can be built for the request, createInstance_forceDisconnect
            // supplies the arrays instead, so the connection still has packets to send.
            if (null == np)
            {
                LogUtil.e(TAG, "startWork - " + mWD.getActionData().getAction() + " - failed to create transfer data array - force disconnect !");
                np = NtxTreaty.createInstance_forceDisconnect(mWD.getActionData());
            }

            ArrayList<ArrayList<Transport>> pktArray = np.getTransferArray();
            mWD.mConnectCB.setActionPkts(pktArray);

            if (! thread_cmd.isAlive())
            {
                thread_cmd.start();
            }

            logPkt.start(mSelf);
            // The first array always goes to the command worker, directly rather than through
            // report_noPacket.
            ArrayList<Transport> pkt = pktArray.remove(0);
            thread_cmd.scheduleTxAry(pkt);
        }

        /**
         * Marks NotifyData with flag 1 and closes the link right away instead of continuing the
         * job on this connection.
         */
        @Override
        public void onNotifyJustBond()
        {
            LogUtil.i(TAG, "BleConnCB.onNotifyJustBond - do disconnect !!!");

            // just bonded => disconnect
            NotifyData nd = mWD.getNotifyData();
            nd.setFlagNotify(1);
            conn.disconnect();
        }

        @Override
        public void onNotifyBondFail()
        {
            mSH.sendMsg(0, MSG.broadcast_bondFailed.getId());
        }

        /**
         * Records the device as paired in the repository, asks for high connection priority, and
         * posts onReadyToWork after at least 800 ms. Example: a wait of 500 ms becomes 800, and a
         * wait of 2000 ms stays 2000.
         */
        @Override
        public void onReadyToWork()
        {
            LogUtil.i(TAG, "BleConnCB.onReadyToWork");

            //--------------------------------------------------------------------------

            // save pair info to repository
            BluetoothDevice deviceFound = mWD.ad.getDevice();
            LogUtil.e(TAG,"Receive pair success, save bond info , " + deviceFound.getAddress());
            MainRepository.Companion.getInstance().savePairDevice(deviceFound.getAddress());

            //--------------------------------------------------------------------------

            long msOtaRemain = Math.max(800, msWaitRemoteReady);
            // request more faster ...
            conn.mGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
            mSH.sendMsg(msOtaRemain, MSG.connection.getId(), ARG1_connect.onReadyToWork.getArg1(), 0);
        }

        @Override
        public void onDataReceived(UUID charUUID, byte[] rx)
        {
            // Command notifications wake the command worker with a copy of the data; binary
            // notifications do so only while the binary worker is alive, and are otherwise logged
            // and dropped.
            if (charUUID.equals(dev_p7320E.getCharCommand()))
            {
                HexDump.dumpHexData("cmd rx :", rx, rx.length);
                logPkt.addLog(LogBlePkt.PktItem.createInstance(LogBlePkt.ItemType.Rx1, System.currentTimeMillis(), rx.clone()));

                thread_cmd.wakeupRxSyncToken(rx.clone());
            }
            else if (charUUID.equals(dev_p7320E.getCharBinary()))
            {
                HexDump.dumpHexData("bin rx :", rx, rx.length);

                logPkt.addLog(LogBlePkt.PktItem.createInstance(LogBlePkt.ItemType.Rx2, System.currentTimeMillis(), rx.clone()));

                if (! thread_bin.isAlive())
                {
                    LogUtil.e(TAG, "onDataReceived : got out of date data - ignore !!");
                }
                else
                {
                    thread_bin.wakeupRxSyncToken(rx.clone());
                }
            }
            else
            {
                LogUtil.i(TAG, "onDataReceived ");
            }
        }

        @Override
        public void onDataRead(UUID charUUID, byte[] rx, boolean isSuccess)
        {
            String rxStr = null;

            ARG2_connect arg2;
            if (isSuccess)
            {
                // Decoded with the platform default charset.
                rxStr = new String(rx);
                arg2 = ARG2_connect.done;
            }
            else
            {
                arg2 = ARG2_connect.fail;
            }

            // A characteristic other than model or firmware leaves arg1 as invalid, which
            // procConnection does not handle.
            ARG1_connect arg1 = ARG1_connect.invalid;
            if (charUUID.equals(BleDevP7320E.UUID_Char_ModelNumber))
            {
                arg1 = ARG1_connect.onReadModelString;
            }
            else if (charUUID.equals(BleDevP7320E.UUID_Char_FirmwareRevision))
            {
                arg1 = ARG1_connect.onReadFirmwareVer;
            }

            LogUtil.i(TAG, "onDataRead : " + arg1 + "[" + rxStr + "] readSuccess=" + isSuccess);

            // obj is null on failure; the read step only stores the value on done.
            mSH.sendMsg(0, MSG.connection.getId(), arg1.getArg1(), arg2.getArg2(), rxStr);
        }

        @Override
        public void onDataWrote(UUID charUUID, boolean isSuccess)
        {
            // A write completion releases the worker that owns the characteristic.
            if (charUUID.equals(dev_p7320E.getCharCommand()))
            {
                thread_cmd.wakeupTxSyncToken(isSuccess);
            }
            else if (charUUID.equals(dev_p7320E.getCharBinary()))
            {
                thread_bin.wakeupTxSyncToken(isSuccess);
            }
        }

        @Override
        public void onDisconnected()
        {
            LogUtil.i(TAG, "BleConnCB.onDisconnected");

            // Workers are only told to exit here; the job ends when onReleased posts its message.
            thread_cmd.setExitFlag();
            thread_bin.setExitFlag();
            logPkt.stop();

            mSH.sendMsg(0, MSG.connection.getId(), ARG1_connect.onDisconnect.getArg1(), 0);
        }

        @Override
        public void onReleased()
        {
            // Posts onReleased, which ends the job through connect/done in procConnection.
            LogUtil.i(TAG, "BleConnCB.onReleased - in case of connection never established !");
            mSH.sendMsg(0, MSG.connection.getId(), ARG1_connect.onReleased.getArg1(), 0);
        }

        //--------------------------------------------------------------

        @Override
        public boolean checkBondIsRequired()
        {
            BleDevP7320E.Model model = dev_p7320E.getModel();
            boolean required = model.isRequirePair();
            LogUtil.i(TAG, "BleConnCB.checkBondIsRequired - " + required);
            return required;
        }

        @Override
        public List<UUID> serviceCheck_getUUIDs()
        {
            LogUtil.i(TAG, "BleConnCB.serviceCheck_getUUIDs");
            return dev_p7320E.getServiceUuid();
        }

        /**
         * True only when both bits are set: 1 for device information and 2 for the main service
         * make 3, so a device missing either service fails the check.
         */
        @Override
        public boolean serviceCheck_getResult()
        {
            boolean result = false;

            if (flag_check_services == BitFld_CheckService.all.getFlag())
            {
                // ok - all services found - next phase ....
                LogUtil.i(TAG, "BleConnCB.serviceCheck_getResult - all services found.");
                result = true;
            }
            else
            {
                LogUtil.e(TAG, "BleConnCB.serviceCheck_getResult - service not found !");
            }
            return result;
        }
        @Override
        public List<UUID> characteristicNotification_getUUIDs(UUID serviceUuid)
        {
            return dev_p7320E.getCharNotifyEnabledUUIDs(serviceUuid);
        }

        /**
         * Fails when either characteristic UUID from the device description is null.
         */
        @Override
        public boolean characteristicNotification_getResult()
        {
            LogUtil.i(TAG, "BleConnCB.characteristicNotification_getResult");
            if ((null == u_char_bin) || (null == u_char_cmd))
            {
                return false;
            }
            return true;
        }
    }

    //---------------------------------------------------

    enum BitFld_CheckService
    {
        /**
         * all has to stay equal to the OR of the other two flags, since serviceCheck_getResult
         * compares against it.
         */
        deviceInfo(1), p7302e(2), all(3),

        ;

        final int flag;

        BitFld_CheckService(int flag)
        {
            this.flag = flag;
        }

        public int getFlag()
        {
            return flag;
        }
    }
}
