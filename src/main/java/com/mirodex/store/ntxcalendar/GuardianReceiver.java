/*
 * Keeps the shared device state in step with BLE broadcasts while no UI is in the foreground.
 * register installs this receiver for five BleIntentsDefined.Notify actions, and onReceive maps
 * each action to device updates. Progress and slot messages update image state. Results finish the
 * active BleJob stored on the application object. Battery levels are forwarded as a battery-low
 * broadcast to InformerReceiver. Status reports move the device state to found or connected.
 */
package com.mirodex.store.ntxcalendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.ble.BleIntentsDefined;
import com.mirodex.store.ntxcalendar.ble.ProgressData;

public class GuardianReceiver extends BroadcastReceiver {
    private final static String TAG = GuardianReceiver.class.getSimpleName();
    private boolean registered;

    /**
     * Must be called before any broadcasts arrive, and unRegister must later be called on the same
     * Context. RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions here.
     */
    public void register(Context self) {
        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction(BleIntentsDefined.Notify.ReportStatus.toString());
        actionFilter.addAction(BleIntentsDefined.Notify.ActionResult.toString());
        actionFilter.addAction(BleIntentsDefined.Notify.ActionProgress.toString());
        actionFilter.addAction(BleIntentsDefined.Notify.BatteryLevel.toString());
        actionFilter.addAction(BleIntentsDefined.Notify.ActiveImageSlot.toString());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            self.registerReceiver(this, actionFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            self.registerReceiver(this, actionFilter);
        }

        registered = true;
        LogUtil.i(TAG, "registered");
    }

    public void unRegister(Context self) {
        self.unregisterReceiver(this);

        registered = false;
        LogUtil.i(TAG, "unRegistered");
    }

    @Override
    public void onReceive(Context self, Intent intent) {
        // Maps the action string back to a Notify constant so the branches below can compare by
        // identity.
        BleIntentsDefined.Notify nid = BleIntentsDefined.Notify.getInstance(intent.getAction());
        NtxApplication app = (NtxApplication)self.getApplicationContext();
        if (app.UIisAlive()) return; // if UI in foreground, ignore this broadcast.

        // Every branch writes into this Device, so nothing is handled until the application has
        // one.
        Device dev = app.getDevice();
        if (null == dev) {
            LogUtil.w(TAG, "onReceive : " + nid + " ignore - dev==null !");
            return;
        }

        if (BleIntentsDefined.Notify.ActionProgress == nid) {
            // getBinaryId is a slot number. getBySlot returns null for a slot with no ImageId, and
            // that progress report is then dropped.
            ProgressData pd = (ProgressData)intent.getParcelableExtra(BleIntentsDefined.ExtraName.ProgressData.toString());
            Device.ImageId imgId = Device.ImageId.getBySlot(pd.getBinaryId());
            if (imgId!=null) { dev.setImageSentProgress(imgId, pd.getSizeTotal(), pd.getSizeSent()); }
        } else if (BleIntentsDefined.Notify.ActionResult == nid) {
            BleIntentsDefined.FullResult bleResult= (BleIntentsDefined.FullResult)intent.getParcelableExtra(BleIntentsDefined.ExtraName.FullResult.toString());
            BleJob bj = app.getActiveBleJob();
            LogUtil.i(TAG, "onReceive : action=" + bleResult.getAction() + " result=" + BleIntentsDefined.Result.getInstance(bleResult.getResult()) + " job=" + bj);
            // A result that arrives while no job is active is logged but not stored, so
            // getBleResult and getMsJobDone keep describing the last finished job.
            if (bj==null) return;   // not in job, return.

            app.setBleResult(bleResult);
            // Stamps the completion time so readers of getMsJobDone can tell when setBleResult
            // last changed.
            app.setMsJobDone(System.currentTimeMillis());

            Device.ImageId imgId = bj.getImageId();
            // Jobs without an ImageId carry no image. Here only get_device_info changes device
            // data, and other such jobs only have their result recorded above.
            if (imgId==null) {
                if (BleJob.get_device_info == bj) {  // read device info completed.
                    if ((null==dev.getSn()) ||(0==dev.getSn().length()) ) { // if download for first time.
                        dev.setSn(bleResult.getNd().getSn());
                        dev.setVersion(bleResult.getNd().getFirmwareVersion());
                        dev.setForceUpdateflag();
                        // The serial and firmware version are copied only when no serial is stored
                        // yet, so a device that is already known keeps its saved identity.
                        dev.updateDeviceFile(self);
                    }
                }
            } else if (BleIntentsDefined.Result.OK==BleIntentsDefined.Result.getInstance(bleResult.getResult())) {
                // if get image completed.
                dev.notifyImageUpdateResult(self, imgId, true);
            }
        } else if (BleIntentsDefined.Notify.BatteryLevel == nid) {
            // -2 is the value used when the extra is missing. It is passed to
            // PowerLevel.getInstance like any other level.
            int power_level = intent.getIntExtra(BleIntentsDefined.ExtraName.BatteryLevel.toString(), -2);
            Device.PowerLevel level = Device.PowerLevel.getInstance(power_level);
            dev.setBattery(level.getLevel(), System.currentTimeMillis());

            // Only power_0 asks for the low-battery notification. Every other level sends false,
            // and InformerReceiver then cancels the notification if it is shown.
            boolean turnOn = (level == Device.PowerLevel.power_0)?true:false;
            // The intent is explicit to InformerReceiver, which reads the display flag that
            // makeIntent_batteryLow puts on it.
            Intent bt = new Intent(self, InformerReceiver.class);
            bt = Notifies.makeIntent_batteryLow(bt, turnOn);
            self.sendBroadcast(bt);
        } else if (BleIntentsDefined.Notify.ActiveImageSlot == nid) {
            // -1 marks a missing extra. A slot with no ImageId gives null, which is still recorded
            // together with the timestamp.
            int slot = intent.getIntExtra(BleIntentsDefined.ExtraName.ActiveImageSlot.toString(), -1);
            Device.ImageId imgId = Device.ImageId.getBySlot(slot);
            dev.getScreenInfo().setUpdate(System.currentTimeMillis(), imgId);
        } else if (BleIntentsDefined.Notify.ReportStatus == nid) {
            int act_ID = intent.getIntExtra(BleIntentsDefined.ExtraName.ActionID.toString(), -1);
            int sts_ID = intent.getIntExtra(BleIntentsDefined.ExtraName.Status.toString(), -1);
            BleIntentsDefined.Action act = BleIntentsDefined.Action.getInstance(act_ID);
            BleIntentsDefined.Status sts = BleIntentsDefined.Status.getInstance(sts_ID);
            LogUtil.i(TAG, "onReceived : ReportStatus - " + act + " " + sts);

            // Only Connecting and Connected change the device state. Other statuses are logged and
            // otherwise ignored.
            if (BleIntentsDefined.Status.Connecting == sts) {
                dev.getDevInfo().setDeviceState(Device.State.found);
            } else if (BleIntentsDefined.Status.Connected == sts) {
                dev.getDevInfo().setDeviceState(Device.State.connected);
                // A connection made for SendImage means an image upload is starting, so the active
                // job's ImageId is reported as updating.
                if (BleIntentsDefined.Action.SendImage == act) {
                    BleJob bj = app.getActiveBleJob();
                    if (bj != null) dev.notifyImageUpdating(self, bj.getImageId());
                }
            }
        }
    }
}
