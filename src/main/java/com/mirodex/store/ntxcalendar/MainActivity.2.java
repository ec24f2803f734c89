/*
 * Runs a device's BLE work from an activity using two queues, one of images to make and one of BLE
 * jobs to send. Work is started by posting messages to the handler mH rather than being run
 * inline. Vars holds the shared job state: the current and last job, the device and cancelled
 * image, and the image id captured when a job starts. Observers on shared view model flags fill
 * the queues. Ending a job (setCurBleJob with null) decides what runs next: an unbond, a retry, a
 * state sync or the next image. The lifecycle callbacks register receivers, hand the running job
 * to the application object on stop, and on start recover the result of a job that finished while
 * stopped.
 */
package com.mirodex.store.ntxcalendar;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.android.gms.security.ProviderInstaller;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.ble.ActionData;
import com.mirodex.store.ntxcalendar.ble.BleIntentsDefined;
import com.mirodex.store.ntxcalendar.ble.BleIntentsDefined.Action;
import com.mirodex.store.ntxcalendar.tool.MAC;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
    private static final String TAG;
    private MainActivity mSelf;
    /**
     * onStart sets this to 2 only while it is still 0, so a nonzero value set elsewhere survives
     * restarts of the activity.
     */
    private int mAllowRequestTurnOnBLE;
    private int mAllowRequestTurnOnLocation;
    Vars mVs;
    UiListener ml;
    MainHandler mH;
    NtxReceiver mNR;

    /** Meaning of arg2 in a sync_device_state message */
    enum ARG2_syncDeviceState {
        /**
         * Each code is what getInstance matches against; checkQueue is the code sent when the
         * first job enters an empty BLE queue.
         */
        NotUsed(0),
        forceWakeUp(1),
        checkQueue(2);

        int arg2;

        ARG2_syncDeviceState(int arg2) {
            this.arg2 = arg2;
        }

        /**
         * Scans the values in order and falls back to NotUsed, so an unknown code such as -1 never
         * yields null.
         */
        public static ARG2_syncDeviceState getInstance(int arg2) {
            for (ARG2_syncDeviceState state : values()) {
                if (state.arg2 == arg2)
                    return state;
            }
            return NotUsed;
        }
    }

    /**
     * When true, onPostResume starts the provider install again with ml as listener; it is cleared
     * after every resume, so each setting gives one retry.
     */
    private boolean retryProviderInstall;

    private SharedViewModel sharedViewModel;
    private StopAppReceiver mStopAppReceiver;
    private BluetoothStateReceiver mBluetoothStateReceiver;

    /**
     * Job state shared by the handler messages, the observers and the lifecycle methods; each
     * queue is guarded by synchronizing on the list itself.
     */
    class Vars {
        /** Preparing BLE job for mac device **/
        private BluetoothDevice bleDev;
        /**
         * Image whose sending was asked to stop; set by the cancel observer and cleared when a job
         * ends.
         */
        private Device.ImageId cancelImage;

        public Vars() {}

        public BluetoothDevice getBleDev() {
            return bleDev;
        }

        public void setBleDev(final BluetoothDevice bleDev) {
            this.bleDev = bleDev;
        }

        /**
         * Keep the Image ID when job start
         */
        private Device.ImageId devActiveImgId_beforeJobStart;

        public void setDevActiveImgId_beforeJobStart(final Device.ImageId devActiveImgId_beforeJobStart) {
            this.devActiveImgId_beforeJobStart = devActiveImgId_beforeJobStart;
        }

        /**
         * Captures the active device's current image id; with no active device the earlier
         * captured value is left in place.
         */
        public void setDevActiveImgId_beforeJobStart() {
            Device dev = sharedViewModel.getActiveDevice();
            if (dev != null)
                setDevActiveImgId_beforeJobStart(dev.getScreenInfo().getImgId_now());
        }

        private BleJob lastBleJob;

        public BleJob getLastBleJob() {
            return lastBleJob;
        }

        public void setLastBleJob(final BleJob lastBleJob) {
            this.lastBleJob = lastBleJob;
        }

        public Device.ImageId getCancelImage() {
            return cancelImage;
        }

        public void setCancelImage(Device.ImageId cancelImage) {
            this.cancelImage = cancelImage;
        }

        /** Whether the last BLE job changed the image shown on the device screen.
         */
        public boolean isLastJobTriggerScreenRefresh() {
            // Returns true when the shown image changed since the job started, or when it is
            // unchanged but the last job targeted that very image. Example: captured A and now B
            // gives true; captured A, now A and last job image A gives true; last job image B
            // gives false.
            if (null == lastBleJob) {
                return false;
            }

            Device dev = sharedViewModel.getActiveDevice();
            Device.ScreenInfo scrInfo = dev.getScreenInfo();
            if (null == scrInfo.getImgId_now())
                return false;

            LogUtil.i(TAG, "isLastJobTriggerScreenRefresh : last[" + lastBleJob + "] active[" + devActiveImgId_beforeJobStart + "->" + scrInfo.getImgId_now() + "]");
            if (null != devActiveImgId_beforeJobStart) {
                if (devActiveImgId_beforeJobStart != scrInfo.getImgId_now())
                    return true;
                else if (lastBleJob.getImageId() == devActiveImgId_beforeJobStart)
                    return true;
            }

            return false;
        }

        /**
         * current ble job
         */
        private BleJob curBleJob;

        public BleJob getCurBleJob() {
            return curBleJob;
        }

        public void setCurBleJob(BleJob curBleJob) {
            setCurBleJob(curBleJob, null, null);
        }

        /**
         * @param nextState     - Used when the current job is null, and the device status is set to Next
         * @param retryImageId
         *          - Used when a screen image needs to be retried
         */
        public void setCurBleJob(BleJob curBleJob, Device.State nextState, BleJob retryImageId) {
            LogUtil.w(TAG, "setCurBleJob : " + curBleJob + " nextState=" + nextState + " retry=" + retryImageId);

            // The outgoing job becomes the last job before it is overwritten, so the refresh check
            // and the failure handling below see the job that just ended.
            this.lastBleJob = this.curBleJob;
            this.curBleJob = curBleJob;
            // Mirrors the job into the view model so observers of the BLE job flag see every
            // change, including null.
            sharedViewModel.setFlagBleJob(curBleJob);

            // A null job means the previous one has finished; the branches below choose what
            // follows it.
            if (curBleJob == null) {
                // A pending forced unbond takes priority and returns at once, so the device,
                // cancel image, retry job and next state passed in are not applied on this call.
                if (mVs.flagForceUnbond) {
                    mVs.flagForceUnbond = false;
                    LogUtil.w(TAG, "setCurBleJob : bond failed ! start unbound device !");
                    sharedViewModel.setFlagRunDeviceUnbond(new SharedViewModel.Trigger(SharedViewModel.TriggerType.start));
                    return;
                }
                setBleDev(null);
                setCancelImage(null);
                // job_ble_done is posted only when the queue is empty at this point, which is
                // before any retry job is put back.
                if (0 == aryBleQueue_size()) {
                    mH.sendMessage(mH.obtainMessage(MSG.job_ble_done.what));
                }
                if (retryImageId == null) {
                    if (nextState == Device.State.job_fail && null != this.lastBleJob) {
                        this.lastBleJob.getStringFailCancel(mSelf);
                     }
                } else {
                    // The failed job is queued again at the head or the tail, as its isRetryAdd1st
                    // says; aryBleQueue_add1st may still drop it while jobs are blocked or skip it
                    // as a duplicate.
                    aryBleQueue_add1st(retryImageId, retryImageId.isRetryAdd1st());
                }
                if (null != nextState) {
                   // The state id travels as arg1; arg2 of -1 matches no ARG2_syncDeviceState
                   // code.
                   mH.sendMessage(mH.obtainMessage(MSG.sync_device_state.what, nextState.getId(), -1));
                }

                // Image making resumes only once no BLE jobs remain, and hasMessages keeps a
                // second job_make_image from being posted while one is already pending.
                if (aryBleQueue.size() == 0 && aryMakeImageQueue_size() > 0) {
                    if (!mH.hasMessages(MSG.job_make_image.what)) {
                        mH.sendMessage(mH.obtainMessage(MSG.job_make_image.what));
                        }
                }
            } else {
                // A new job is starting, so the shown image id is recorded for
                // isLastJobTriggerScreenRefresh to compare against later.
                setDevActiveImgId_beforeJobStart();
            }
        }

        /**
         * current make image id
         */
        private Device.ImageId curMakeImgId;

        public Device.ImageId getCurMakeImgId() {
            return curMakeImgId;
        }

        /**
         * Setting null marks the current image as made; the next one is started by posting
         * job_make_image only if the queue still holds ids, while a non-null value is only
         * recorded.
         */
        public void setCurMakeImgId(Device.ImageId curMakeImgId) {
            LogUtil.i(TAG, "setCurMakeImgId : " + curMakeImgId+"  test  MakeImageQueue aryMakeImageQueue_size = "+aryMakeImageQueue_size());
            this.curMakeImgId = curMakeImgId;
            if (null == this.curMakeImgId){
                if(aryMakeImageQueue_size() > 0) {
                    mH.sendMessage(mH.obtainMessage(MSG.job_make_image.what));
                }else{
                    LogUtil.w(TAG, "setCurMakeImgId : all image made. bleQueueSz=" + aryBleQueue_size());
                }
            }
        }

        /**
         * When true, the next job completion starts a device unbond instead of the normal
         * follow-up and clears this flag.
         */
        private boolean flagForceUnbond;
        /**
         * Collect images to be scheduled
         */
        private ArrayList<Device.ImageId> aryMakeImageQueue = new ArrayList<>();

        /**
         * Keeps the queue free of duplicates: an id already waiting is not added again, so its
         * place in line is kept.
         */
        void aryMakeImageQueue_add(Device.ImageId imageId) {
            synchronized (aryMakeImageQueue) {
                if(! aryMakeImageQueue.contains(imageId) )
                aryMakeImageQueue.add(imageId);
            }
        }

        /**
         * Removes and returns the oldest id, or null when the queue is empty.
         */
        Device.ImageId aryMakeImageQueue_get1st() {
            synchronized (aryMakeImageQueue) {
                Device.ImageId imageId = null;
                if (aryMakeImageQueue.size() > 0)
                    imageId = aryMakeImageQueue.remove(0);
                return imageId;
            }
        }

        int aryMakeImageQueue_size() {
            synchronized (aryMakeImageQueue) {
                return aryMakeImageQueue.size();
            }
        }

        void aryMakeImageQueue_reset() {
            aryMakeImageQueue.clear();
        }

        /**
         * Blocks new BLE jobs from being queued
         */
        private boolean mBlockingBleJob = false;

        public boolean ismBlockingBleJob() {
            return mBlockingBleJob;
        }

        /**
         * While true, aryBleQueue_add1st drops every job, including the retry jobs re-queued by
         * setCurBleJob.
         */
        public void setBlockingBleJob(final boolean blockingBleJob) {
            mBlockingBleJob = blockingBleJob;
        }

        /**
         * Queue of pending BLE jobs
         */
        private ArrayList<BleJob> aryBleQueue = new ArrayList<>();

        boolean aryBleQueue_rm(BleJob job) {
            synchronized (aryBleQueue) {
                return aryBleQueue.remove(job);
            }
        }

        void aryBleQueue_add(BleJob job) {
            aryBleQueue_add1st(job, false);
        }

        /**
         * Duplicates by equals are skipped; add1st puts the job at the head instead of the tail.
         * When the queue size is then 1, a sync_device_state message with NotSupport as arg1 and
         * checkQueue as arg2 wakes processing; larger queues are only logged. Example: adding to
         * an empty queue gives size 1 and posts the message.
         */
        void aryBleQueue_add1st(BleJob job, boolean add1st) {

            if (mBlockingBleJob) {
                LogUtil.e(TAG, "Blocking to add BLE job");
                return;
            }

            synchronized (aryBleQueue) {
                if (aryBleQueue.contains(job)) {
                    LogUtil.i(TAG, "ayrBleQueue_add1st : skip repeat job " + job);
                } else {
                    if (add1st)
                        aryBleQueue.add(0, job);
                    else
                        aryBleQueue.add(job);
                }
            }
            if (1 == aryBleQueue.size()) {
                LogUtil.w(TAG, "aryBleQueue_add1st - 1st job added ! Trigger device state to update !");
                mH.sendMessage(mH.obtainMessage(MSG.sync_device_state.what, Device.State.NotSupport.getId(), ARG2_syncDeviceState.checkQueue.arg2));
            } else {
                LogUtil.w(TAG, "aryBleQueue_add1st : " + BleJob.listJobs(aryBleQueue));
            }
        }

        String aryBleQueue_listJobs() {
            return BleJob.listJobs(aryBleQueue);
        }

        /**
         * Removes and returns the head job, or null when the queue is empty.
         */
        BleJob aryBleQueue_get1st() {
            synchronized (aryBleQueue) {
                BleJob rv = null;
                if (aryBleQueue.size() > 0)
                    rv = aryBleQueue.remove(0);
                return rv;
            }
        }

        /**
         * Removal uses the job's equals; returns false when no match was queued.
         */
        boolean aryBleQueue_removeJob(BleJob chkJob){
           synchronized (aryBleQueue){
               return   aryBleQueue.remove(chkJob);
           }
        }

        void aryBleQueue_reset() {
            aryBleQueue.clear();
        }

        int aryBleQueue_size() {
            synchronized (aryBleQueue) {
                return aryBleQueue.size();
            }
        }

        /**
         * Set by onStop and read and cleared by onStart to decide whether the result of a job run
         * while stopped must be recovered.
         */
        private boolean flagActivityStop = false;

        private ActivityRequestImpl requestActivityResult = new ActivityRequestImpl();

        /**
         * Records the image to cancel and posts abort_sending_image with that image as the message
         * object.
         */
        Observer<Device.ImageId> ob_flagCancelUpdating = new Observer<Device.ImageId>() {

            @Override
            public void onChanged(Device.ImageId isCancel) {
                Vars.this.setCancelImage(isCancel);
                mH.sendMessage(mH.obtainMessage(MSG.abort_sending_image.getWhat(), isCancel));
            }
        };

        Observer<Boolean> ob_flagImageStateChanged = new Observer<Boolean>() {

            // Walks every image id of the active device. NoImage and OutOfDate images are queued
            // for making and WaitUpdate images get a send job. NoSvg stops the walk and asks for
            // an SVG sync instead of making images. MakeSelfImage returns at once without posting
            // anything, though ids queued earlier in the walk stay queued.
            @Override
            public void onChanged(Boolean nothing) {
                boolean noSvg = false;
                Device dev = sharedViewModel.getActiveDevice();
                if (null == dev)
                    return;

                LogUtil.i(TAG, "flagImageStateChanged : " + dev.dbgImagesInfo());
                for (Device.ImageId imgId : Device.ImageId.values()) {
                    Device.ImageInfo imgInfo = dev.getImageInfo(imgId);
                    if (Device.ImageState.NoImage == imgInfo.getImgState()) {
                        Vars.this.aryMakeImageQueue_add(imgId);
                    } else {
                        if (Device.ImageState.NoSvg == imgInfo.getImgState()) {
                            noSvg = true;
                            break;
                        } else if (Device.ImageState.MakeSelfImage == imgInfo.getImgState()) {
                            return;
                        } else if (Device.ImageState.OutOfDate == imgInfo.getImgState()) {
                            Vars.this.aryMakeImageQueue_add(imgId);
                        } if (Device.ImageState.WaitUpdate == imgInfo.getImgState()) {
                            BleJob sendImgJob = BleJob.getSendImageJob(imgId);
                            Vars.this.aryBleQueue_add(sendImgJob);
                        }
                    }
                }
                if (noSvg) {
                    mH.sendMessage(mH.obtainMessage(MSG.job_sync_init_svg.what));
                } else {
                    // Image making is started only when no image is in progress, since a running
                    // make continues itself through setCurMakeImgId(null).
                    if (null == Vars.this.getCurMakeImgId()) {
                        if (Vars.this.aryMakeImageQueue_size() > 0) {
                           mH.sendMessage(mH.obtainMessage(MSG.job_make_image.what));
                        }
                    }

                }
            }
        };
    }


    /**
     * Builds the action data for a BLE service request; null when the arguments or the account are invalid.
     */
    private ActionData makeActionData(Action act, long actionTime, BluetoothDevice bleDev) {
        return makeActionData(act, actionTime, bleDev, null);
    }

    /**
     * Checks run in this order: action present, device present when the action needs a connection,
     * account present, MAC text not blank, MAC parsed. Any failure logs and returns null.
     */
    private ActionData makeActionData(Action act, long actionTime, BluetoothDevice bleDev, Device.ImageId imgId) {

        if (null == act) {
            LogUtil.e(TAG, "makeActionData : invalid argument - action==null !");
            return null;
        }

        if (act.isConnectionRequired() && null == bleDev) {
            LogUtil.e(TAG, "makeActionData : action=" + act + " invalid argument - bleDev==null !");
            return null;
        }
        if (null == sharedViewModel.getAccount()) {
            LogUtil.e(TAG, "makeActionData : no account ! Invalid operation !");
            return null;
        }
        final String macStr = sharedViewModel.getAccount().getMac();
        if (null == macStr || macStr.trim().length() == 0) {
            LogUtil.e(TAG, "makeActionData : no device !");
            return null;
        }
        LogUtil.i(TAG, "makeActionData : mac=" + macStr);

        // A MAC string that createInstance cannot turn into a MAC gives null here and rejects the
        // request.
        MAC mac = MAC.createInstance(macStr);
        if (null == mac) {
            LogUtil.e(TAG, "makeActionData : failed to create MAC !");
            return null;
        }

        ActionData ad = new ActionData();
        ad.setActionTime(actionTime);
        ad.setModel(Constant.DEFAULT_model);
        ad.setMac(mac);

        // Actions that need a connection get debug timing: the wait per MTU comes from preferences
        // with 12 as default, and the response timeout is 5000 ms.
        if (act.isConnectionRequired()) {
            ActionData.DBG dbg = ad.getDbg();
            dbg.setMtuCountPerBinPkt(0);
            dbg.setMsWaitPerMtuSent(PrefSettings.getMsWaitPerMtuSent(mSelf, 12));
            dbg.setMsWaitBinAckTimeout(0);
            dbg.setMsWaitBinRespTimeout(5000);

            ad.setDbg(dbg);
            ad.setDevice(bleDev);
        }

        // A scan filters on a fixed name prefix and times out after 8 * 1000 = 8000 ms.
        if (Action.ScanDevice == act) {
            ad.setAction(Action.ScanDevice);
            ad.setScanNamePrefix("ULANI");
            ad.setMsTimeoutScan(8 * 1000);
        }

        // SendImage and OtaUpdate return at once with only the action set; the later branches
        // cannot apply to them.
        if (Action.SendImage == act) {
            ad.setAction(Action.SendImage);
            return ad;
        }

        if (Action.OtaUpdate == act) {
            ad.setAction(Action.OtaUpdate);
            return ad;
        }

        if (Action.RequestDeviceInfo == act) {
            ad.setAction(Action.RequestDeviceInfo);
        }

        // Setting the active slot needs an image id, whose binary id is sent; without one the
        // request is rejected.
        if (Action.SetActiveImageSlot == act) {

            if (null == imgId) {
                LogUtil.e(TAG, "makeActionData : " + act + " must specified image id !");
                return null;
            }

            ad.setAction(Action.SetActiveImageSlot);
            ad.setBinaryID(imgId.getBinID());
        }


        // Actions not named above, including ScanDevice and RequestDeviceInfo after their setup,
        // reach this return; any other action gets no action value set.
        return ad;
    }

    /** Network error codes treated as a server-side failure */
    private boolean handleNetworkErrorCode(final int errorCode) {
        // Returns true for exactly three codes, 408, 503 and 600, and false for every other value.
        return errorCode == 408 || errorCode == 503 || errorCode == 600;
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.i(TAG, "onStart" + " - flagActivityStop=" + this.mVs.flagActivityStop);
        // Zero is treated as unset, so both request allowances are set to 2 on the first start.
        if (mAllowRequestTurnOnBLE == 0)
            mAllowRequestTurnOnBLE = 2;
        if (mAllowRequestTurnOnLocation == 0)
            mAllowRequestTurnOnLocation = 2;
        ((NtxApplication) getApplicationContext()).setInForeground(true);
        ((NtxApplication) getApplicationContext()).setUIisAlive(true);

        InformerReceiver.alarmTrigger(false, mSelf);
        // The handler is marked ready before onStart is posted, so messages it handles after that
        // see a live UI.
        mH.setUiReady(true);
        mNR.register(mSelf);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BLUETOOTH_TURN_OFF");
        intentFilter.addAction("BLUETOOTH_TURN_ON");
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(mBluetoothStateReceiver, intentFilter);

        mH.sendMessage(mH.obtainMessage(MSG.onStart.what));

        NtxApplication app = (NtxApplication) getApplicationContext();
        /** Recover the state of a BLE job that ran while the activity was stopped **/
        if (!app.isForegroundServiceEnabled() && this.mVs.flagActivityStop) {
            this.mVs.flagActivityStop = false;
            startService(BleIntentsDefined.makeToServiceIntent_appStartNotify(mSelf));
            Device device = app.getDevice();
            if (null == device) {
                LogUtil.i(TAG, "onStart - recover - no active device.");
            } else if (null == app.getActiveBleJob()) {
                LogUtil.i(TAG, "onStart - recover - no active ble job.");
            } else if (0 == app.getMsJobDone()) {
                LogUtil.i(TAG, "onStart - recover - a job is running but not finish yet.");
                device.setFlagDevStateChanged(true);
            } else {
                LogUtil.i(TAG, "onStart - recover - a job finish after last onStop.");
                BleJob curJob = app.getActiveBleJob();
                long msJobDone = app.getMsJobDone();
                BleIntentsDefined.Result rs = BleIntentsDefined.Result.getInstance(app.getBleResult().getNd().getResult());
                // An OK result ends the job with job_ok; any other result ends it with job_fail
                // and passes the job back as the retry, so it is queued again.
                if (BleIntentsDefined.Result.OK == rs)
                    mVs.setCurBleJob(null, Device.State.job_ok, null);
                else
                    mVs.setCurBleJob(null, Device.State.job_fail, curJob);
            }
        }

        // A device re-init resets the device info, raises its state flag, clears the BLE queue and
        // ends any current job before posting init_active_device with arguments 0, 0.
        if (NtxApplication.Companion.getInstance().getNeedInitDevice()) {
            Device dev = sharedViewModel.getActiveDevice();
            if (null != dev) {
            dev.getDevInfo().reset();
                dev.setFlagDevStateChanged(true);
            }
            mVs.aryBleQueue_reset();
            if (null != mVs.getCurBleJob()) {
                // Ending the job takes the completion path in setCurBleJob, which posts
                // job_ble_done because the queue was just cleared.
                mVs.setCurBleJob(null, null, null);
            }

            mH.sendMessage(mH.obtainMessage(MSG.init_active_device.getWhat(), 0, 0));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.i(TAG, "onStop");
        // Marks the stop for onStart, then unregisters the receivers registered there and saves
        // the active device's file.
        mVs.flagActivityStop = true;
        mNR.unRegister(mSelf);
        mH.setUiReady(false);
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(mBluetoothStateReceiver);
        if (sharedViewModel.getActiveDevice() != null)
            sharedViewModel.getActiveDevice().updateDeviceFile(this);
        NtxApplication app = (NtxApplication) getApplicationContext();
        InformerReceiver.alarmTrigger(true, mSelf);
        ((NtxApplication) getApplicationContext()).setInForeground(false);
        app.setUIisAlive(false);

        // Without a foreground service, the device and the current job are handed to the
        // application object; the result is cleared and msJobDone is set to 0 so onStart can tell
        // whether the job finished meanwhile.
        if (!((NtxApplication) getApplicationContext()).isForegroundServiceEnabled()) {
            Device curDevice = sharedViewModel.getActiveDevice();
            app.setDevice(curDevice);

            BleJob activeBleJob = mVs.getCurBleJob();
            app.setActiveBleJob(activeBleJob);
            app.setBleResult(null);
            app.setMsJobDone(0);

            // The service is asked to post a notification only when both a device and a running
            // job exist, using the job's content text.
            if (null != curDevice && null != activeBleJob) {
                Notifies.NotifyID nid = Notifies.NotifyID.bleRunInForeground;
                BleIntentsDefined.InfoPostNotify infoNotify = new BleIntentsDefined.
                        InfoPostNotify("NtxCalender", "NtxCalender",
                        3, R.drawable.ic_notification_ulani,
                        activeBleJob.getResdIdJobContent(), nid.getId());
                startService(BleIntentsDefined.makeToServiceIntent_appStopNotify(mSelf, infoNotify));
            }
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Retries the install once per flagged resume; the flag is cleared even when it was
        // already false.
        if (this.retryProviderInstall) {
            ProviderInstaller.installIfNeededAsync(this, ml);
        }
        this.retryProviderInstall = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Maps the raw request code to its enum before handing the result to the permission
        // checker.
        CheckPerm.RequestPermCode rpc = CheckPerm.RequestPermCode.getRequestPermCode(requestCode);
        LogUtil.i(TAG, "onRequestPermissionsResult : rpc");

        CheckPerm chkPerm = sharedViewModel.getSelfData().getChkPerm();
        // A permission result is passed on only when the shared data holds a checker.
        if (chkPerm != null)
            chkPerm.onCheckResult(rpc, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // A disconnect is forced only while a job is current; with no job the service is not
        // contacted.
        if (mVs.getCurBleJob() != null) {
            Intent stopServiceIt = BleIntentsDefined.makeToServiceIntent_forceDisconnect(mSelf);
            mSelf.startService(stopServiceIt);
            LogUtil.i(TAG, "onStop - forceDisconnect");
        }
        unregisterReceiver(mStopAppReceiver);
        super.onDestroy();
    }
}
