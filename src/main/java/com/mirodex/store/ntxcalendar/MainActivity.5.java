/*
 * Builds the activity's action objects, checks whether each can run, and queues them for
 * execution. Factory methods on ActionMaker read the shared view model's active device and return
 * null when an action's preconditions fail. Callers pass the result to send_action, which posts it
 * to MainHandler as a run_act message after the action's pre-delay. ActBleSendImage shows the
 * asynchronous pattern: perform() either queues a scan and re-queues itself once a device is
 * found, or starts the BLE service with a time-stamped request and waits on the shared BLE result
 * live data for the matching reply. ActionMaker also merges server settings or defaults into the
 * active device's image fields.
 */
package com.mirodex.store.ntxcalendar;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.ble.ActionData;
import com.mirodex.store.ntxcalendar.ble.BinaryInfo;
import com.mirodex.store.ntxcalendar.ble.BleIntentsDefined;
import com.mirodex.store.ntxcalendar.ble.NotifyData;
import com.mirodex.store.ntxcalendar.rest.Calendar;
import com.mirodex.store.ntxcalendar.rest.Setting;
import com.mirodex.store.ntxcalendar.tool.Act;
import com.mirodex.store.ntxcalendar.tool.FileUtility;
import java.io.File;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Reference to the activity for use inside the inner classes, where this means the inner
     * object. It serves as the Context for services and files and as the LifecycleOwner for
     * observers.
     */
    private MainActivity mSelf;
    /**
     * Source of the active device and of the BLE result live data. Every factory and action reads
     * these from here.
     */
    private SharedViewModel sharedViewModel;
    /**
     * Queue for run_act messages. Both send_action and _send_action post actions here, so an
     * action runs only when the handler processes its message, after its pre-delay.
     */
    MainHandler mH;
    class MainHandler extends Handler {

    }
    /**
     * Inner, non-static class, so every action it creates can reach sharedViewModel, mSelf and mH
     * of the enclosing activity.
     */
    public class ActionMaker {
        /**
         * Common base for the actions here. It fixes the Act type parameter to ActType and reports
         * the enum name as the type string used in every log prefix.
         */
        public abstract class ActCommon extends Act<ActType> {
            public ActCommon(ActType actionType) {
                super(actionType);
            }

            @Override
            public String getTypeString() {
                return getType().toString();
            }
        }
        /**
         * Holds the most recently constructed send-image action, because the ActBleSendImage
         * constructor registers itself here. Other code fetches it to read its status or set its
         * cancel flag.
         */
        private ActBleSendImage obj_actBleSendImage = null;
        public ActBleSendImage getObj_actBleSendImage() {
            return obj_actBleSendImage;
        }
        private void setObj_actBleSendImage(ActBleSendImage obj) {
            obj_actBleSendImage = obj;
        }
        private ActDeviceUnbound obj_actDeviceUnbound = null;
        public ActDeviceUnbound getObj_actDeviceUnbound() {
            return obj_actDeviceUnbound;
        }
        public void setObj_actDeviceUnbound(ActDeviceUnbound obj) {
            obj_actDeviceUnbound = obj;
        }
        private ActType activeAct = null;

        /**
         * Returns null when there is no active device. A second unbind request after the device is
         * gone is then dropped instead of queued.
         */
        public ActDeviceUnbound newAct_deviceUnbound() {
            if (sharedViewModel.getActiveDevice() == null) {
                LogUtil.w(TAG, "newAct_deviceUnbound : already unbound - ignore !");
                return null;
            }
            ActDeviceUnbound act = new ActDeviceUnbound();
            return act;
        }
        public ActCheckPerm newAct_checkPerm(CheckPerm.RequestPermCode rpc) {
            if (rpc == null) {
                LogUtil.e(TAG, "newAct_checkPerm - null parameter !");
            }
            ActCheckPerm act = new ActCheckPerm(rpc);
            return act;
        }
        public ActBleTurnOn newAct_bleTurnOn(boolean doChkPerm) {
            ActBleTurnOn act = new ActBleTurnOn(doChkPerm);
            return act;
        }
        public ActBleGetDevInfo newAct_bleGetDevInfo(BluetoothDevice bleDev) {
            ActBleGetDevInfo act = new ActBleGetDevInfo(bleDev);
            return act;
        }
        public ActBleSetImageActive newAct_bleSetImageActive(Device.ImageId imgId) {
            ActBleSetImageActive act = new ActBleSetImageActive(null, imgId);
            return act;
        }
        /**
         * The empty if-body is the success path. A missing path or a directory logs an error and
         * returns null, so no action is created for it.
         */
        public ActBleOtaUpdate newAct_bleOtaUpdate(String otaFilePath) {
            File file = new File(otaFilePath);
            if (file.exists() && file.isFile()) {}
            else {
                LogUtil.e(TAG, "newAct_bleOtaUpdate : invalid ota file path [" + otaFilePath + "]");
                return null;
            }
            ActBleOtaUpdate act = new ActBleOtaUpdate(null, otaFilePath);
            return act;
        }
        /**
         * The action is built with a null device, so its perform() always starts with a scan.
         * Constructing it also replaces the instance held in obj_actBleSendImage.
         */
        public ActBleSendImage newAct_bleSendImage(Device.ImageId imgId) {
            ActBleSendImage act = new ActBleSendImage(null, imgId);
            return act;
        }

        /**
         * Sends one image to the active device over BLE in up to two passes. The first pass finds
         * a device by scanning. The second pass hands the image binary to the BLE service and
         * waits for the reply.
         */
        public class ActBleSendImage extends ActCommon {
            /**
             * Stays null until a scan callback fills it in. isScanFailed reports on this field.
             */
            BluetoothDevice bleDev = null;
            Device.ImageId imgId;
            BleJob bj;
            /**
             * Read only at the start of perform(). Setting it after the request has gone to the
             * service does not stop that request.
             */
            boolean flagCancel;
            BleIntentsDefined.Status status;
            public ActBleSendImage(BluetoothDevice bleDev, Device.ImageId imgId) {
                super(ActType.BLE_sendImage);
                this.bleDev = bleDev;
                this.imgId = imgId;
                this.bj = BleJob.getSendImageJob(imgId);
                this.flagCancel = false;
                setObj_actBleSendImage(this);
                setStatus(null);
            }
            public Device.ImageId getImageId() { return imgId; }
            public BleJob getBleJob() { return bj; }
            public void setFlagCancel() { flagCancel = true; }
            public BleIntentsDefined.Status getStatus() { return status; }
            public void setStatus(BleIntentsDefined.Status status) { this.status = status; }
            /**
             * Returns false for an immediate failure. Returning true with async running set means
             * the real outcome is reported later through setAsyncPerformRetValue or by re-queuing.
             */
            @Override
            public boolean perform() {
                Device device = sharedViewModel.getActiveDevice();
                if(device == null) {
                    LogUtil.e(TAG, "[" + getTypeString() + "] : failed to get active device - no bonded device !");
                    return false;
                }
                // The image info is fetched before the cancel check but is used only after it, for
                // the state check and for the binary lookup.
                Device.ImageInfo imgInfo = device.getImageInfo(imgId);
                if (flagCancel) {
                    LogUtil.w(TAG, "[" + getTypeString() + "] : failed due to cancel flag is being set !!");
                    return false;
                }
                // Only an image in the WaitUpdate state is sent. Any other state fails at once
                // without scanning.
                if (Device.ImageState.WaitUpdate != imgInfo.getImgState()) {
                    LogUtil.e(TAG, "[" + getTypeString() + "] : failed - wrong state " + imgInfo.getImgState() + "!=WaitUpdate !");
                    return false;
                }
                // No device yet: queue a cached scan and report async running. The scan's callback
                // decides what happens next.
                if (null == bleDev) {
                    ActBleScan actScan = new ActBleScan();
                    actScan.setEnableCache(true);
                    actScan.setCallback(new Callback() {
                        @Override
                        public void onActOK(Act act) {
                            BleIntentsDefined.FullResult result = ((ActBleScan)act).getResult();
                            LogUtil.e(TAG, "[" + getTypeString() + "] ---------- scan ok - got bleDev.");
                            // Stores the scanned device, then re-queues this same action through
                            // _send_action. The next perform() skips the scan and goes straight to
                            // the send path.
                            bleDev = result.getNd().getDevice();
                            setAsyncRunning(false);
                            _send_action(actSelf);
                        }
                        @Override
                        public void onActFail(Act act) {
                            LogUtil.e(TAG, "ActBleSendImage - scan failed ---------- failed to get bleDev.");
                            // On scan failure the action ends with false and bleDev stays null, so
                            // isScanFailed returns true afterwards.
                            setAsyncPerformRetValue(false);
                        }
                    });
                    LogUtil.e(TAG, "Run Action [" + getType() + "]----------> [" + actScan.getType() + "]");
                    _send_action(actScan);
                    setAsyncRunning(true);
                    return true;
                }
                // Timestamp written into the request. The observer compares it with the reply's
                // action time to tell this request's reply from replies to earlier sends.
                actBleTime = System.currentTimeMillis();
                ActionData actionData = makeActionData(BleIntentsDefined.Action.SendImage, actBleTime, bleDev);
                BinaryInfo binaryInfo = imgInfo.getBinaryInfo(mSelf, device.getMac());
                // A missing image binary fails before the observer is registered, so no observer
                // is left attached to the live data.
                if (binaryInfo == null) {
                    LogUtil.e(TAG, "ActBleSendImage - failed - " + imgId + ".raw not exist !");
                    return false;
                }
                actionData.setBinaryInfos(new BinaryInfo[] {binaryInfo});
                // The observer is attached before the service is started, so a reply cannot arrive
                // before anyone is listening. It is bound to the activity's lifecycle.
                sharedViewModel.getBleResult().observe(mSelf, ob_result_bleSendImage);
                setAsyncRunning(true);
                Intent intent = BleIntentsDefined.makeToServiceIntent(mSelf, BleIntentsDefined.Action.SendImage, actionData);
                mSelf.startService(intent);
                return true;
            }
            /**
             * A single observer instance per action, so removeObserver in onChanged detaches
             * exactly this action's listener.
             */
            private private_ob_bleSendImage ob_result_bleSendImage = new private_ob_bleSendImage();
            BleIntentsDefined.FullResult result = null;
            public BleIntentsDefined.FullResult getResult() { return result; }
            private void setResult(BleIntentsDefined.FullResult result) { this.result = result; }
            private class private_ob_bleSendImage implements Observer<BleIntentsDefined.FullResult> {
                @Override
                public void onChanged(BleIntentsDefined.FullResult r) {
                    // The live data is shared by all BLE actions. Results for other action ids are
                    // skipped, and the observer stays attached.
                    if (r.getAction() != BleIntentsDefined.Action.SendImage.getId()) {
                        LogUtil.e(TAG, "ob_result_bleSendImage : ignore - " + BleIntentsDefined.Action.getInstance(r.getAction()));
                        return;
                    }
                    NotifyData nd = r.getNd();
                    // For example, if an earlier send stamped 1000 and this one stamped 2000, a
                    // late reply carrying 1000 is ignored and the observer keeps waiting for 2000.
                    if (nd.getActionTime() != actBleTime) {
                        LogUtil.e(TAG, "ob_result_bleSendImage : ignore outOfDate result !! " + nd.getActionTime() + "!=" + actBleTime);
                        return;
                    }
                    // The observer detaches before reporting, so later results on the same live
                    // data cannot complete this action a second time.
                    sharedViewModel.getBleResult().removeObserver(ob_result_bleSendImage);
                    BleIntentsDefined.Result result = BleIntentsDefined.Result.getInstance(r.getResult());
                    setResult(r);
                    // Only Result.OK counts as success. Any other result code completes the action
                    // with false, but the full result is still kept for getResult.
                    setAsyncPerformRetValue(result == BleIntentsDefined.Result.OK);
                    LogUtil.i(TAG, "[" + getTypeString() + "] - success=" + (result == BleIntentsDefined.Result.OK) + " " + actBleTime);
                }
            }
            /**
             * True while no device has been found, that is, before the scan completes or after it
             * failed.
             */
            public boolean isScanFailed() {
                return (bleDev == null);
            }
            /**
             * Lets the anonymous scan callback re-queue this action, since this inside the
             * callback refers to the Callback.
             */
            ActBleSendImage actSelf = this;
            /**
             * -1 until the send path runs. A reply is accepted only when its action time equals
             * the value stamped there.
             */
            long actBleTime = -1;
        }
        /**
         * Null-safe reader for a BLE result. Returns null when the result or its NotifyData is
         * missing, and the other getResult helpers below follow the same pattern.
         */
        public String getResultSN(BleIntentsDefined.FullResult result) {
            String str = null;
            if(result != null && result.getNd() != null) {
                str = result.getNd().getSn();
                LogUtil.i(TAG, "getResultSN - SN[" + str + "]");
            } else {
                LogUtil.i(TAG, "getResultSN - failed to get SN !");
            }
            return str;
        }
        public String getResultModelNumber(BleIntentsDefined.FullResult result) {
            String str = null;
            if(result != null && result.getNd() != null) {
                str = result.getNd().getModelName();
                LogUtil.i(TAG, "getResultModelNumber - ModelNo[" + str + "]");
            } else {
                LogUtil.i(TAG, "getResultModelNumber - failed to get SN !");
            }
            return str;
        }
        public String getResultFirmwareVersion(BleIntentsDefined.FullResult result) {
            String firmwareVer = null;
            if(result != null && result.getNd() != null) {
                firmwareVer = result.getNd().getFirmwareVersion();
                LogUtil.i(TAG, "getResultFirmwareVersion - FirmwareVer[" + firmwareVer + "]");
            } else {
                LogUtil.d(TAG, "getResultFirmwareVersion ---------- failed to get firmware version !");
            }
            return firmwareVer;
        }
        public String getResultModelName(BleIntentsDefined.FullResult result) {
            String modelName = null;
            if(result != null && result.getNd() != null) {
                modelName = result.getNd().getModelName();
                LogUtil.i(TAG, "getResultModelName - ModelName[" + modelName + "]");
            } else {
                LogUtil.d(TAG, "getResultModelName ---------- failed to get model !");
            }
            return modelName;
        }
        public Integer getResultBatteryLevel(BleIntentsDefined.FullResult result) {
            Integer batteryLevel = null;
            if(result != null && result.getNd() != null) {
                batteryLevel = result.getNd().getBatteryLevel();
                LogUtil.i(TAG, "getResultBatteryLevel - battery[" + batteryLevel + "]");
            } else {
                LogUtil.e(TAG, "getResultBatteryLevel ---------- failed to get SN !");
            }
            return batteryLevel;
        }
        /**
         * Defaults to false when the result or its NotifyData is missing, so a missing reply reads
         * as not just bonded.
         */
        public boolean getResultIsJustBond(BleIntentsDefined.FullResult result) {
            boolean isJustBond = false;
            if(result != null && result.getNd() != null) {
                isJustBond = result.getNd().isJustBond();
            } else {
                LogUtil.i(TAG, "getResultIsJustBond ---------- failed to get SN !");
            }
            return isJustBond;
        }
        /**
         * Creates the init action only when a device is active, calendar sync is enabled and a
         * primary account is set. Otherwise it returns null.
         */
        public ActCalendarInit newAct_calendarInit() {
            final Device activeDev = sharedViewModel.getActiveDevice();
            if (null == activeDev) {
                LogUtil.i(TAG, "newAct_calendarInit: no active device - ignore.");
                return null;
            }

            Device.Calendar calendar = activeDev.getCalendar();
            if (!activeDev.isSyncCalendarEnable()) {
                LogUtil.i(TAG, "newAct_calendarInit: google calender not enabled - ignore.");
                return null;
            }
            String primary = calendar.getPrimary();
            if (primary == null || primary.length() == 0) {
                // Sync is enabled but no primary account is stored. The code turns off both
                // calendar sync and schedule display on the device so the flags agree again, and
                // creates no action.
                LogUtil.e(TAG, "newAct_calendarInit : error handling - primary account not found while google calender enabled - force disable !");
                activeDev.setCalendar(mSelf, false, "");
                activeDev.setSchedule(mSelf, false);
                return null;
            }
            ActCalendarInit act= new ActCalendarInit();
            return act;
        }
        public ActCalendarQuery newAct_calendarQuery() {
            Device activeDevice = sharedViewModel.getActiveDevice();
            // A missing device is treated the same as schedule display being off.
            if (activeDevice == null || !activeDevice.isShowSchedule()) {
                LogUtil.e(TAG, "newAct_calendarQuery : schedule not enable - return null !");
                return null;
            }
            // The READ_CALENDAR runtime permission is checked when the action is created. Without
            // it, null is returned rather than an action that would fail later.
            if(PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(mSelf, Manifest.permission.READ_CALENDAR)) {
                LogUtil.e(TAG, "newAct_calendarQuery : without READ_CALENDAR permission - return null !");
                return null;
            }
            ActCalendarQuery act = new ActCalendarQuery();
            return act;
        }
        public ActCreateImage newAct_createImage(Device.ImageId imgId) {
            return new ActCreateImage(imgId);
        }
        public ActAskImage newAct_askImage(Device.ImageId imgId) {
            return new ActAskImage(imgId);
        }
        public ActWebapiLogin newAct_Webapi_login() {
            ActWebapiLogin act = new ActWebapiLogin();
            return act;
        }
        public ActWebapiDeviceLink newAct_deviceLink() {
            ActWebapiDeviceLink act = new ActWebapiDeviceLink();
            return act;
        }
        /**
         * A null or empty serial number gives null, so no unlink request is built.
         */
        public ActWebapiDeviceUnlink newAct_deviceUnlink(String sn) {
            if (sn == null || sn.isEmpty()) {
                return null;
            } else {
                ActWebapiDeviceUnlink act = new ActWebapiDeviceUnlink(sn);
                return act;
            }
        }
        /**
         * Walks every ImageId and writes default SVG fields into any slot that is empty or whose
         * schedule variant does not match the device's current schedule mode.
         */
        void applyDefaultImages() {
            Device device = sharedViewModel.getActiveDevice();
            if (null == device) {
                LogUtil.e(TAG, "applyDefaultImages : no bond device - ignore");
                return;
            }
            Device.ImageId[] allImageId = Device.ImageId.values();
            for(Device.ImageId imgId: allImageId) {
                Device.ImageFlds flds = device.getImageFlds(imgId);
                Device.SvgType imgSvgType = flds.getSvgType();

                // A slot counts as empty when its SVG type is empty or its pid is -1.
                boolean isEmptyPid_debug = (Device.SvgType.empty == imgSvgType) || (-1 == flds.getPid());
                boolean flag = imgId.isAllowSchedule();
                // reset to default when empty, or when the schedule flag does not match the device's schedule mode
                if (isEmptyPid_debug || (flag && ((device.isShowSchedule())?(!imgSvgType.isFlagSchedule()):(imgSvgType.isFlagSchedule())))) {
                    LogUtil.w(TAG, "applyDefaultImages : " + imgId + " DEBUG !!!! ");
                    // The first argument is true here and false in applyServerImages. The slot's
                    // existing pid is kept, and the render type is reset to rd_unknown.
                    imgSvgType = Device.SvgType.getInstance(true, device.isShowSchedule(), imgId.isAllowCustomText());
                    String defSVG = imgId.getDefaultSVG(mSelf, device.isShowSchedule());
                    device.setImageFlds(mSelf, imgId, flds.getPid(), defSVG, imgSvgType, Device.RenderType.rd_unknown);
                }
            }
        }
        /**
         * Overload for a merge with no changed active image; the active pid is passed as -1.
         */
        void applyServerImages(Setting.Response response) {
            applyServerImages(response, null, -1 );
        }
        /**
         * Maps each server datum to an ImageId by its sort value and writes its pid and SVG into
         * that slot. Slots holding a locally chosen image are handled separately below.
         */
        void applyServerImages(Setting.Response response, Device.ImageId activeImageId, int activeImagePid) {
            Device device = sharedViewModel.getActiveDevice();
            if (null == device) {
                LogUtil.e(TAG, "applyServerImages : no bond device - ignore");
                return;
            }
            List<Setting.Datum> list = response.getData();
            for(int i = 0; i < list.size(); ++i) {
                Setting.Datum datum = list.get(i);
                Device.ImageId imgId = Device.ImageId.getBySort(datum.getSort());
                Device.ImageFlds flds = device.getImageFlds(imgId);
                Device.SvgType svgType;
                if (Device.ImageId.Image04 == imgId) {
                    // Image04 always takes the server_text type, regardless of schedule mode.
                    svgType = Device.SvgType.server_text;
                    // The device's custom text is seeded from the server only when the local text
                    // is empty. The memo becomes the text only when it differs from the default
                    // pName.
                    if (device.getCustomText().getText().isEmpty()) {
                        Device.CustomText customText = new Device.CustomText();
                        customText.setDefaultText(datum.getPName());
                        if (!datum.getMemo().equals(datum.getPName())) {customText.setText(datum.getMemo());}
                        device.setCustomText(customText, mSelf);
                    }
                    if (Device.ImageId.Image04 != activeImageId) {
                        // Unless Image04 is the image being made active, a local pid of -2 keeps
                        // the slot unchanged.
                        if ( -2 == flds.getPid()) { continue; }
                    }
                } else {
                    svgType = Device.SvgType.getInstance(false, device.isShowSchedule(), imgId.isAllowCustomText());
                }
                /**
                 * Only apply when :
                 * 0.1> local is self defined.
                 *    1.1> active changed,
                 *         2.1> to self : set
                 *         2.2> not to self : ignore.
                 *    1.2> active not changed : keep the local image,
                 * 0.2> local not self defined : set anyway.
                 *
                 * */
                if ( -4 == flds.getPid()) { // custom image
                    if (null == activeImageId) { // active not changed : keep the local image,
                        // Pid -4 with no active change rebuilds the slot from the local file. For
                        // example, sort 3 gives default_self_background_3.png.
                        String customFileName = "default_self_background_x.png".replace("x", String.valueOf(imgId.getSort()));
                        FileUtility.AppFolderFile customFile = new FileUtility.AppFolderFile(customFileName);

                        device.setImageFlds(mSelf, imgId, -4, null, null, null, customFile.getFile(mSelf, false));
                    } else if (null != activeImageId && ((activeImageId.getSlot() - 1) == i)) {
                        device.setImageFlds(mSelf, imgId, datum.getPid(), datum.getSvg(), svgType, Device.RenderType.rd_unknown);
                    }
                } else { // svg image
                    // Slots without a custom image are always overwritten with the server's pid
                    // and SVG.
                    device.setImageFlds(mSelf, imgId, datum.getPid(), datum.getSvg(), svgType, Device.RenderType.rd_unknown);
                }
            }
        }
        public ActSyncSwitchShowSchedule newAct_syncSwitchShowSchedule() {
            return newAct_syncSwitchShowSchedule(false);
        }

        /**
         * Returns null when there is no active device. isInitDev is passed through to the action.
         */
        public ActSyncSwitchShowSchedule newAct_syncSwitchShowSchedule(boolean isInitDev) {
            Device device =sharedViewModel.getActiveDevice();
            if (null == device) {
                LogUtil.e(TAG, "newAct_syncShowSchedule : no active device - return null !");
                return null;
            }
            return new ActSyncSwitchShowSchedule(isInitDev);
        }

        public ActSyncSetChangeImage newAct_syncSetChangeImage(Calendar.PJson pJson) { return new ActSyncSetChangeImage(pJson); }

        /**
         * Public entry point for queuing an action. It rejects null and any type marked internal
         * by isInteral, then posts the action as the message object after its pre-delay.
         */
        public boolean send_action(Act<ActType> act) {
            if (act == null) {
                LogUtil.e(TAG, "send_action : null action object !");
                return false;
            }
            ActType actType = act.getType();
            if (actType.isInteral()) {LogUtil.e(TAG, "send_action : " + actType + " internal action - not allow to call directly !");
                return false;
            }

            mH.sendMessageDelayed(mH.obtainMessage(MSG.run_act.what, 0, 0, act), act.getPreDelay());
            return true;
        }
        /**
         * Same as send_action but without the internal-type check. Actions use it to queue
         * sub-actions such as the scan and to re-queue themselves.
         */
        void _send_action(Act<ActType> act) {
            if (act == null) {LogUtil.e(TAG, "_send_action : null action object !");
              return;
            }
            mH.sendMessageDelayed(mH.obtainMessage(MSG.run_act.what, 0, 0, act), act.getPreDelay());
        }

        public ActType getActiveAct() {
            return activeAct;
        }
    }
}
