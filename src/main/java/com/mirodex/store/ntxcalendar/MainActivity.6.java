/*
 * Defines the main activity and, inside ActionMaker, a set of Act steps for Bluetooth and device
 * work: checking permissions, turning Bluetooth on, reading device info, setting the active image
 * slot, and unbinding the device. Each step's perform() either finishes at once or marks itself
 * async-running and reports later through setAsyncPerformRetValue. Steps chain by building a
 * prerequisite Act, passing it to _send_action, and re-sending themselves from its onActOK
 * callback. BLE replies come back through the sharedViewModel's LiveData and are matched to the
 * request by action id and a millisecond timestamp. The activity (mSelf) is the lifecycle owner
 * for every observer and the context for dialogs and service intents.
 */
package com.mirodex.store.ntxcalendar;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.ble.ActionData;
import com.mirodex.store.ntxcalendar.ble.BleCommon;
import com.mirodex.store.ntxcalendar.ble.BleIntentsDefined;
import com.mirodex.store.ntxcalendar.ble.NotifyData;
import com.mirodex.store.ntxcalendar.tool.Act;
import com.mirodex.store.ntxcalendar.ui.dlg.MsgDialog;

public class MainActivity extends AppCompatActivity {
    private SharedViewModel sharedViewModel;
    private static final String TAG;
    private MainActivity mSelf;

    /**
     * Gate for asking the user to enable Bluetooth. ActBleTurnOn proceeds only when this is 2. It
     * becomes 1 once the system enable request is launched, and 0 after a refused permission or a
     * declined request. Once it leaves 2, every later ActBleTurnOn fails at once until something
     * sets it back to 2.
     */
    private int mAllowRequestTurnOnBLE;

    MainHandler mH;
    Vars mVs;

    /**
     * Inner (non-static) holder for the Act subclasses, so each step can reach the activity's
     * sharedViewModel, mVs, mH, mSelf and _send_action directly.
     */
    public class ActionMaker {

        private ActBleSendImage obj_actBleSendImage = null;

        /**
         * Shared base that gives every step a readable type name for log lines, taken from its
         * ActType.
         */
        public abstract class ActCommon extends Act{
            public ActCommon(ActType actType) {
                super(actType);
            }
            @Override
            public String getTypeString(){
                return getType().toString();
            }
        }

        /**
         * Asks for the permission group named by code and turns the grant outcome into this Act's
         * async result.
         */
        public class ActCheckPerm extends ActCommon{
            CheckPerm cp;
            CheckPerm.RequestPermCode code;
            public ActCheckPerm(CheckPerm.RequestPermCode code) {
                super(ActType.PERM_checker);
                this.code = code;
            }

            /**
             * One-shot listener on CheckPerm's grant flag. It unregisters itself, reports the
             * outcome, and then starts any chained next Act.
             */
            private Observer<Boolean> ob_perm = new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean isAllGranted) {
                    LogUtil.i(TAG, "ActCheckPerm.ob_perm : "+cp.getReqCode()+" isAllGranted="+isAllGranted);
                    // Removing the observer first means a later change of the same LiveData cannot
                    // report this Act's result a second time.
                    cp.getIsAllGranted().removeObserver(ob_perm);
                    setAsyncPerformRetValue(isAllGranted);

                    /** start as callback-style */
                    if( getNext() != null ) {
                        // The next Act is launched from here, not by the caller, because this step
                        // only finishes when the permission flag changes.
                        LogUtil.i(TAG, "ActCheckPerm - do next act.");
                        _send_action(getNext());
                    }
                }
            };
            @Override
            public boolean perform() {
                // The observer is attached before the CheckPerm is published to sharedViewModel,
                // so a result produced right after publication is not missed.
                cp = CheckPerm.createInstance(code);
                cp.getIsAllGranted().observe( mSelf, ob_perm);
                setAsyncRunning(true);
                sharedViewModel.setChkPerm(cp);
                return true;
            }
        }

        public class ActBleTurnOn extends ActCommon{
            boolean doChkPerm;
            ActBleTurnOn actSelf = this;
            public ActBleTurnOn(boolean doChkPerm) {
                super(ActType.BLE_turnOn);
                this.doChkPerm = doChkPerm;
            }

            @Override
            public boolean perform() {
                // Any value other than 2 (for example 1 while a request is already showing) makes
                // this step fail at once, without prompting again.
                if( mAllowRequestTurnOnBLE != 2){
                    setAsyncPerformRetValue(false);
                    return false;
                }
                /**
                 * do check permission
                 */
                if( doChkPerm){
                    // First pass with doChkPerm: run a BLE permission check and pause this Act.
                    // The Bluetooth check below is reached only on the re-sent second pass.
                    ActCheckPerm act = new ActCheckPerm(CheckPerm.RequestPermCode.BLE);
                    act.setCallback(new Callback() {
                        @Override
                        public void onActOK(Act self) {
                            LogUtil.i(TAG, "["+getTypeString()+"]:["+act.getTypeString()+"] <<onActOK>>");
                            // Clearing doChkPerm before re-sending actSelf makes the next
                            // perform() skip the permission branch; otherwise the check would loop
                            // forever.
                            doChkPerm=false;
                            setAsyncRunning(false);
                            _send_action(actSelf);
                        }

                        @Override
                        public void onActFail(Act self) {
                            LogUtil.e(TAG, "["+getTypeString()+"]:["+act.getTypeString()+"] <<onActFail>>");
                            /** with perm issue... so make error code */
                            mAllowRequestTurnOnBLE = 0;
                            // A failed permission check also sets mAllowRequestTurnOnBLE to 0, so
                            // the step is not retried until the gate is reopened.
                            setAsyncPerformRetValue(false);
                        }
                    });
                    setAsyncRunning(true);
                    LogUtil.e(TAG, "Run Action ["+getType()+"]----------> ["+act.getType()+"]");
                    _send_action(act);
                    return false;
                }

                // If Bluetooth is already enabled, the step succeeds synchronously and no dialog
                // is shown.
                boolean bleEnabled = BleCommon.bleIsEnabled(mSelf);
                if( bleEnabled){
                    return true;
                }
                // From here on the result arrives only through the activity-result callback below.
                setAsyncRunning(true);
                // turn on BLE by activity result
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                /**
                 * ActivityResult new pattern
                 */
                mVs.requestActivityResult.setReq(ActivityRequestImpl.Request.bleTurnOn);
                // The request kind and callback are set on the shared requestActivityResult helper
                // before start(), so the result is routed back to this step.
                mVs.requestActivityResult.setCallback(new ActivityRequestImpl.Callback() {
                    @Override
                    public void onResult(ActivityResult result) {
                        // -1 is Activity.RESULT_OK, meaning the user accepted the system enable
                        // prompt. Any other code closes the gate (sets it to 0).
                        boolean ok = -1 == result.getResultCode();
                        if (!ok) {
                            mAllowRequestTurnOnBLE = 0;
                        }
                        setAsyncPerformRetValue(ok);
                    }
                });
                mVs.requestActivityResult.start(intent);
                // Set after start(), so while the prompt is open any other ActBleTurnOn sees 1 and
                // fails instead of opening a second prompt.
                mAllowRequestTurnOnBLE = 1;
                return false;
            }

        }

        /**
         * Reads device info over BLE through the background service. If no BluetoothDevice is
         * known yet, it first runs a cached scan to find one, optionally behind a blocking wait
         * dialog.
         */
        public class ActBleGetDevInfo extends ActCommon{
            BluetoothDevice bleDev = null;
            /**
             * Timestamp of the current service request; -1 until perform() sends one. Replies
             * carrying any other action time are ignored.
             */
            long actBleTime;
            MsgDialog dlg_waitJobDone;
            ActBleGetDevInfo actSelf = this;
            private boolean enable_dlg_waitJobDone;

            public ActBleGetDevInfo(BluetoothDevice bleDev) {
                super(ActType.BLE_getDevInfo);
                this.bleDev = bleDev;
                enable_dlg_waitJobDone= false;
                dlg_waitJobDone = null;
                actBleTime = -1;
            }
            public void enableDialogWaitJobDone(){
                enable_dlg_waitJobDone = true;
            }

            void closeDialogWaitJobDone(){
                if( null == dlg_waitJobDone){
                    return;
                }
                dlg_waitJobDone.dismiss();
            }

            /**
             * Listens to the shared BLE result stream, which carries replies for every action, so
             * it filters before acting.
             */
            private Observer<BleIntentsDefined.FullResult> ob_result_bleGetDevInfo = new Observer<BleIntentsDefined.FullResult>() {
                @Override
                public void onChanged(BleIntentsDefined.FullResult fullResult) {
                    if( fullResult.getAction() != BleIntentsDefined.Action.RequestDeviceInfo.getId() ){
                        LogUtil.e(TAG, "ob_result_bleGetDevInfo : ignore - action not match !!");
                        return;
                    }

                    NotifyData nd = fullResult.getNd();
                    long actionTime = nd.getActionTime();
                    // Stale-reply filter. If an earlier request went out at 1000 and this one at
                    // 2000, a late reply stamped 1000 is skipped and the observer stays registered
                    // for the 2000 reply.
                    if( actionTime != actBleTime ){
                        LogUtil.e(TAG, "ob_result_bleGetDevInfo : ignore outOfDate result !! "+ actionTime
                                +"!="+ actBleTime);
                        return;
                    }

                    // The observer is detached only once the matching reply arrives, so unrelated
                    // or stale replies never end the step.
                    sharedViewModel.getBleResult().removeObserver(ob_result_bleGetDevInfo);
                    BleIntentsDefined.Result result  = BleIntentsDefined.Result.getInstance(fullResult.getResult());

                    setResult(fullResult);

                    // A just-bonded reply is only logged here. It is still judged by its result
                    // code like any other reply.
                    if( fullResult.getNd().isJustBond()){
                        LogUtil.w(TAG, "ob_result_bleGetDevInfo : just bond ! do retry !");
                    }

                    setAsyncPerformRetValue( result == BleIntentsDefined.Result.OK);
                    LogUtil.i(TAG, "ActBleGetDevInfo - result="+ result+" "+actBleTime);
                }
            };

            public boolean isScanFailed(){
                return (null == bleDev);
            }

            @Override
            public boolean perform() {
                // Requires an active bonded device in sharedViewModel; without one the step fails
                // synchronously.
                Device dv = sharedViewModel.getActiveDevice();
                if( null == dv ){
                    LogUtil.e(TAG, "ActBleGetDevInfo : failed to get active device - no bonded device !");
                    return false;
                }
                // The dialog is created only once per Act instance, so a re-sent perform() after
                // the scan does not stack a second dialog.
                if( enable_dlg_waitJobDone){
                    if( null == dlg_waitJobDone ) {
                        dlg_waitJobDone = new MsgDialog(mSelf, getLayoutInflater());
                        dlg_waitJobDone.setAlertMsg(getString(R.string.getting_device_info_3dot));
                        dlg_waitJobDone.setCancelable(false);
                        dlg_waitJobDone.show();
                    }
                }


                // No device yet: run an ActBleScan that may reuse a cached result, and pause this
                // step. This branch returns true while still async-running.
                if( null == bleDev ){
                    LogUtil.i(TAG, "ActBleGetDevInfo -> "+ActBleScan.class.getSimpleName());
                    ActBleScan act = new ActBleScan();
                    act.setEnableCache(true);
                    act.setCallback(new Callback() {
                        @Override
                        public void onActOK(Act self) {
                            LogUtil.i(TAG, "["+getTypeString()+"]:["+act.getTypeString()+"] <<onActOK>>");
                            BleIntentsDefined.FullResult aResult = ((ActBleScan)self).getResult();
                            LogUtil.e(TAG, "ActBleGetDevInfo ---------- scan ok - got bleDev.");
                            // The scanned device is stored before re-sending actSelf, so the
                            // second perform() takes the request path below.
                            bleDev = aResult.getNd().getDevice();
                            setAsyncRunning(false);
                            _send_action(  actSelf );
                        }

                        @Override
                        public void onActFail(Act self) {
                            LogUtil.i(TAG, "["+getTypeString()+"]:["+act.getTypeString()+"] <<onActFail>>");
                            setAsyncPerformRetValue(false);
                        }
                    });
                    LogUtil.e(TAG, "Run Action ["+getType()+"]----------> ["+act.getType()+"]");
                    _send_action(act);
                    // Marked async-running after _send_action. The scan callback's
                    // setAsyncRunning(false) then clears it before this Act is re-sent.
                    setAsyncRunning(true);
                    return true;
                }

                // A fresh timestamp per request is what ties the reply to this call. It is carried
                // in the ActionData sent to the service.
                actBleTime = System.currentTimeMillis();
                // The result observer is registered before startService, so a fast reply cannot
                // arrive unobserved.
                sharedViewModel.getBleResult().observe( mSelf, ob_result_bleGetDevInfo);
                setAsyncRunning(true);
                ActionData p = makeActionData(BleIntentsDefined.Action.RequestDeviceInfo, actBleTime, bleDev);
                Intent intent = BleIntentsDefined.makeToServiceIntent(mSelf, BleIntentsDefined.Action.RequestDeviceInfo,
                    p);
                mSelf.startService(intent);
                LogUtil.i(TAG, "start service - RequestDeviceInfo "+actBleTime);

                return true;
            }

            /**
             * Every outcome, success or failure, passes through here, so the wait dialog is closed
             * on every path that reports a result.
             */
            @Override
            public void setAsyncPerformRetValue(boolean passed) {
                LogUtil.i(TAG, "["+getTypeString()+"] VICKY_TEST close message box !!! ");
                closeDialogWaitJobDone();
                super.setAsyncPerformRetValue(passed);
            }

            /**
             * Last matching FullResult, kept so a caller's onActOK can read what the device
             * returned.
             */
            BleIntentsDefined.FullResult result = null;
            public BleIntentsDefined.FullResult getResult(){
                return result;
            }
            private void setResult( BleIntentsDefined.FullResult r){
                result = r;
            }
        }

        /**
         * Sets the device's active image slot to imgId over BLE, using the same scan-then-request
         * and timestamp-matching pattern as ActBleGetDevInfo, without a dialog.
         */
        public class ActBleSetImageActive extends ActCommon{
            BluetoothDevice bleDev = null;
            long actBleTime;
            ActBleSetImageActive actSelf = this;
            Device.ImageId imgId;

            public ActBleSetImageActive(BluetoothDevice bleDev, Device.ImageId imgId) {
                super(ActType.BLE_setImageActive);
                this.bleDev = bleDev;
                this.imgId = imgId;
                actBleTime = -1;
            }

            private Observer<BleIntentsDefined.FullResult> ob_result_bleSetActiveImage = new Observer<BleIntentsDefined.FullResult>() {
                @Override
                public void onChanged(BleIntentsDefined.FullResult fullResult) {
                    // Replies for other actions, such as a device-info reply arriving on the same
                    // stream, are skipped.
                    if( fullResult.getAction() != BleIntentsDefined.Action.SetActiveImageSlot.getId() ){
                        LogUtil.e(TAG, "ob_result_bleSetActiveImage : ignore - action "
                                +fullResult.getAction()+" not match !! ");
                        return;
                    }

                    NotifyData nd = fullResult.getNd();
                    long actionTime = nd.getActionTime();
                    // As in ActBleGetDevInfo, only the reply stamped with this request's
                    // actBleTime is accepted.
                    if( actionTime != actBleTime ){
                        LogUtil.e(TAG, "ob_result_bleSetActiveImage : ignore outOfDate result !! "+ actionTime
                                +"!="+ actBleTime);
                        return;
                    }

                    sharedViewModel.getBleResult().removeObserver(ob_result_bleSetActiveImage);
                    BleIntentsDefined.Result result  = BleIntentsDefined.Result.getInstance(fullResult.getResult());

                    setResult(fullResult);

                    if( fullResult.getNd().isJustBond()){
                        LogUtil.w(TAG, "ob_result_bleSetActiveImage : just bond ! do retry !");
                    }

                    setAsyncPerformRetValue( result == BleIntentsDefined.Result.OK);
                    LogUtil.i(TAG, "["+getTypeString()+"] : success="+(result == BleIntentsDefined.Result.OK)+" "+actBleTime);
                }
            };

            public boolean isScanFailed(){
                return (null == bleDev);
            }

            @Override
            public boolean perform() {
                Device dv = sharedViewModel.getActiveDevice();
                if( null == dv ){
                    LogUtil.e(TAG, "["+getTypeString()+"] : failed to get active device - no bonded device !");
                    return false;
                }
                // A null imageId fails synchronously, before any scan or service call.
                if( null == imgId ){
                    LogUtil.e(TAG, "["+getTypeString()+"] : failed to get imageId going to be set !");
                    return false;
                }

                // Scan branch. Unlike ActBleGetDevInfo, this one returns false while waiting for
                // the scan.
                if( null == bleDev ){
                    LogUtil.i(TAG, "["+getTypeString()+"] : "+ActBleScan.class.getSimpleName());
                    ActBleScan act = new ActBleScan();
                    act.setEnableCache(true);
                    act.setCallback(new Callback() {
                        @Override
                        public void onActOK(Act self) {
                            LogUtil.d(TAG, "["+getTypeString()+"]:["+act.getTypeString()+"] <<onActOK>>");
                            BleIntentsDefined.FullResult aResult = ((ActBleScan)self).getResult();
                            LogUtil.e(TAG, "["+getTypeString()+"] ---------- scan ok - got bleDev.");
                            bleDev = aResult.getNd().getDevice();
                            setAsyncRunning(false);
                            _send_action(actSelf);
                        }

                        @Override
                        public void onActFail(Act self) {
                            LogUtil.d(TAG, "["+getTypeString()+"]:["+act.getTypeString()+"] <<onActFail>>");
                            setAsyncPerformRetValue(false);
                        }
                    });
                    LogUtil.e(TAG, "Run Action ["+getType()+"]----------> ["+act.getType()+"]");
                    _send_action(act);
                    setAsyncRunning(true);
                    return false;
                }

                // New timestamp per request. It goes to the service together with bleDev and
                // imgId.
                actBleTime = System.currentTimeMillis();
                sharedViewModel.getBleResult().observe( mSelf, ob_result_bleSetActiveImage);
                setAsyncRunning(true);
                ActionData p = makeActionData(BleIntentsDefined.Action.SetActiveImageSlot, actBleTime, bleDev, imgId);
                Intent intent = BleIntentsDefined.makeToServiceIntent(mSelf, BleIntentsDefined.Action.SetActiveImageSlot,
                        p);
                mSelf.startService(intent);
                LogUtil.i(TAG, "start service - SetActiveImageSlot "+actBleTime);

                return true;
            }

            @Override
            public void setAsyncPerformRetValue(boolean passed) {
                super.setAsyncPerformRetValue(passed);
            }


            BleIntentsDefined.FullResult result = null;
            public BleIntentsDefined.FullResult getResult(){
                return result;
            }
            private void setResult( BleIntentsDefined.FullResult r){
                result = r;
            }
        }

        /**
         * Unbinds the active device: it detaches listeners, clears pending image and BLE work, and
         * removes the device. If a BLE job is running, it cancels it, forces a disconnect, and
         * waits behind a dialog before removing.
         */
        public class ActDeviceUnbound extends ActCommon{
            ActDeviceUnbound actSelf = this;
            MsgDialog dlg_waitJobDone = null;
            String devSn = null;
            public ActDeviceUnbound() {
                super(ActType.device_unbound);
            }

            /**
             * Fires when the wait dialog's exit flag changes. It unregisters itself, then performs
             * the deferred removal and reports success.
             */
            private Observer<Boolean> ob_unbond_waitJobDone = new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean aBoolean) {
                    LogUtil.i(TAG, "ActDeviceUnbond.ob_unbond_waitJobDone()");
                    dlg_waitJobDone.getFlagDlgExit().removeObserver(ob_unbond_waitJobDone);
                    removeDevice();
                    setAsyncPerformRetValue(true);
                }
            };
            /**
             * Unbinds the account first, then removes the active device from the device map, calls
             * setActiveDevice again, and clears the primary calendar.
             */
            private void removeDevice(){
                // userUnbind runs even when there is no active device. Only the map and calendar
                // updates are skipped in that case.
                sharedViewModel.getAccount().userUnbind(mSelf);
                Device dv = sharedViewModel.getActiveDevice();
                if( null == dv){
                    LogUtil.e(TAG, "removeDevice : failed to get active device - no bonded device !");
                    return;
                }
                sharedViewModel.getDeviceMap().rmDevice(mSelf, dv);
                sharedViewModel.setActiveDevice(mSelf);
                sharedViewModel.getSelfData().setPrimaryCalendar(null);
            }

            public String getDevSn() {
                return devSn;
            }

            /**
             * Dismisses the wait dialog that perform() shows when a BLE job was running. The
             * removal itself is done by ob_unbond_waitJobDone.
             */
            public void notifyDeviceJobDone(){
                dlg_waitJobDone.dismiss();
            }

            @Override
            public boolean perform() {
                // With no active device there is nothing to unbind, so this counts as success.
                Device dv = sharedViewModel.getActiveDevice();
                if( null == dv ){
                    LogUtil.d(TAG, getTypeString()+".perform: already unbound ---------- return ok !");
                    return true;
                }
                /**
                 * DONT use these items if unbond a device
                 */
                devSn = dv.getSn();
                // The device's serial number is saved, and its image-state and cancel-updating
                // observers are detached, before any queue is touched.
                dv.getFlagImageStateChanged().removeObserver(mVs.ob_flagImageStateChanged);
                dv.getFlagForceCancelUpdating().removeObserver(mVs.ob_flagCancelUpdating);

                // Pending job_ble and job_make_image handler messages are dropped and both queues
                // are reset, so no new job starts against the device being removed.
                mH.removeMessages(MSG.job_ble.what);
                mH.removeMessages(MSG.job_make_image.what);
                mVs.aryMakeImageQueue_reset();
                mVs.aryBleQueue_reset();


                BleJob bleJob = mVs.getCurBleJob();
                mVs.getCurMakeImgId();

                // With no BLE job in progress, removal is immediate and the step succeeds
                // synchronously.
                if( null == bleJob){
                    removeDevice();
                    return true;
                }

                /** if there is a job exist - just pending this perform and wait until job jobDone */
                setAsyncRunning(true);

                /** try to stop BLE action */
                if( null != bleJob && null != bleJob.getImageId() ){
                    // An image transfer is in progress (the job has an imageId), so the send-image
                    // Act is flagged to cancel.
                    ActBleSendImage obj_actBleSendImage = getObj_actBleSendImage();
                    obj_actBleSendImage.setFlagCancel();
                    LogUtil.i(TAG, getTypeString()+" : "+bleJob+" "+obj_actBleSendImage.getStatus());
                }

                // The service is asked to force a disconnect so that the running BLE job ends.
                Intent intent = BleIntentsDefined.makeToServiceIntent_forceDisconnect(mSelf);
                mSelf.startService(intent);
                LogUtil.i(TAG, "start service - forceDisconnect");

                /** wait with a dialog until the job is done */
                dlg_waitJobDone = new MsgDialog(mSelf, getLayoutInflater());
                // The dialog is not cancelable, so the user cannot dismiss it. It blocks
                // interaction until notifyDeviceJobDone() dismisses it.
                dlg_waitJobDone.setAlertMsg(getString(R.string.terminating_3dot));
                dlg_waitJobDone.setCancelable(false);
                dlg_waitJobDone.show();
                // Removal and success wait for this observer. Until then the step stays
                // async-running.
                dlg_waitJobDone.getFlagDlgExit().observe( mSelf, ob_unbond_waitJobDone);
                // Returns false with async-running set. The result comes later from
                // ob_unbond_waitJobDone.
                return false; // wait promise ..
            }
        }



    }
}
