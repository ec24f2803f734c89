/*
 * Runs the app's main screen, where each step of work is an Act whose perform() either finishes at
 * once or sets its async flag and later reports an outcome through setAsyncPerformRetValue. Steps
 * that need something first (permission, Bluetooth, location) send a sub-act through _send_action
 * with a callback. On success, that callback clears the async flag and sends the outer act again,
 * so perform() re-runs past the check that is now met. Broadcasts from the BLE service reach
 * NtxReceiver, which turns them into MainHandler messages or publishes full results to the
 * SharedViewModel, where ActBleScan watches for its own scan. BluetoothStateReceiver clears the
 * BLE and image job queues when Bluetooth goes off and restarts active-device setup when it comes
 * back on.
 */
package com.mirodex.store.ntxcalendar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Settings;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.ble.ActionData;
import com.mirodex.store.ntxcalendar.ble.BleCommon;
import com.mirodex.store.ntxcalendar.ble.BleIntentsDefined;
import com.mirodex.store.ntxcalendar.ble.BleServiceImpl;
import com.mirodex.store.ntxcalendar.ble.NotifyData;
import com.mirodex.store.ntxcalendar.ble.ProgressData;
import com.mirodex.store.ntxcalendar.tool.Act;
import com.mirodex.store.ntxcalendar.ui.dlg.BaseDialogFragment;
import com.mirodex.store.ntxcalendar.ui.dlg.DialogMessage;

public class MainActivity extends AppCompatActivity {
    private static final String TAG;
    /**
     * Serves as the Context for BleCommon checks and startService, and as the lifecycle owner when
     * the scan observer is registered.
     */
    private MainActivity mSelf;

    Vars mVs;
    MainHandler mH;
    ActionMaker mAM;
    private SharedViewModel sharedViewModel;
    /**
     * Read and reset by BluetoothStateReceiver: a value of 1 swallows the next turn-on event once,
     * and a turn-off always resets it to 0.
     */
    private int mAllowRequestTurnOnBLE;
    /**
     * The location prompt is shown only while this holds 2. Choosing allow sets it to 1, and the
     * settings result sets it to 0, so the prompt stays hidden until something sets it to 2 again.
     */
    private int mAllowRequestTurnOnLocation;

    /**
     * An inner class, so every act can reach the activity's fields, the view model, the fragment
     * manager and _send_action directly.
     */
    public class ActionMaker{
        public abstract class ActCommon extends Act {
            public ActCommon(ActType type) {
                super(type);
            }
            @Override
            public String getTypeString(){
                // Uses the enum constant's name, so ble_scan logs as "ble_scan".
                return getType().toString();
            }
        }

        public class ActLocationTurnOn extends ActCommon{
            ActLocationTurnOn actSelf = this;
            /**
             * Set by the constructor. When true, the first perform() runs a location permission
             * check before looking at the location setting.
             */
            boolean doChkPerm;
            public ActLocationTurnOn(boolean doChkPerm) {
                super(ActType.Location_turnOn);
                this.doChkPerm = doChkPerm;
            }

            @Override
            public boolean perform() {
                // On the first pass this returns false and waits for the permission act. If the
                // permission is granted, the act sends itself again with doChkPerm cleared. If it
                // is refused, the act finishes with false.
                if( doChkPerm ){
                    ActCheckPerm act = new ActCheckPerm(CheckPerm.RequestPermCode.Location);
                    act.setCallback(new Callback() {
                        @Override
                        public void onActOK(Act self) {
                            LogUtil.i(TAG, "[" + getTypeString() + "]:[" + act.getTypeString() + "] <<onActOK>>");
                            // Must be cleared before the resend, or the second perform() would
                            // start another permission check and loop.
                            doChkPerm = false;
                            setAsyncRunning( false );
                            _send_action(actSelf);
                        }

                        @Override
                        public void onActFail(Act self) {
                            LogUtil.e(TAG, "[" + getTypeString() + "]:[" + act.getTypeString() + "] <<onActFail>>");
                            setAsyncPerformRetValue(false);
                        }
                    });
                    setAsyncRunning( true );

                    LogUtil.e(TAG, "Run Action [" + getType() + "]----------> [" + act.getType() + "]");
                    _send_action(act);
                    return false;
                }

                // If location is already on, the act succeeds at once with no dialog and no async
                // wait.
                if (BleCommon.isLocationEnabled(mSelf))
                    return true;

                // If prompting is not allowed, the act returns false with the async flag cleared,
                // so nothing waits for a later result.
                if (mAllowRequestTurnOnLocation != 2) {
                    setAsyncRunning(false);
                    return false;
                }
                setAsyncRunning(true);

                new DialogMessage(getString(R.string.info), getString(R.string.request_enable_location), getString(R.string.allow), getString(R.string.reject), new BaseDialogFragment.Callback() {
                    @Override
                    public void onDialogButtonClick(BaseDialogFragment dlg, int which) {
                        // Only button 1 opens the location settings screen. Any other button
                        // finishes the act with false.
                        if (which == 1) {
                            mAllowRequestTurnOnLocation = 1;

                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // The shared launcher in mVs is tagged with this request and gets its
                            // callback before start, so the result is sent to this act.
                            mVs.requestActivityResult.setReq(ActivityRequestImpl.Request.locationTurnOn);
                            mVs.requestActivityResult.setCallback(new ActivityRequestImpl.Callback() {
                                @Override
                                public void onResult(ActivityResult result) {
                                    // -1 is Activity.RESULT_OK. Any other result code, such as 0
                                    // for cancelled, counts as failure.
                                    boolean ret = (-1 == result.getResultCode());
                                    setAsyncPerformRetValue(ret);
                                    mAllowRequestTurnOnLocation = 0;
                                }
                            });
                            mVs.requestActivityResult.start(intent);
                        } else
                            setAsyncPerformRetValue(false);
                    }
                }, null).show(getSupportFragmentManager(), "MessageDialog");
                // The real outcome comes later from the dialog or the settings result.
                return false;
            }
        }
        public class ActBleScan extends ActCommon{
            /**
             * Accepts only a ScanDevice result whose action time matches actBleTime. For example,
             * if the scan started at 1000, a result stamped 900 from an earlier scan is ignored,
             * and the observer stays attached until the matching result arrives.
             */
            private Observer<BleIntentsDefined.FullResult> ob_result_bleScan = new Observer<BleIntentsDefined.FullResult>() {
                @Override
                public void onChanged(BleIntentsDefined.FullResult fr) {
                    int actId = fr.getAction();
                    if( actId != BleIntentsDefined.Action.ScanDevice.getId() ) {
                        LogUtil.e(TAG, "ob_result_bleScan : ignore - " + BleIntentsDefined.Action.getInstance(actId));
                        return;
                    }

                    NotifyData nd = fr.getNd();
                    if( nd.getActionTime()!=actBleTime ) {
                        LogUtil.e(TAG, "ob_result_bleScan : ignore outOfDate result !! " + nd.getActionTime() + "!=" + actBleTime);
                        return;
                    }
                    // Detached only after the matching result, so each scan uses up exactly one
                    // result.
                    sharedViewModel.getBleResult().removeObserver(ob_result_bleScan);

                    BleIntentsDefined.Result res = BleIntentsDefined.Result.getInstance(fr.getResult());
                    // Stored before the outcome is set, so callbacks fired by
                    // setAsyncPerformRetValue can already read getResult().
                    setResult(fr);
                    boolean success = (res == BleIntentsDefined.Result.OK);
                    // Only Result.OK counts as success. Every other result code finishes the scan
                    // with false.
                    ActBleScan.this.setAsyncPerformRetValue(success);
                    LogUtil.i(TAG, "ActBleScan - success=" + success + " " + actBleTime );
                }
            };


            BleIntentsDefined.FullResult result = null;
            /**
             * When true, the ScanDevice request carries flag action 1.
             */
            boolean enableCache = false;

            public boolean isEnableCache() {
                return enableCache;
            }

            public void setEnableCache(boolean enableCache) {
                this.enableCache = enableCache;
            }

            public ActBleScan() {
                super(ActType.ble_scan);
            }

            ActBleScan actSelf = this;
            /**
             * Stays -1 until a scan is sent. It then holds that scan's start time, which is the
             * key the observer matches results against.
             */
            long actBleTime = -1;
            /**
             * Starts true, unlike ActLocationTurnOn, so every new scan begins with the BLE
             * permission check.
             */
            boolean doChkPerm = true;
            @Override
            public boolean perform() {
                // The checks run in a fixed order: permission, then Bluetooth, then location. Each
                // failed check sends one sub-act and returns false, and after each successful
                // sub-act the scan sends itself again and runs the remaining checks.
                if( doChkPerm ){
                    ActCheckPerm act = new ActCheckPerm(CheckPerm.RequestPermCode.BLE);
                    act.setCallback(new Callback() {
                        @Override
                        public void onActOK(Act self) {
                            LogUtil.i(TAG, "[" + getTypeString() + "]:[" + act.getTypeString() + "] <<onActOK>>");
                            doChkPerm = false;
                            setAsyncRunning( false );
                            _send_action(actSelf);
                        }

                        @Override
                        public void onActFail(Act self) {
                            LogUtil.e(TAG, "[" + getTypeString() + "]:[" + act.getTypeString() + "] <<onActFail>>");
                            setAsyncPerformRetValue(false);
                        }
                    });
                    setAsyncRunning( true );

                    LogUtil.e(TAG, "Run Action [" + getType() + "]----------> [" + act.getType() + "]");
                    _send_action(act);

                    return false;
                }

                // 確認藍芽是否開啟
                if( !BleCommon.bleIsEnabled(mSelf) ) {
                    // If the Bluetooth turn-on act fails, the whole scan finishes with false.
                    ActBleTurnOn act = newAct_bleTurnOn(false);
                    act.setCallback(new Callback() {
                        @Override
                        public void onActOK(Act self) {
                            LogUtil.d(TAG, "[" + getTypeString() + "]:[" + act.getTypeString() + "] <<onActOK>>");
                            setAsyncRunning( false );
                            _send_action( actSelf );
                        }

                        @Override
                        public void onActFail(Act self) {
                            LogUtil.w(TAG, "[" + getTypeString() + "]:[" + act.getTypeString() + "] <<onActFail>>");
                            setAsyncPerformRetValue(false);
                        }
                    });
                    setAsyncRunning( true );

                    LogUtil.e(TAG, "Run Action [" + getType() + "]----------> [" + act.getType() + "]");
                    _send_action(act);
                    return false;
                }

                // 確認GPS是否開啟
                if( Build.VERSION.SDK_INT<Build.VERSION_CODES.S && !BleCommon.isLocationEnabled(mSelf) ) {
                    // Built with false, so this path asks only for the location setting and runs
                    // no permission step of its own.
                    ActLocationTurnOn act = new ActLocationTurnOn(false);
                    act.setCallback(new Callback() {
                        @Override
                        public void onActOK(Act self) {
                            LogUtil.i(TAG, "[" + getTypeString() + "]:[" + act.getTypeString() + "] <<onActOK>>");
                            // Both outcomes check the real setting again. If location ended up on
                            // even though the act reported failure, the scan still goes ahead.
                            checkResult();
                        }

                        @Override
                        public void onActFail(Act self) {
                            LogUtil.i(TAG, "[" + getTypeString() + "]:[" + act.getTypeString() + "] <<onActFail>>");
                            checkResult();
                        }

                        private void checkResult(){
                            if( BleCommon.isLocationEnabled(mSelf) ){
                                setAsyncRunning( false );
                                _send_action(actSelf);
                            }else
                                setAsyncPerformRetValue(false);
                        }
                    });
                    setAsyncRunning( true );

                    LogUtil.e(TAG, "Run Action [" + getType() + "]----------> [" + act.getType() + "]");
                    _send_action(act);
                    return false;
                }

                // 藍芽+GPS確認過沒問題，開始掃描
                actBleTime = System.currentTimeMillis();
                // The observer is attached before the service is started, so a result posted
                // straight away is not missed.
                sharedViewModel.getBleResult().observe(mSelf, ob_result_bleScan );
                setAsyncRunning( true );
                // The same timestamp goes into the ActionData, and that is how the service's reply
                // can be matched in the observer.
                ActionData ad = makeActionData(BleIntentsDefined.Action.ScanDevice, actBleTime, null);
                if( enableCache )
                    ad.setFlagAction( 1 );

                Intent intent = BleIntentsDefined.makeToServiceIntent(mSelf, BleIntentsDefined.Action.ScanDevice, ad );
                mSelf.startService(intent);
                LogUtil.i(TAG, "start service - ScanDevice " + actBleTime);
                // Returns true once the request is sent, while the async flag stays set. The final
                // outcome comes from ob_result_bleScan.
                return true;
            }

            public BleIntentsDefined.FullResult getResult() {
                return result;
            }

            private void setResult(BleIntentsDefined.FullResult result) {
                this.result = result;
            }
        }

    }

    /**
     * Handler message codes. The gaps between groups leave room for related codes.
     */
    public enum MSG {
        onStart(50),
        perm_notification(51),

        day_checker(60),

        network_connect_failed(100),
        network_check(101),


        ble_turn_on(150),
        ble_check_bond(151),

        ble_fail_bond(160),
        ble_fail_serviceNotFound(161),

        init_device_map(200),
        init_active_device(201),
        init_primary_calendar(210),
        check_my_calendar(211),

        sync_wakeUp_device(212),
        sync_device_state(215),
        sync_logout(218),
        job_sync_login(220),
        job_sync_device_link(221),
        job_sync_device_unlink(222),
        job_sync_init_svg(230),
        job_sync_change_image(231),

        job_make_image(251),
        add_ble_job(260),
        job_ble(300),
        job_ble_done(301),
        block_ble_job_queue(310),
        resume_ble_job_queue(311),

        free_active_device(320),
        set_active_image(322),

        service_report(501),

        photo_apply(600),
        photo_createSelfBackground(601),
        photo_saveSelfBackground(602),
        photo_applySelfBackground(603),

        run_act(777),

        notify_send_image_progress(1000),
        notify_battery_level(1001),
        notify_active_image_slot(1003),
        abort_sending_image(1100),
        notify_ble_status(1101),
        show_message(1200),

        app_exit(8888);

        final int what;
        MSG(int what) {
            this.what = what;
        }
        public int getWhat() {
            return what;
        }

        /**
         * A linear scan over all constants. For example, getMSG(777) returns run_act, and an
         * unknown code such as 5 returns null, so callers must handle null.
         */
        public static MSG getMSG(int what){
            for (MSG m : MSG.values()) {
                if (m.getWhat() == what)
                    return m;
            }
            return null;
        }
    }
    enum ARG1_common{
        unused(0),
        prepare(1),
        check(2),
        on(3),
        off(4),
        ok(5),
        fail(6),
        start(50),
        done(100),
        checkPerm(102),
        bleEnable(103),

        schedule(200);

        private int arg1;
        private ARG1_common(int arg1) {
            this.arg1 = arg1;
        }

        public int getArg1() {
            return arg1;
        }

        /**
         * Returns null for any value not listed, for example 7.
         */
        public static ARG1_common getInstance(int arg1){
            for (ARG1_common common : ARG1_common.values()) {
                if( common.getArg1()==arg1 ) return common;
            }
            return null;
        }
    }
    enum ARG2_common{
        /**
         * -1 marks failure, 1 marks success, and 0 means arg2 carries nothing.
         */
        fail(-1),
        unused(0),
        ok(1);
        private int arg2;
        private ARG2_common(int arg2) {
            this.arg2 = arg2;
        }

        public int getArg2() {
            return arg2;
        }

        public static ARG2_common getInstance(int arg2){
            for (ARG2_common common : ARG2_common.values()) {
                if( common.getArg2()==arg2 ) return common;
            }
            return null;
        }
    }
    enum ARG2_syncDeviceState{
        NotUsed(0), forceWakeUp(1), checkQueue(2);
        int arg2;

        ARG2_syncDeviceState(int arg2) {
            this.arg2 = arg2;
        }

        /**
         * Unlike the other lookups, an unknown value falls back to NotUsed instead of null. For
         * example, 9 gives NotUsed.
         */
        public static ARG2_syncDeviceState getInstance(int arg2){
            for (ARG2_syncDeviceState state : ARG2_syncDeviceState.values()) {
                if( state.arg2==arg2 )
                    return state;
            }
            return NotUsed;
        }
    }
    /**
     * Each act type carries a numeric id and the interal flag, which is true only for ble_scan and
     * the three webapi types that are not login or link.
     */
    enum ActType{
        no_action(0, false),

        PERM_checker(1, false),

        device_unbound(10, false),


        BLE_turnOn(50, false),
        ble_scan(51, true),
        BLE_getDevInfo(52, false),
        BLE_sendImage(53, false),
        BLE_setImageActive(54, false),
        BLE_otaUpdate(55, false),
        Location_turnOn(56, false),


        Calendar_init(100, false),
        Calendar_query(101, false),

        CreateImage(150, false),
        AskImage(151, false),

        Webapi_login(160, false),
        webapi_switchScheduleEnable(161, true),
        webapi_getDeviceImages(162, true),
        webapi_postChangeImage(163, true),
        Webapi_deviceLink(170, false),
        Webapi_deviceUnLink(171, false),

        SyncSwitchShowSchedule(310, false),
        SyncSetChangeImage(315, false);


        int type;
        boolean interal;
        private ActType(int type, boolean interal) {
            this.type = type;
            this.interal = interal;
        }
        public boolean isInteral() {
            return interal;
        }
    }
    enum ActErr{
        login_failed;
    }
    class StopAppReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast delivered to this receiver closes the activity, whatever the intent
            // holds.
            finish();
        }
    }
    class BluetoothStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.w(TAG, "Receive bluetooth event " + intent.getAction());
            String action = intent.getAction();
            // Compared with plain string literals, so only intents that use exactly these action
            // names are handled.
            if( action.equals("BLUETOOTH_TURN_OFF")){
                Device activeDev = sharedViewModel.getActiveDevice();
                // With no active device there are no device jobs to cancel, so a turn-off changes
                // nothing else.
                if (activeDev == null)
                    return;

                mAllowRequestTurnOnBLE = 0;

                // Pending job_ble and job_make_image messages are removed before the queues are
                // reset, so no queued message can start work on an emptied queue.
                mH.removeMessages(MSG.job_ble.getWhat());
                mH.removeMessages(MSG.job_make_image.getWhat());
                mVs.aryMakeImageQueue_reset();
                mVs.aryBleQueue_reset();
                BleJob runingJob = mVs.getCurBleJob();
                mVs.getCurMakeImgId();
                // A job that was running is marked job_fail. If it was sending an image, the
                // send-image act is also flagged to cancel.
                if( runingJob !=null ){
                    mVs.setCurBleJob(null, Device.State.job_fail, null );
                    if( runingJob.getImageId()!=null )
                        mAM.getObj_actBleSendImage().setFlagCancel();
                }
                
                // Stops the BLE service after the app-side state is cleared.
                context.stopService(new Intent(context,BleServiceImpl.class));
            }else if( action.equals("BLUETOOTH_TURN_ON")){
                // While the flag is 1, one turn-on event is used up and resets it, with no device
                // setup started.
                if( mAllowRequestTurnOnBLE==1 ){
                    mAllowRequestTurnOnBLE = 0;
                    return;
                }

                // arg1 and arg2 are both 0 for this message.
                mH.sendMessage(mH.obtainMessage(MSG.init_active_device.getWhat(), 0,0));
            }
        }
    }


// ===============================以下為接收BroadcastReceiver========================

    class NtxReceiver extends BroadcastReceiver {
        /**
         * Tracks registration, so unRegister can be called more than once without unregistering
         * twice.
         */
        private boolean registered;
        private BleIntentsDefined.FullResult bleResult;
        void register(Context context){
            IntentFilter filter = new IntentFilter();
            filter.addAction(BleIntentsDefined.Notify.ActionResult.toString());
            filter.addAction(BleIntentsDefined.Notify.ActionProgress.toString());
            filter.addAction(BleIntentsDefined.Notify.BatteryLevel.toString());
            filter.addAction(BleIntentsDefined.Notify.ActiveImageSlot.toString());
            filter.addAction(BleIntentsDefined.Notify.ErrorResult.toString());
            filter.addAction(BleIntentsDefined.Notify.ReportStatus.toString());
            filter.addAction(BleIntentsDefined.Notify.ReportBondFail.toString());
            filter.addAction(BleIntentsDefined.Notify.ReportServiceNotFound.toString());

            filter.addAction(InformerReceiver.Notify.AlarmWakeup.toString());
            filter.addAction(InformerReceiver.Notify.CalendarChanged.toString());
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
            context.registerReceiver(this, filter,Context.RECEIVER_NOT_EXPORTED);
            registered=true;
            LogUtil.i(TAG, "registered");
        }
        void unRegister(Context context){
            if( registered ) {
                context.unregisterReceiver(this);
            }
            registered=false;
            LogUtil.i(TAG, "unRegistered");
        }

        public boolean isRegistered() {
            return registered;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            BleIntentsDefined.Notify n = BleIntentsDefined.Notify.getInstance(action);
            if( n!=null ){
                // Older progress messages are removed before the new one is queued, so the handler
                // only ever sees the latest progress.
                if( BleIntentsDefined.Notify.ActionProgress== n ){
                    ProgressData pd = (ProgressData) intent.getParcelableExtra(BleIntentsDefined.ExtraName.ProgressData.toString());
                    mH.removeMessages(MSG.notify_send_image_progress.getWhat());
                    mH.sendMessage(mH.obtainMessage(MSG.notify_send_image_progress.getWhat(),pd));

                }else if( BleIntentsDefined.Notify.BatteryLevel == n ){
                    // Defaults to -2 when the extra is missing, so the handler can tell an absent
                    // value apart from a real level.
                    int batteryLevel = intent.getIntExtra(BleIntentsDefined.ExtraName.BatteryLevel.toString(), -2);
                    mH.sendMessage(mH.obtainMessage(MSG.notify_battery_level.getWhat(), batteryLevel, 0));

                }else if( BleIntentsDefined.Notify.ActiveImageSlot == n ){
                    int activeImageSlot = intent.getIntExtra(BleIntentsDefined.ExtraName.ActiveImageSlot.toString(), -1);
                    mH.sendMessage(mH.obtainMessage(MSG.notify_active_image_slot.getWhat(), activeImageSlot, 0));

                }else if( BleIntentsDefined.Notify.ReportStatus == n ){
                    // The action id is sent as arg1 and the status id as arg2 of
                    // notify_ble_status.
                    int actionID = intent.getIntExtra(BleIntentsDefined.ExtraName.ActionID.toString(), -1);
                    int statusID = intent.getIntExtra(BleIntentsDefined.ExtraName.Status.toString(), -1);
                    LogUtil.i(TAG, "onReceived : ReportStatus - actionId=" + actionID + " statusID=" + statusID);
                    mH.sendMessage(mH.obtainMessage(MSG.notify_ble_status.getWhat(), actionID, statusID));

                }else if( BleIntentsDefined.Notify.ReportBondFail == n ){
                    LogUtil.i(TAG, "onReceived : ReportBondFail !!");
                    mH.sendMessage(mH.obtainMessage(MSG.ble_fail_bond.getWhat() ));
                }else if( BleIntentsDefined.Notify.ReportServiceNotFound == n ){
                    LogUtil.i(TAG, "onReceived : ReportServiceNotFound !!");
                    mH.sendMessage(mH.obtainMessage(MSG.ble_fail_serviceNotFound.getWhat() ));
                }else {
                    // ActionResult, ErrorResult
                    BleIntentsDefined.FullResult fullResult = intent.getParcelableExtra(BleIntentsDefined.ExtraName.FullResult.toString());
                    LogUtil.i(TAG, "onReceive : " + fullResult.getAction() + " " + BleIntentsDefined.Result.getInstance(fullResult.getResult()));
                    sharedViewModel.setBleResult(fullResult);
                    return;
                }
            }

            // Reached for actions that are not BLE notifications, and after the BLE branches that
            // do not return.
            InformerReceiver.Notify in = InformerReceiver.Notify.getInstance(action);
            if( in!=null ){
                if (in != InformerReceiver.Notify.AlarmWakeup){
                    InformerReceiver.Notify notify = InformerReceiver.Notify.CalendarChanged;
                }
            }
        }

        public BleIntentsDefined.FullResult getBleResult() {
            return bleResult;
        }
    }
}
