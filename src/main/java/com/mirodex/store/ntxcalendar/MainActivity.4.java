/*
 * Drives the app's background work through one Handler: each step of login, calendar sync, image
 * making and the BLE job queue for the bound device arrives as a message whose what maps to MSG.
 * Each branch either updates the shared view model and the active Device or posts the next
 * message. Long-running work is wrapped in acts from ActionMaker, whose callbacks post follow-up
 * messages or report results through SharedViewModel triggers. BLE work is a queue in Vars that
 * runs one job at a time. sync_device_state is the state machine that decides, after each job
 * result or timer, whether the next job_ble runs now or at the device's next start time. Start-up
 * is a chain of posted messages (init_device_map, ble_check_bond, init_active_device), so each
 * step runs after the previous message has finished.
 */
package com.mirodex.store.ntxcalendar;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.ble.BleCommon;
import com.mirodex.store.ntxcalendar.ble.BleIntentsDefined;
import com.mirodex.store.ntxcalendar.ble.BleServiceImpl;
import com.mirodex.store.ntxcalendar.ble.ProgressData;
import com.mirodex.store.ntxcalendar.rest.Calendar;
import com.mirodex.store.ntxcalendar.tool.Act;
import com.mirodex.store.ntxcalendar.tool.FileUtility;
import com.mirodex.store.ntxcalendar.tool.PassMsg;
import com.mirodex.store.ntxcalendar.ui.dlg.MsgDialog;
import java.io.ByteArrayOutputStream;
import org.joda.time.LocalDate;

public class MainActivity extends AppCompatActivity {
    private static final String TAG;
    /**
     * Kept so that anonymous callbacks and handler code can pass the activity as a Context, for
     * example to Device setters, intents and dialogs.
     */
    private MainActivity mSelf;
    /**
     * Holds the BLE job queue, the current BLE job, the make-image queue, the stored
     * BluetoothDevice and the blocking and force-unbond flags that the handler below reads and
     * changes.
     */
    Vars mVs;
    /**
     * The single handler that all MSG messages go through; callbacks post back to it, so follow-up
     * work runs as new messages.
     */
    MainHandler mH;
    private SharedViewModel sharedViewModel;
    /**
     * Creates the acts used by the handler. It also keeps the running send-image act and the
     * pending unbound act, which notify_ble_status, block_ble_job_queue and job_ble_done read
     * back.
     */
    ActionMaker mAM;

    /**
     * Codes carried in Message.arg1 that tell sub-steps of one MSG apart. For example,
     * network_check is posted with check and re-posted with done, and app_exit with done finishes
     * the activity.
     */
    enum ARG1_common {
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
        schedule(200),
        ;

        private int arg1;

        ARG1_common(int n) {
            arg1 = n;
        }

        public int getArg1() {
            return arg1;
        }

        /**
         * Linear search over the values. An unknown code returns null, which never equals any
         * constant in the handler's == tests, so such a message falls through every sub-branch.
         */
        public static ARG1_common getInstance(int arg1) {
            for (ARG1_common type : ARG1_common.values()) {
                if (type.arg1==arg1) {
                    return type;
                }
            }
            return null;
        }
    }


    /**
     * Codes in Message.arg2 of sync_device_state, used when arg1 carries no next state.
     * forceWakeUp asks for the device to be contacted, and checkQueue asks whether queued jobs can
     * start.
     */
    enum ARG2_syncDeviceState {
        NotUsed (0),
        forceWakeUp (1),
        checkQueue (2),  // to see if queue has job to do.
        ;

        int arg2 ;
        ARG2_syncDeviceState (int n) {
            arg2 = n;
        }

        /**
         * Unlike ARG1_common, an unknown code maps to NotUsed rather than null. Both 0 and unknown
         * values therefore reach sync_device_state as NotUsed and match neither of its
         * sub-branches.
         */
        public static ARG2_syncDeviceState getInstance(int n) {
            for (ARG2_syncDeviceState sta: ARG2_syncDeviceState.values()) {
                if (sta.arg2==n) {
                    return sta;
                }
            }
            return NotUsed;
        }
    }


    /**
     * Dispatches through one long if-else chain on the MSG value. Branches return early when the
     * active device or an act is missing, so later steps never work on null.
     */
    class MainHandler extends Handler {
        /**
         * Counts app_exit requests; only the first one shows the exit toast and schedules the real
         * finish.
         */
        int exitCount = 0;

        @Override
        public void handleMessage(Message msg) {

            // msg.what is mapped to MSG once, and every branch compares that enum by identity.
            MSG eMsg = MSG.getMSG(msg.what);
            // Progress is stored per image slot on the active device. An OTA binary has no image
            // slot, so its progress is not recorded here.
            if (MSG.notify_send_image_progress == eMsg) {
                Device activeDev = sharedViewModel.getActiveDevice();
                // The device can be unbound while a send is still reporting, so a missing device
                // drops the report instead of failing.
                if (null==activeDev) {
                    LogUtil.w(TAG, "["+eMsg+"] : device unbound detected - ignore progress report");
                    return;
                }

                ProgressData pd = (ProgressData) msg.obj;
                if (BleIntentsDefined.BinaryID.Ota.getId() != pd.getBinaryId()) {
                    Device.ImageId imgId = Device.ImageId.getBySlot(pd.getBinaryId());
                    activeDev.setImageSentProgress(imgId, pd.getSizeTotal(), pd.getSizeSent());
                }
            } else if (MSG.notify_battery_level == eMsg) {

                // arg1 is a raw power level code, and only power_0 counts as low.
                Device.PowerLevel pl = Device.PowerLevel.getInstance(msg.arg1);
                Device dev = sharedViewModel.getActiveDevice();
                if (null != dev) {
                    dev.setBattery(pl.getLevel(), System.currentTimeMillis());
                    boolean flagBatteryLow = pl==Device.PowerLevel.power_0 ? true:false;

                    // The broadcast goes out on every battery report, carrying false as well as
                    // true, so the low-battery state is cleared once the level rises above
                    // power_0.
                    Intent i = new Intent(mSelf, InformerReceiver.class);
                    Notifies.makeIntent_batteryLow(i, flagBatteryLow);
                    sendBroadcast(i);
                }
            } else if (MSG.notify_active_image_slot == eMsg) {
                int slotId = msg.arg1;
                Device.ImageId imgId = Device.ImageId.getBySlot(slotId);
                // An arg1 that maps to no slot is only logged; the screen info and the
                // active-image flag stay unchanged.
                if (null==imgId) {
                    LogUtil.e(TAG, "["+eMsg+"] : failed to set device active image !");
                } else {
                    Device activeDev = sharedViewModel.getActiveDevice();
                    if (activeDev!=null) {
                        LogUtil.i(TAG, "["+eMsg+"] : "+imgId);

                        // The update time is recorded together with the slot. The view model flag
                        // then tells observers that the device's active image was set.
                        activeDev.getScreenInfo().setUpdate(System.currentTimeMillis(), imgId);
                        sharedViewModel.setFlagDevActiveImgSet(true);
                    }
                }
            } else if (MSG.abort_sending_image == eMsg) {
                // obj carries the image being sent but is only logged. The abort itself is done by
                // asking the BLE service to force a disconnect.
                Device.ImageId imgId = (Device.ImageId) msg.obj;
                LogUtil.w(TAG, "["+eMsg+"] : abort - "+imgId);
                Intent i = BleIntentsDefined.makeToServiceIntent_forceDisconnect(mSelf);
                mSelf.startService(i);
                LogUtil.i(TAG, "start service - forceDisconnect");

            } else if (MSG.onStart == eMsg) {
                // onStart only posts the notification permission check, so that check runs after
                // the current message has finished.
                sendMessage(obtainMessage(MSG.perm_notification.what));
            } else if (MSG.perm_notification == eMsg) {
                // The permission result is only logged; neither outcome blocks later work.
                ActionMaker.ActCheckPerm act = mAM.newAct_checkPerm(CheckPerm.RequestPermCode.PostNotifications);
                act.setCallback(new Act.Callback() {
                    @Override
                    public void onActOK(Act self) {
                        LogUtil.w(TAG, "ActCheckPerm - onActOK - PostNotifications !");
                    }

                    @Override
                    public void onActFail(Act self) {
                        LogUtil.w(TAG, "ActCheckPerm ---------- onActFail - PostNotifications !");
                    }
                });
                mAM.send_action(act);
            } else if (MSG.day_checker == eMsg) {
                // The message being handled is already off the queue, so a pending day_checker
                // means a midnight timer is already set. Returning keeps a single timer chain, and
                // the calendar day in this duplicate's obj is not applied.
                if (hasMessages(MSG.day_checker.what)) {
                    return;
                }

                // Finds the next local midnight with Joda and turns the wall-clock delay into an
                // uptime deadline, because sendMessageAtTime works in SystemClock.uptimeMillis.
                // Example: at 23:30 the delay is 1,800,000 ms, so wakeMs is the current uptime
                // plus 1,800,000.
                LocalDate nextDay = new LocalDate().plusDays(1);
                Long nextDayStartMs = nextDay.toDateTimeAtStartOfDay().getMillis();
                long delayMs = nextDayStartMs - System.currentTimeMillis();
                Long wakeMs = SystemClock.uptimeMillis()+delayMs;
                // The reposted message carries that midnight in obj. When it fires, the active
                // device moves to the new day and the following midnight is scheduled.
                sendMessageAtTime(obtainMessage(MSG.day_checker.what, 0, 0, nextDayStartMs), wakeMs);

                // The first trigger, from init_active_device, carries no obj and only starts the
                // timer chain.
                if (null!=msg.obj) {
                    Device activeDevice = sharedViewModel.getActiveDevice();
                    if (null!=activeDevice) {
                        Long ms = (Long) msg.obj;
                        activeDevice.setCalendarDay(mSelf, ms);
                    }
                }
            } else if (MSG.network_connect_failed == eMsg) {
                // Only sets the view model flag; no retry is scheduled here.
                sharedViewModel.setFlagCheckNetworkReady(true);

            } else if (MSG.network_check == eMsg) {
                // network_check is a two-step message. The check step samples connectivity and
                // posts done, with arg2 set to 1 when the network is ready and 0 when it is not.
                ARG1_common eArg1 = ARG1_common.getInstance(msg.arg1);

                if (ARG1_common.check == eArg1) {
                    boolean bNetReady = Utility.isNetworkAvailable(mSelf);
                    LogUtil.i(TAG, "["+eMsg+"] : "+eArg1+": isReady="+bNetReady);
                    Message m = obtainMessage(MSG.network_check.what,
                                    ARG1_common.done.getArg1(), (bNetReady?1:0), null);
                    sendMessage(m);
                } else if (ARG1_common.done == eArg1) {
                    // arg2 of 1 means the network was found ready, so the app restarts from the
                    // Logo entry fragment instead of showing an alert.
                    boolean bRestartApp = (1==msg.arg2?true:false);
                    MsgDialog dlg = (MsgDialog) msg.obj;

                    if (bRestartApp) {
                        LogUtil.e(TAG, "["+eMsg+"] : "+eArg1+": restart app !!!");
                        sharedViewModel.setEntryFragmentNext(EntryFragment.Logo);
                    } else {
                        // The no-network case is also two-step. With no dialog in obj, one is
                        // shown and a done message carrying it is posted 1200 ms later. That
                        // second pass finds the dialog and dismisses it, so the alert stays up for
                        // about 1.2 s.
                        if (null!=dlg) {
                            dlg.dismiss();
                        } else {
                            dlg = new MsgDialog(mSelf, getLayoutInflater());
                            dlg.setAlertMsg(getString(R.string.network_not_available));
                            dlg.show();
                            Message m = obtainMessage(MSG.network_check.what,
                                    ARG1_common.done.getArg1(), 0, dlg);
                            sendMessageDelayed(m, 1200);
                        }
                    }
                }

            } else if (MSG.ble_turn_on == eMsg) {
                // Asks for Bluetooth to be turned on and reports the outcome to the view model as
                // an enabled or fail trigger.
                ActionMaker.ActBleTurnOn act = mAM.newAct_bleTurnOn(true);
                act.setCallback(new Act.Callback() {
                    @Override
                    public void onActOK(Act self) {
                        LogUtil.d(TAG, eMsg+" ---------- OK !");
                        SharedViewModel.Trigger trigger = new SharedViewModel.Trigger(SharedViewModel.TriggerType.enabled);
                        sharedViewModel.setFlagBleTurnOn(trigger);
                    }

                    @Override
                    public void onActFail(Act self) {
                        LogUtil.w(TAG, eMsg+"---------- fail !");
                        SharedViewModel.Trigger trigger = new SharedViewModel.Trigger(SharedViewModel.TriggerType.fail);
                        sharedViewModel.setFlagBleTurnOn(trigger);
                    }
                });
                mAM.send_action(act);
            } else if (MSG.ble_fail_bond == eMsg) {
                // show_message takes a string resource id in arg1 and an auto-dismiss time in
                // arg2, here 20000 ms.
                sendMessage(mH.obtainMessage(MSG.show_message.what,
                        R.string.msg_ble_fail_to_pair, 20000, null));
                // Only sets the flag in Vars; this handler does not act on it.
                mVs.flagForceUnbond = true;
            } else if (MSG.ble_fail_serviceNotFound == eMsg) {
                sendMessage(mH.obtainMessage(MSG.show_message.what,
                        R.string.msg_ble_fail_service_not_found, 20000, null));
                mVs.flagForceUnbond = true;
            } else if (MSG.init_device_map == eMsg) {
                // Loads the device map and picks the active device. With no bound device the
                // start-up chain stops here; otherwise it continues with the bond check.
                sharedViewModel.initalDeviceMap(mSelf);
                sharedViewModel.setActiveDevice(mSelf);
                Device dev = sharedViewModel.getActiveDevice();
                if (null==dev) {
                    return;
                }

                sendMessage(obtainMessage(MSG.ble_check_bond.what));
            } else if (MSG.ble_check_bond == eMsg) {
                // Bluetooth must be on before the bond state can be read, so the bond check runs
                // in the success callback of the turn-on act.
                ActionMaker.ActBleTurnOn act = mAM.newAct_bleTurnOn(true);
                act.setCallback(new Act.Callback() {
                    @Override
                    public void onActOK(Act self) {
                        LogUtil.i(TAG, "["+eMsg+"] : "+act.getTypeString()+".ok");

                        Device dev = sharedViewModel.getActiveDevice();
                        if (dev==null) {
                            return;
                        }

                        // The bond check uses the MAC formatted with colons. A bonded device
                        // continues to init_active_device; otherwise the user is told, and an
                        // unbond run is started through the view model.
                        String mac = dev.getMac().toString(":");
                        boolean bondState = BleCommon.isDeviceBonded(mSelf, mac);

                        if (bondState) {
                            // Posted with arg1 0 and no obj, so init_active_device skips its
                            // job_ble scheduling and stores a null BluetoothDevice.
                            sendMessage(obtainMessage(MSG.init_active_device.what));
                        } else {
                            sendMessage(mH.obtainMessage(
                                    MSG.show_message.what,
                                    R.string.device_ble_not_paired, 20000, null));
                            sharedViewModel.setFlagRunDeviceUnbond(
                                    new SharedViewModel.Trigger(SharedViewModel.TriggerType.start));
                        }
                    }

                    @Override
                    public void onActFail(Act self) {
                        LogUtil.d(TAG, "["+eMsg+"] : "+act.getTypeString()+" ---------- fail");
                    }
                });
                mAM.send_action(act);
            } else if (MSG.init_active_device == eMsg) {
                Device dev = sharedViewModel.getActiveDevice();
                if (null==dev) {
                    return;
                }

                LogUtil.w(TAG, "["+eMsg+"] : state=["+dev.getDevInfo().getState()+"] should be [idle]");
                // arg1 of 1 drops any pending job_ble and queues one carrying get_device_info,
                // with job_start as its delayed state. timeMs is handed to sendMessageAtTime as an
                // absolute uptime.
                if (1==msg.arg1) {
                    removeMessages(MSG.job_ble.what);
                    long timeMs = 180000;
                    sendMessageAtTime(obtainMessage(MSG.job_ble.what, BleJob.get_device_info.id, 0, Device.State.job_start), timeMs);
                }

                // obj is stored as the BluetoothDevice that is later passed to the get_device_info
                // act; it is null when the message comes from ble_check_bond.
                mVs.setBleDev((BluetoothDevice) msg.obj);
                // Starts the midnight day_checker chain 10 s after the device is set up.
                sendMessageDelayed(obtainMessage(MSG.day_checker.what), 10000);

                // Syncs the show-schedule setting with the device; a null act means there is
                // nothing to send, and the step is skipped.
                ActionMaker.ActSyncSwitchShowSchedule act =
                        mAM.newAct_syncSwitchShowSchedule(true);
                if (null==act) {
                    LogUtil.e(TAG,"["+eMsg+"] : ignore -  null==ActSyncSwitchShowSchedule !");
                    return;
                }
                act.setCallback(new Act.Callback() {
                    @Override
                    public void onActOK(Act self) {
                        LogUtil.w(TAG, "["+eMsg+"] : " + self.getTypeString() + " ---------- onActOK");
                    }

                    @Override
                    public void onActFail(Act self) {
                        LogUtil.w(TAG, "["+eMsg+"] : " + self.getTypeString() + " ---------- onActFail");
                    }
                });
                mAM.send_action(act);

                LogUtil.i(TAG, "["+eMsg+"] : "+dev.dbgImagesInfo());
            } else if (MSG.init_primary_calendar == eMsg) {
                // The primary calendar is fetched and stored in the self data. check_my_calendar
                // is posted only on success, so the query runs after the calendar is set.
                ActionMaker.ActCalendarInit act = mAM.newAct_calendarInit();
                if (null==act) {
                    return;
                }
                act.setCallback(new Act.Callback() {
                    @Override
                    public void onActOK(Act self) {
                        ActionMaker.ActCalendarInit act = (ActionMaker.ActCalendarInit) self;
                        sharedViewModel.getSelfData().setPrimaryCalendar(act.getResult_primaryCalendar());
                        sendMessage(obtainMessage(MSG.check_my_calendar.what));
                    }

                    @Override
                    public void onActFail(Act self) {
                        LogUtil.e(TAG, "init_primary_calendar : onActFail ");
                    }
                });
                mAM._send_action(act);
            } else if (MSG.check_my_calendar == eMsg) {
                ActionMaker.ActCalendarQuery act = mAM.newAct_calendarQuery();
                if (null==act) {
                    return;
                }
                act.setCallback(new Act.Callback() {
                    @Override
                    public void onActOK(Act self) {
                        ActionMaker.ActCalendarQuery act = (ActionMaker.ActCalendarQuery) self;

                        // The query result gives both the schedule and the list of days that have
                        // jobs. Both are written to the active device if one is still bound; a
                        // failure is ignored.
                        Device.Schedule schedule = act.getResult_schedule();
                        Device dev = sharedViewModel.getActiveDevice();
                        if (null!=dev) {
                            dev.setSchedule(mSelf, schedule);
                            dev.setJobDayList(act.getResult_jobDayList());
                        }

                    }

                    @Override
                    public void onActFail(Act self) {

                    }
                });
                mAM._send_action(act);
            } else if (MSG.notify_ble_status == eMsg) {
                // arg1 and arg2 carry the BLE service's action and status codes.
                BleIntentsDefined.Action act = BleIntentsDefined.Action.getInstance(msg.arg1);
                BleIntentsDefined.Status sta = BleIntentsDefined.Status.getInstance(msg.arg2);

                LogUtil.i(TAG,"MSG : [" + eMsg + "]  Connect status : " + sta);
                sharedViewModel.setFlagBleStatus(sta);

                // The running send-image act, if there is one, is passed the same status.
                ActionMaker.ActBleSendImage actOp = mAM.getObj_actBleSendImage();
                if (null!=actOp) {
                    actOp.setStatus(sta);
                }

                // Connection progress is fed into the state machine: Connecting becomes found and
                // Connected becomes connected, each sent to sync_device_state as the next state.
                if (BleIntentsDefined.Status.Connecting == sta) {
                    sendMessage(obtainMessage(MSG.sync_device_state.what, Device.State.found.getId(), 0));
                } else if (BleIntentsDefined.Status.Connected == sta) {
                    sendMessage(obtainMessage(MSG.sync_device_state.what, Device.State.connected.getId(), 0));
                    // For an image send, the image of the current BLE job is marked as updating on
                    // the device once the link is up.
                    if (BleIntentsDefined.Action.SendImage==act) {
                        BleJob bj = mVs.getCurBleJob();

                        if (null!=bj) {
                            Device.ImageId imgId = bj.getImageId();
                            Device dev = sharedViewModel.getActiveDevice();
                            if (dev!=null) {
                                dev.notifyImageUpdating(mSelf, imgId);
                            }
                        }
                    }
                }
            } else if (MSG.sync_wakeUp_device == eMsg) {
                Device dev = sharedViewModel.getActiveDevice();
                if (null==dev) {
                    LogUtil.e(TAG, "["+eMsg+"] : ignore due to no active device.");
                    return;
                }

                // NotSupport's id in arg1 means no next state is given. forceWakeUp in arg2 makes
                // sync_device_state react to the device's current state instead.
                Message m = obtainMessage(MSG.sync_device_state.what,
                        Device.State.NotSupport.getId(), ARG2_syncDeviceState.forceWakeUp.arg2);
                sendMessage(m);
            } else if (MSG.sync_device_state == eMsg) {
                // With no device there is nothing to drive, so any pending job_ble timer is
                // removed to stop the chain.
                Device dev = sharedViewModel.getActiveDevice();
                if (null==dev) {
                    LogUtil.e(TAG, "["+eMsg+"] : ignore due to no active device.");
                    removeMessages(MSG.job_ble.what);
                    return;
                }

                Device.State cur = dev.getDevInfo().getState();

                // In this poke mode the current state decides the reaction, and the stored state
                // is not changed. The hasMessages checks only log when the timer that state
                // expects is missing.
                if (Device.State.NotSupport.getId() == msg.arg1) { // no next state provided.
                    ARG2_syncDeviceState eArg2 = ARG2_syncDeviceState.getInstance(msg.arg2);
                    LogUtil.i(TAG,"["+eMsg+"] : arg2="+eArg2+" cur="+cur+" hasMsgJobBle="+hasMessages(MSG.job_ble.what));
                    // In wait_35s a job_retry timer is expected to be pending already, so neither
                    // argument changes anything.
                    if (Device.State.wait_35s == cur) {
                        if (!hasMessages(MSG.job_ble.what, Device.State.job_retry)) {
                            LogUtil.e(TAG, "["+eMsg+"] : arg2="+eArg2+" cur=[" + cur + "] ERROR - job_ble(State=job_retry) not in msg queue !");
                        }
                        return;
                    } else if (Device.State.not_found == cur) {
                        if (!hasMessages(MSG.job_ble.what, Device.State.job_start)) {
                            LogUtil.e(TAG, "["+eMsg+"] : arg2="+eArg2+" cur=[" + cur + "] ERROR - job_ble(State=job_start) not in msg queue !");
                        }
                        // From not_found, a wake-up cancels the pending timer and jumps straight
                        // to job_start. checkQueue only logs, because the queued job waits for the
                        // not_found timer.
                        if (ARG2_syncDeviceState.forceWakeUp == eArg2) {
                            removeMessages(MSG.job_ble.what);
                            sendMessage(obtainMessage(MSG.sync_device_state.what, Device.State.job_start.getId(), 0));
                        } else if (ARG2_syncDeviceState.checkQueue == eArg2) {
                            LogUtil.i(TAG, "["+eMsg+"] : arg2="+eArg2+" cur=["+cur+"] bleQueueSz=" + mVs.aryBleQueue_size() + "<- should bigger than 1 - job add while failed to find device !");
                        }
                    } else if (Device.State.idle == cur) {
                        if (!hasMessages(MSG.job_ble.what, Device.State.job_start)) {
                            LogUtil.e(TAG, "["+eMsg+"] : arg2="+eArg2+" cur=[" + cur + "] ERROR - job_ble(State=job_start) not in msg queue !");
                        }
                        // From idle, a wake-up puts get_device_info at the head of the queue and
                        // leaves the pending timer to start it. checkQueue starts at once when the
                        // queue has jobs, cancelling the timer first.
                        if (ARG2_syncDeviceState.forceWakeUp == eArg2) {
                            mVs.aryBleQueue_add1st(BleJob.get_device_info, true);
                        } else if (ARG2_syncDeviceState.checkQueue == eArg2) {
                            if (mVs.aryBleQueue_size() > 0) {
                                removeMessages(MSG.job_ble.what);
                                sendMessage(obtainMessage(MSG.sync_device_state.what, Device.State.job_start.getId(), 0));
                            }
                        }
                    } else if (Device.State.wait_idle == cur) {
                        if (!hasMessages(MSG.job_ble.what, Device.State.idle)) {
                            LogUtil.e(TAG, "["+eMsg+"] : arg2="+eArg2+" cur=[" + cur + "] ERROR - job_ble(State=job_start) not in msg queue !");
                        }
                        // wait_idle is never cut short: a wake-up only queues get_device_info
                        // first, and checkQueue only logs.
                        if (ARG2_syncDeviceState.forceWakeUp == eArg2) {
                            mVs.aryBleQueue_add1st(BleJob.get_device_info, true);
                            LogUtil.w(TAG, "["+eMsg+"] : ");
                        } else if (ARG2_syncDeviceState.checkQueue == eArg2) {
                            LogUtil.i(TAG, "["+eMsg+"] : arg2="+eArg2+" cur=["+cur+"] bleQueueSz=" + mVs.aryBleQueue_size()+" - 35s waiting device continue - not allow skip this wait !");
                        }
                    } else {
                        // Any other state means a job is already in progress, so the request is
                        // dropped.
                        LogUtil.w(TAG, "["+eMsg+"] : arg2="+eArg2+" [" + cur + "] - ignore - already in running mode !");
                    }
                    return;
                }

                // In normal mode, arg1 is the id of the next state reported by a job, a timer or
                // the BLE status. The chain below only logs which transitions are expected; it
                // does not reject others.
                Device.State next = Device.State.getInstance(msg.arg1);

                if (Device.State.idle == cur) {
                    LogUtil.w(TAG, "[" + eMsg + "] : cur=idle next="+next+" valid[job_start]");
                } else if (Device.State.job_start == cur) {
                    LogUtil.w(TAG, "[" + eMsg + "] : cur=job_start next="+next+" valid[found/wait_35s]");
                } else if (Device.State.not_found == cur) {
                    LogUtil.w(TAG, "[" + eMsg + "] : cur=not_found next="+next+" valid[idle/job_start]");
                } else if (Device.State.found == cur) {
                    LogUtil.w(TAG, "[" + eMsg + "] : cur=found next="+next+" valid[connected/job_fail]");
                } else if (Device.State.connected == cur) {
                    LogUtil.w(TAG, "[" + eMsg + "] : cur=connected next="+next+" valid[job_ok/job_fail]");
                } else if (Device.State.job_ok == cur || Device.State.job_fail == cur) {
                    LogUtil.w(TAG, "[" + eMsg + "] : cur=job_ok next="+next+" valid[idle/job_start]");
                } else if (Device.State.wait_35s == cur) {
                    LogUtil.w(TAG, "[" + eMsg + "] : cur=wait_35s next="+next+" valid[job_retry]");
                } else if (Device.State.job_retry == cur) {
                    LogUtil.w(TAG, "[" + eMsg + "] : cur=job_retry next="+next+" valid[not_found/found]");
                } else if (Device.State.wait_idle == cur) {
                    LogUtil.w(TAG, "[" + eMsg + "] : cur=wait_idle next="+next+" valid[ idle ]");
                } else {
                    LogUtil.e(TAG, "[" + eMsg + "] : cur=job_retry next="+next+" unknown next state !!!");
                }

                // adjust device state - cur or next => NEXT
                if (Device.State.job_ok == next || Device.State.job_fail == next) {
                    // A finished job leads to job_start while jobs remain. With an empty queue,
                    // the device rests in wait_idle only after a successful job that triggered a
                    // screen refresh, and in idle otherwise. Example: job_ok with an empty queue
                    // and refresh true gives wait_idle; job_fail in the same case gives idle.
                    if (mVs.aryBleQueue_size()==0 ) {
                        boolean triggerScreenRefresh = mVs.isLastJobTriggerScreenRefresh();

                        if (triggerScreenRefresh && Device.State.job_ok == next) {
                            next = Device.State.wait_idle;

                        } else {
                            next = Device.State.idle;
                        }
                        LogUtil.w(TAG, "["+eMsg+"] : adjust next="+next+" queueSz="+mVs.aryBleQueue_size()
                                +" screenRefresh="+triggerScreenRefresh);
                    } else {
                        next = Device.State.job_start;
                        LogUtil.w(TAG, "["+eMsg+"] : adjust next="+next+" queueSz="+mVs.aryBleQueue_size()
                                +" screenRefresh=false");

                    }
                } else if (Device.State.job_retry == next ) {
                    // A retry with nothing left in the queue becomes idle.
                    if (mVs.aryBleQueue_size()==0 ) {
                        next = Device.State.idle;
                        LogUtil.e(TAG, "["+eMsg+"] : has no job to retry ! adjust next from <job_retry> to "+next);
                    }
                } else if (Device.State.not_found == next) {
                    // If the device cannot be found while set_active_image is still queued, that
                    // job is dropped. The user then sees its cancel message for 1000 ms, and the
                    // device goes idle. If the job was not queued, not_found stays.
                    if (mVs.aryBleQueue_removeJob(BleJob.set_active_image)) {
                        next = Device.State.idle;
                        mH.sendMessage(mH.obtainMessage(MSG.show_message.what,
                                BleJob.set_active_image.getResIdFailCancel(), 1000, null));
                        LogUtil.w(TAG, "["+eMsg+"] : adjust next from <not_found> to " + next);
                    }
                } else if (Device.State.idle == next) {
                    // An idle device with queued work goes straight to job_start, so the queue
                    // does not wait for the idle timer.
                    if (mVs.aryBleQueue_size()>0) {
                        next = Device.State.job_start;
                        LogUtil.w(TAG, "["+eMsg+"] : adjust next from <idle> to " + next);
                    }
                }

                // adjust device state next -> RunState
                Device.State runNext = Device.State.job_start;
                // Maps the adjusted state to what happens next. runJob is a job to add when the
                // timer fires, and runNext is the state that timer carries. runActBleJob runs
                // job_ble now, while waitBleJobTimeup schedules it at the device's next start
                // time.
                BleJob runJob = null;
                boolean runActBleJob = false;
                boolean waitBleJobTimeup = false;


                // idle schedules get_device_info together with job_start, so a resting device is
                // polled again at its next start time.
                if (Device.State.idle == next) {
                    runJob = BleJob.get_device_info;
                    waitBleJobTimeup = true;
                } else if (Device.State.job_start == next) {
                    runNext = Device.State.job_start;
                    runActBleJob = true;
                } else if (Device.State.not_found == next) {
                    // not_found waits for the timer and then tries job_start again without adding
                    // a job.
                    waitBleJobTimeup = true;
                } else if (Device.State.found == next || Device.State.connected == next) {
                } else if (Device.State.wait_35s == next || Device.State.wait_10s == next) {

                    // found and connected only record the state below; the running job's callback
                    // moves the device on from there. Both wait states schedule job_retry at the
                    // next start time.
                    runNext = Device.State.job_retry;
                    waitBleJobTimeup = true;
                } else if (Device.State.job_retry == next) {
                    // job_retry runs job_ble at once with whatever the queue holds.
                    runActBleJob = true;
                } else if (Device.State.wait_idle == next) {
                    // wait_idle ends in idle at the next start time, and that idle step then
                    // schedules the next get_device_info poll.
                    runNext = Device.State.idle;
                    waitBleJobTimeup = true;
                }

                // The state is stored before any scheduling, so the timer and any later poke see
                // the new state.
                dev.getDevInfo().setDeviceState(next);

                LogUtil.i(TAG, "["+eMsg+"] : "+mVs.aryBleQueue_listJobs());

                // Only one job_ble is kept pending, because earlier timers are removed before a
                // new one is set. Example: job_ok with an empty queue and a screen refresh gives
                // wait_idle, and its timer later brings idle. Idle then schedules get_device_info
                // with job_start. When that fires, get_device_info is queued and job_start runs
                // job_ble at once.
                if (waitBleJobTimeup) {
                    removeMessages(MSG.job_ble.what);
                    // getTimeNextStart is used as an absolute uptime deadline for
                    // sendMessageAtTime.
                    long timeMs = dev.getDevInfo().getTimeNextStart();
                    sendMessageAtTime(obtainMessage(MSG.job_ble.what, runJob == null ? 0 : runJob.id, 0, runNext), timeMs);
                    LogUtil.w(TAG, "["+eMsg+"] : delay job_ble waitStart="+SystemClock.uptimeMillis()+" delayState="+runNext);
                    // Only the timed path writes the device file, so states that wait are saved,
                    // while immediate runs are not.
                    dev.updateDeviceFile(mSelf);
                } else if (runActBleJob) {
                    // Sends job_ble with no State in obj, so the handler takes the next job from
                    // the queue.
                    removeMessages(MSG.job_ble.what);
                    MSG m = MSG.job_ble;
                    sendMessage(obtainMessage(m.getWhat()));
                }
                // Set on every state change, including found and connected.
                dev.setFlagDevStateChanged(true);
            } else if (MSG.sync_logout == eMsg) {
                // After the user is logged out, the device's custom text is cleared and its images
                // are reset.
                sharedViewModel.getAccount().userLogout(mSelf);

                Device dev = sharedViewModel.getActiveDevice();
                if (null!=dev) {
                    dev.getCustomText().setDefaultText("");

                    for (Device.ImageId imgId : Device.ImageId.values()) {
                        Device.ImageFlds imgFlds = dev.getImageFlds(imgId);
                        // Images with pid -2 or -1 are left alone. Every other image gets the
                        // default SVG for its slot and show-schedule mode, plus pid -1, so a
                        // second logout passes over it.
                        if (-2==imgFlds.getPid() || -1==imgFlds.getPid()) {
                            continue;
                        }

                        String svgData = imgId.getDefaultSVG(mSelf, dev.isShowSchedule());
                        Device.SvgType svgType = Device.SvgType.getInstance(true,
                                (dev.isShowSchedule() ? true : false), imgId.isAllowCustomText());

                        dev.setImageFlds(mSelf, imgId, -1, svgData, svgType, Device.RenderType.rd_unknown);
                    }
                }

                // The done trigger tells observers the logout finished; it is sent even when no
                // device is bound.
                SharedViewModel.Trigger trigger = new SharedViewModel.Trigger(SharedViewModel.TriggerType.done);
                sharedViewModel.setFlagLogout(trigger);
            } else if (MSG.job_sync_login == eMsg) {
                Account acct = sharedViewModel.getAccount();

                // tryLoginType is only logged; the act itself decides how to log in.
                Account.LoginType tryLoginType = (acct.isGuest()? Account.LoginType.Guest : Account.LoginType.User);
                Account.LoginType curLoginType = acct.getLoginType();
                // A user session that has not expired is reused and reported as done without
                // running the login act.
                if (acct.isUserLogin() && !acct.isExpire()) {
                    LogUtil.w(TAG, "["+eMsg+"] : try to login as "+tryLoginType+" - skip - already login as "+curLoginType);
                    SharedViewModel.Trigger trigger = new SharedViewModel.Trigger(SharedViewModel.TriggerType.done);
                    sharedViewModel.setFlagRunLogin(trigger);
                    return;
                }

                ActionMaker.ActWebapiLogin act = mAM.newAct_Webapi_login();
                act.setCallback(new Act.Callback() {
                    @Override
                    public void onActOK(Act self) {
                        LogUtil.i(TAG, "job_sync_login : onActOK !");
                        SharedViewModel.Trigger trigger = new SharedViewModel.Trigger(SharedViewModel.TriggerType.done);
                        sharedViewModel.setFlagRunLogin(trigger);

                        // After a successful login with a bound device, the show-schedule sync
                        // runs as job_sync_init_svg.
                        Device dev = sharedViewModel.getActiveDevice();
                        if (dev!=null) {
                            mH.sendMessage(mH.obtainMessage(MSG.job_sync_init_svg.what));
                        }
                    }

                    @Override
                    public void onActFail(Act self) {
                        LogUtil.i(TAG, "job_sync_login : onActFail !");
                        SharedViewModel.Trigger trigger = new SharedViewModel.Trigger(SharedViewModel.TriggerType.fail);
                        sharedViewModel.setFlagRunLogin(trigger);
                    }
                });
                mAM.send_action(act);
            } else if (MSG.job_sync_device_link == eMsg) {
                ActionMaker.ActWebapiDeviceLink act = mAM.newAct_deviceLink();
                act.setCallback(new Act.Callback() {
                    @Override
                    public void onActOK(Act self) {
                        LogUtil.d(TAG, "["+eMsg+"] ---------- ok");
                        // Upload bond state 0 is stored after a successful link; a failure leaves
                        // it unchanged.
                        PrefSettings.setUploadBondState(mSelf, 0);
                    }

                    @Override
                    public void onActFail(Act self) {
                        LogUtil.d(TAG, "["+eMsg+"] ---------- fail");
                    }
                });
                mAM.send_action(act);

            } else if (MSG.job_sync_device_unlink == eMsg) {
                // obj carries the serial of the device to unlink; a null act skips the step.
                String devSn = (String) msg.obj;
                ActionMaker.ActWebapiDeviceUnlink act =
                        mAM.newAct_deviceUnlink(devSn);
                if (null==act) {
                    return;
                }
                act.setCallback(new Act.Callback() {
                    @Override
                    public void onActOK(Act self) {
                        LogUtil.d(TAG, "["+eMsg+"] ---------- ok");
                        PrefSettings.setUploadBondState(mSelf, 0);
                    }

                    @Override
                    public void onActFail(Act self) {
                        LogUtil.d(TAG, "["+eMsg+"] ---------- fail");
                    }
                });
                mAM.send_action(act);
            } else if (MSG.job_sync_init_svg == eMsg) {
                // Uses the no-argument act factory, unlike init_active_device, which passes true.
                ActionMaker.ActSyncSwitchShowSchedule act =
                        mAM.newAct_syncSwitchShowSchedule();
                if (null==act) {
                    return;
                }
                act.setCallback(new Act.Callback() {
                    @Override
                    public void onActOK(Act self) {
                        LogUtil.d(TAG, "job_sync_switch_show_schedule ---------- ok");
                    }

                    @Override
                    public void onActFail(Act self) {
                        LogUtil.d(TAG, "job_sync_switch_show_schedule ---------- fail");
                    }
                });
                mAM._send_action(act);
            } else if (MSG.job_sync_change_image == eMsg) {
                // arg1 is the image slot, arg2 is the pid to set, and obj is the calendar JSON.
                Calendar.PJson pjson  = (Calendar.PJson) msg.obj;
                Device.ImageId imgId = Device.ImageId.getBySlot(msg.arg1);
                int qPid = msg.arg2;

                // pid -1 first resets the slot locally to the default SVG for the current
                // show-schedule mode; the change is then synced.
                if (-1==qPid) {
                    Device dev = sharedViewModel.getActiveDevice();

                    if (dev!=null) {
                        Device.SvgType svgType = Device.SvgType.getInstance(true,
                                (dev.isShowSchedule() ? true:false),
                                imgId.isAllowCustomText());
                        String defaultSvg = imgId.getDefaultSVG(mSelf, dev.isShowSchedule());

                        dev.setImageFlds(mSelf, imgId, qPid, defaultSvg, svgType, Device.RenderType.rd_unknown);

                    } else {
                        LogUtil.e(TAG, "job_sync_change_image : failed to get active device - no bonded device !");
                    }
                }

                ActionMaker.ActSyncSetChangeImage act = mAM.newAct_syncSetChangeImage(pjson);
                if (act==null) {
                    LogUtil.e(TAG, "ActSyncSetChangeImage : failed to sync and change image!");
                    return;
                }

                // The act is told which slot becomes active and which pid to record for it.
                act.setImgIdActive(imgId);
                act.setPidByImgId(qPid);
                act.setCallback(new Act.Callback() {
                    @Override
                    public void onActOK(Act self) {
                        LogUtil.e(TAG, "job_sync_change_image ---------- ok");
                    }

                    @Override
                    public void onActFail(Act self) {
                        LogUtil.e(TAG, "job_sync_change_image ---------- fail");
                    }
                });
                mAM._send_action(act);
            } else if (MSG.job_make_image == eMsg) {
                // Images are made one at a time: curMakeImgId marks the running one, and each
                // callback clears it.
                if (null!=mVs.getCurMakeImgId()) {
                    LogUtil.e(TAG, "["+eMsg+"] : has active make image process running - ignore !");
                    return;
                }

                // The head of the make-image queue becomes current. An empty queue stores null and
                // stops, which leaves the guard above open.
                Device.ImageId imgId = mVs.aryMakeImageQueue_get1st();
                mVs.setCurMakeImgId(imgId);
                if (null==imgId) {
                    return;
                }

                Device dev = sharedViewModel.getActiveDevice();
                Device.ImageFlds imgFlds = dev.getImageFlds(imgId);

                // The server is tried only when this is enabled in settings, a user is logged in,
                // the pid is not -1, and the slot is not Image04 with pid -2. In every other case
                // the image is created locally.
                boolean tryGetImage = PrefSettings.isEnableGetImageFromServer(mSelf, false);
                if (tryGetImage) {
                    if (!sharedViewModel.getAccount().isUserLogin()) {
                        tryGetImage = false;
                    }  else if (-1==imgFlds.getPid()) {
                        tryGetImage = false;
                    } else if (Device.ImageId.Image04==imgId && -2==imgFlds.getPid()) {
                        tryGetImage = false;
                    }
                }

                // The device is told the image is being made before either act runs.
                dev.notifyImageMaking(mSelf, imgId);
                // Captured for the callback, which reads the pid and slot from this same object
                // when it runs.
                final Device.ImageFlds flds = imgFlds;

                ActionMaker.ActCommon act;
                if (tryGetImage) {
                    LogUtil.i(TAG, "["+eMsg+"] : askImage "+imgId);
                    act = mAM.newAct_askImage(imgId);
                } else {
                    LogUtil.i(TAG, "["+eMsg+"] : createImage "+imgId);
                    act = mAM.newAct_createImage(imgId);
                }

                act.setCallback(new Act.Callback() {
                    @Override
                    public void onActOK(Act self) {
                        LogUtil.d(TAG, "makeImage "+flds.getImgId()+" ---------- success.");

                        // For a pid -4 image that matches the self-data image while the device has
                        // a non-empty store layout, the self-background result is set and the
                        // pending make-image queue is discarded.
                        if (flds.getPid() == -4) {
                            if (sharedViewModel.getActiveDevice() != null && sharedViewModel.getActiveDevice().getStoreLayout() != null
                            && !sharedViewModel.getActiveDevice().getStoreLayout().isEmpty()
                            && flds.getImgId() == sharedViewModel.getSelfData().getDeviceImageId()) {
                                sharedViewModel.setSelfBackgroundResult(true);
                                //reset image queue
                                mVs.aryMakeImageQueue_reset();

                            }
                        }

                        // Clearing the current image on both outcomes lets the next job_make_image
                        // start.
                        mVs.setCurMakeImgId(null);
                    }

                    @Override
                    public void onActFail(Act self) {
                        LogUtil.d(TAG, "makeImage ---------- failed.");
                        mVs.setCurMakeImgId(null);
                    }
                });

                mAM._send_action(act);
            } else if (MSG.service_report == eMsg) {
                // Only the start report is logged; other arg1 codes are ignored.
                ARG1_common eArg1 = ARG1_common.getInstance(msg.arg1);
                if (ARG1_common.start == eArg1) {
                    LogUtil.i(TAG, "["+eMsg+"] :" + eArg1);
                }
            } else if (MSG.photo_apply == eMsg) {
                Device dev = sharedViewModel.getActiveDevice();
                if (dev!=null) {
                    // Image04 is given pid -2 and the app-folder file default_photo.png.
                    Device.ImageId imgId = Device.ImageId.Image04;
                    FileUtility.AppFolderFile def_photo = new FileUtility.AppFolderFile(
                            "default_photo.png");

                    dev.setImageFlds(mSelf, imgId, -2, null, null, null,
                            def_photo.getFile(mSelf, false));
                } else {
                    LogUtil.e(TAG, "photo_apply : no active device!");
                }
            } else if (MSG.photo_createSelfBackground == eMsg){
                // Moves to the CustomImage fragment even when no device is bound.
                sharedViewModel.setEntryFragmentNext(EntryFragment.CustomImage);
                Device dev = sharedViewModel.getActiveDevice();
                if (dev!=null) {
                    // arg1 is a 1-based slot number. For example, arg1 2 gives index 1 and the
                    // file default_self_background_2.png, since the name's only x is replaced.
                    Device.ImageId imgId = Device.ImageId.getByIndex(Integer.valueOf(msg.arg1) - 1);
                    String filename =  "default_self_background_x.png".replace("x", String.valueOf(msg.arg1));
                    FileUtility.AppFolderFile self_background = new FileUtility.AppFolderFile(filename);

                    // pid -4 marks a self background; job_make_image's success callback tests for
                    // this value.
                    dev.setImageFlds(mSelf, imgId, -4, null, null, null,
                            self_background.getFile(mSelf, false));


                } else {
                    LogUtil.e(TAG, "photo_apply : no active device!");
                }

            } else if (MSG.photo_saveSelfBackground == eMsg) {
                // obj is the edited Bitmap, written as PNG. PNG is lossless, so the quality value
                // 100 has no effect.
                Bitmap bitmap = (Bitmap) msg.obj;
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                // The file name uses the sort value of the self-data image, so
                // photo_applySelfBackground finds the file only when its arg1 equals that value.
                String filename =  "default_self_background_x.png"
                        .replace("x", String.valueOf(
                                sharedViewModel.getSelfData().getDeviceImageId().getSort()));
                FileUtility.AppFolderFile self_background = new FileUtility.AppFolderFile(filename);
                self_background.getFile(getApplicationContext(), false);
                self_background.writeFile(getApplicationContext(), byteArray);

            } else if (MSG.photo_applySelfBackground == eMsg) {
                Device dev = sharedViewModel.getActiveDevice();
                if (dev!=null) {
                    // Uses the same slot and file naming as photo_createSelfBackground, but
                    // without the fragment change.
                    Device.ImageId imgId = Device.ImageId.getByIndex(Integer.valueOf(msg.arg1) - 1);

                    String filename =  "default_self_background_x.png".replace("x", String.valueOf(msg.arg1));
                    FileUtility.AppFolderFile self_background = new FileUtility.AppFolderFile(filename);

                    dev.setImageFlds(mSelf, imgId, -4, null, null, null,
                            self_background.getFile(mSelf, false));
                } else {
                    LogUtil.e(TAG, "photo_apply : no active device!");
                }

            } else if (MSG.add_ble_job == eMsg) {
                // add_ble_job takes a BleJob id in arg1; without a device, or with an unknown id,
                // nothing is queued.
                Device dev = sharedViewModel.getActiveDevice();
                if (null==dev) {
                    LogUtil.e(TAG, "["+eMsg+"]  : ignore - null active device !");
                    return;
                }

                BleJob job = BleJob.getInstance(msg.arg1);
                LogUtil.e(TAG, "["+eMsg+"]  : "+job);

                if (null==job) {
                    LogUtil.e(TAG, "["+eMsg+"] : job not set !");
                    return;
                }

                Device.State curDevSta = dev.getDevInfo().getState();
                // An OTA request during wait_35s or wait_idle is refused with a busy message
                // instead of being queued.
                if (BleJob.ota_update == job) {
                    if (Device.State.wait_35s == curDevSta ||
                        Device.State.wait_idle == curDevSta) {
                        LogUtil.e(TAG, "["+eMsg+"] : got ota job while device is refreshing screen, treat as failed !");
                        SharedViewModel.Trigger triggerOTA = new SharedViewModel.Trigger(SharedViewModel.TriggerType.fail);
                        triggerOTA.setMsg(getString(R.string.device_is_busy_try_later));
                        sharedViewModel.setFlagBleOTA(triggerOTA);
                        return;
                    }
                }

                // Jobs go to the head of the queue; the second argument comes from the job's own
                // retry setting.
                mVs.aryBleQueue_add1st(job, job.isRetryAdd1st());

                // An OTA job needs the link. From not_found the device is woken; otherwise any
                // image being sent is aborted, so the queued OTA is not held behind it.
                if (BleJob.ota_update == job) {
                    if (Device.State.not_found == curDevSta) {
                        LogUtil.i(TAG, "["+eMsg+"] : wakeup device to do ota !");
                        mH.sendMessage(mH.obtainMessage(MSG.sync_wakeUp_device.getWhat()));
                    } else {
                        BleJob curBleJob = mVs.getCurBleJob();
                        if (curBleJob!=null && curBleJob.getImageId()!=null) {
                            LogUtil.i(TAG, "["+eMsg+"] : abort - "+curBleJob.getImageId());
                            mH.sendMessage(mH.obtainMessage(MSG.abort_sending_image.getWhat(), curBleJob.getImageId()));
                        }
                    }
                }
            } else if (MSG.block_ble_job_queue == eMsg) {
                // arg1 of 1 also clears every queue and timer, marks the running job failed,
                // cancels a running image send and stops the BLE service. Any other arg1 only
                // blocks.
                if (1==msg.arg1) {
                    LogUtil.e(TAG, "Clear all ble job");
                    mH.removeMessages(MSG.job_ble.what);
                    mH.removeMessages(MSG.job_make_image.what);
                    mVs.aryMakeImageQueue_reset();
                    mVs.aryBleQueue_reset();
                    BleJob cur = mVs.getCurBleJob();
                    if (cur!=null) {
                        mVs.setCurBleJob(null, Device.State.job_fail, null);
                        if (cur.getImageId()!=null) {
                            mAM.getObj_actBleSendImage().setFlagCancel();
                        }
                    }
                    Intent intent = new  Intent (mSelf, BleServiceImpl.class);
                    mSelf.stopService(intent);
                }
                // Blocking is set in all cases; resume_ble_job_queue clears it.
                mVs.setBlockingBleJob(true);
            } else if (MSG.resume_ble_job_queue == eMsg) {
                mVs.setBlockingBleJob(false);
                // Resuming hands init_active_device to the view model as a PassMsg instead of
                // posting it here.
                sharedViewModel.setPassMsg(new PassMsg(MSG.init_active_device.getWhat(), 0,0,null));
            } else if (MSG.job_ble == eMsg) {
                // job_ble comes in two forms: a timer carrying the next State in obj, and a plain
                // run request.
                if (msg.obj instanceof Device.State) {
                    // [Unbound] -> 35s -> unbound(clear msg job_ble) -> timeout(job_ble arrived)
                    Device.State nextState = (Device.State) msg.obj;
                    if (nextState!=null) {
                        LogUtil.i(TAG, "["+eMsg+"] : delay state arrived " + nextState);

                        // A timer may carry a job id in arg1. That job is queued before the state
                        // is forwarded, so the job_start that follows finds it.
                        BleJob job = BleJob.getInstance(msg.arg1);
                        if (job != null) {
                            mVs.aryBleQueue_add(job);
                        }
                        LogUtil.w(TAG,"["+eMsg+"]  : sync_device_state - next="+nextState
                                +" jobTimeUp="+job);
                        sendMessage(obtainMessage(MSG.sync_device_state.what, nextState.getId(), 0));
                    }
                    return;
                }

                // A run request needs a device, no job already running and a queued job. If any of
                // these is missing, the run ends after a log line.
                Device dev = sharedViewModel.getActiveDevice();
                if (dev == null) {
                    LogUtil.e(TAG, "[" + eMsg + "] : device unbound !!");
                    return;
                }

                BleJob job = mVs.getCurBleJob();
                if (job != null) {
                    LogUtil.e(TAG, "[" + eMsg + "]  : has active ble " + job + " job running. state[" + dev.getDevInfo().getState() + "]");
                    return;
                }

                BleJob nextJob = mVs.aryBleQueue_get1st();
                if (nextJob == null) {
                    LogUtil.e(TAG, "[" + eMsg + "]  : no job. job running. state[" + dev.getDevInfo().getState() + "]");
                    return;
                }

                LogUtil.w(TAG, "[" + eMsg + "]  : Now Job : [" + nextJob + "] job running. state : [" + dev.getDevInfo().getState() + "]");
                // The popped job stays current until a callback calls setCurBleJob with null, so
                // other job_ble runs are refused until then.
                mVs.setCurBleJob(nextJob);
                BluetoothDevice bleDev = mVs.getBleDev();

                // Device info, active image and OTA each have their own act; every other job is
                // treated as an image send for its image id.
                if (BleJob.get_device_info == nextJob) {
                    ActionMaker.ActBleGetDevInfo act = mAM.newAct_bleGetDevInfo(bleDev);
                    act.setCallback(new Act.Callback() {
                        @Override
                        public void onActOK(Act self) {
                            ActionMaker.ActBleGetDevInfo act = (ActionMaker.ActBleGetDevInfo) self;
                            BleIntentsDefined.FullResult result = act.getResult();
                            // The serial, firmware version and model are stored on the device; the
                            // battery value is read but only logged.
                            String sn = mAM.getResultSN(result);
                            int battery = mAM.getResultBatteryLevel(result);
                            String firmwareVersion = mAM.getResultFirmwareVersion(result);
                            String modelName = mAM.getResultModelName(result);
                            LogUtil.d(TAG, "ActBleGetDevInfo ---------- ok - sn[" + sn + "] battery[" + battery + "] firmwareVer[" + firmwareVersion + "] modelName[" + modelName + "]");

                            Device dev = sharedViewModel.getActiveDevice();
                            if (dev!=null) {
                                dev.setSn(sn);
                                dev.setVersion(firmwareVersion);
                                dev.setModel(modelName);

                                mVs.setCurBleJob(null, Device.State.job_ok, null);
                            }
                        }

                        @Override
                        public void onActFail(Act self) {
                            LogUtil.d(TAG, "ActBleGetDevInfo ---------- fail !");
                            ActionMaker.ActBleGetDevInfo act = (ActionMaker.ActBleGetDevInfo) self;
                            // The device may have been unbound during the job, in which case no
                            // state is reported.
                            if (sharedViewModel.getActiveDevice()==null) {
                                LogUtil.w(TAG, "ActBleGetDevInfo : failed - no active device - may just unbound !");
                                return;
                            }

                            Device.State curState = sharedViewModel.getActiveDevice().getDevInfo().getState();
                            Device.State nextState = Device.State.job_fail;
                            // A failed scan leads to wait_10s and any other failure to job_fail;
                            // both pass get_device_info as the job.
                            if (act.isScanFailed()) {
                                LogUtil.i(TAG, "ActBleGetDevInfo - scan failed !");
                                nextState = Device.State.wait_10s;
                            } else {
                                act.getResult();
                            }

                            mVs.setCurBleJob(null, nextState, BleJob.get_device_info);
                        }
                    });
                    mAM._send_action(act);
                } else if (BleJob.set_active_image == nextJob) {
                    Device.ScreenInfo scrInfo = dev.getScreenInfo();
                    // No next image means the job has already taken effect, so it ends as job_ok.
                    if (null==scrInfo.getImgId_next()) {
                        LogUtil.e(TAG, nextJob+": ignore - already done !");
                        mVs.setCurBleJob(null, Device.State.job_ok, null);
                        return;
                    }

                    // A step left at running by an earlier attempt is reset before this attempt.
                    if (Device.ActStep.running == scrInfo.getActStep_setActiveImage()) {
                        LogUtil.e(TAG, "["+eMsg+"]  : error recover ~~");
                        scrInfo.setActiveImage_errorRecovery();
                    }

                    // notifyRunning refuses a step it cannot start from, and the job then ends as
                    // job_fail.
                    if (!scrInfo.setActiveImage_notifyRunning()) {
                        LogUtil.e(TAG, nextJob+": ignore - invalid step "
                                +scrInfo.getActStep_setActiveImage());
                        mVs.setCurBleJob(null, Device.State.job_fail, null);
                        return;
                    }

                    ActionMaker.ActBleSetImageActive act =
                            mAM.newAct_bleSetImageActive(scrInfo.getImgId_next());
                    act.setCallback(new Act.Callback() {
                        @Override
                        public void onActOK(Act self) {
                            LogUtil.d(TAG, "set_active_image.onActOK ---------- ok");
                            sharedViewModel.setFlagDevActiveImgSet(true);
                            mVs.setCurBleJob(null, Device.State.job_ok, null);
                        }

                        @Override
                        public void onActFail(Act self) {
                            LogUtil.d(TAG, "set_active_image.onActFail ---------- fail");
                            ActionMaker.ActBleSetImageActive act = (ActionMaker.ActBleSetImageActive) self;

                            if (sharedViewModel.getActiveDevice()!=null) {
                                Device.State curState = sharedViewModel.getActiveDevice().getDevInfo().getState();
                                Device.State nextState = Device.State.job_fail;
                                BleJob curJob = BleJob.set_active_image;
                                // The first scan failure waits in wait_10s and passes the job
                                // along. A scan failure during job_retry waits in wait_35s and
                                // passes no job. Example: a first failure goes to wait_10s, its
                                // timer brings job_retry, and a second failure there goes to
                                // wait_35s.
                                if (act.isScanFailed()) {
                                    if (curState == Device.State.job_retry) {
                                        nextState = Device.State.wait_35s;
                                        curJob = null;
                                    } else {
                                        nextState = Device.State.wait_10s;
                                    }
                                }

                                mVs.setCurBleJob(null, nextState, curJob);
                            } else {
                                LogUtil.e(TAG, "job_sync_change_image : failed to get active device - no bonded device !");
                            }

                        }
                    });

                    mAM.send_action(act);
                } else if (BleJob.ota_update == nextJob) {
                    // The firmware image is the app-folder file ota.bin, and its path is given to
                    // the OTA act.
                    FileUtility.AppFolderFile otaFile = new FileUtility.AppFolderFile("ota.bin");


                    ActionMaker.ActBleOtaUpdate act = mAM.newAct_bleOtaUpdate(
                            otaFile.getPath(mSelf));
                    act.setCallback(new Act.Callback() {
                        @Override
                        public void onActOK(Act self) {
                            ActionMaker.ActBleOtaUpdate act = (ActionMaker.ActBleOtaUpdate) self;
                            act.getResult();

                            LogUtil.d(TAG, "ActBleOtaUpdate ---------- ok !");

                            SharedViewModel.Trigger triggerOTA = new SharedViewModel.Trigger(SharedViewModel.TriggerType.done);
                            sharedViewModel.setFlagBleOTA(triggerOTA);

                            // After an OTA, Image01 is reported as the active slot, the device
                            // waits in wait_idle, and get_device_info is queued to read the new
                            // serial, firmware and battery.
                            sendMessage(obtainMessage(MSG.notify_active_image_slot.what,
                                    Device.ImageId.Image01.getSlot(), 0));


                            mVs.setCurBleJob(null, Device.State.wait_idle, null);

                            // get new sn, firmware, battery level
                            mVs.aryBleQueue_add(BleJob.get_device_info);
                        }

                        @Override
                        public void onActFail(Act self) {
                            ActionMaker.ActBleOtaUpdate act = (ActionMaker.ActBleOtaUpdate) self;
                            LogUtil.d(TAG, "ActBleOtaUpdate ---------- fail !");

                            if (sharedViewModel.getActiveDevice()!=null) {
                                Device.State curState = sharedViewModel.getActiveDevice().getDevInfo().getState();
                                Device.State nextState = Device.State.job_fail;

                                SharedViewModel.Trigger triggerOTA = new SharedViewModel.Trigger(SharedViewModel.TriggerType.fail);
                                // A scan failure adds the device-not-found message to the fail
                                // trigger; the state is job_fail either way.
                                if (act.isScanFailed()) {
                                    nextState = Device.State.job_fail;
                                    triggerOTA.setMsg(getString(R.string.device_not_found));
                                } else {
                                    act.getResult();
                                }

                                sharedViewModel.setFlagBleOTA(triggerOTA);
                                mVs.setCurBleJob(null, nextState, null);

                            } else {
                                LogUtil.e(TAG, "job_sync_change_image : failed to get active device - no bonded device !");
                            }
                        }
                    });
                    mAM.send_action(act);

                    LogUtil.i(TAG, "["+eMsg+"] :" + nextJob +" start ~");
                } else {
                    Device.ImageId imgId = nextJob.getImageId();
                    Device.ImageInfo imgInfo = dev.getImageInfo(imgId);

                    // Only an image in WaitUpdate is sent; otherwise the job ends as job_ok
                    // without any BLE work.
                    if (Device.ImageState.WaitUpdate != imgInfo.getImgState()) {
                        LogUtil.w(TAG, "[" + eMsg + "]  : " + imgId + " invalid state (" + imgInfo.getImgState() + "!=WaitUpdate ignore ~");
                        mVs.setCurBleJob(null, Device.State.job_ok, null);
                        return;
                    }

                    ActionMaker.ActBleSendImage act = mAM.newAct_bleSendImage(imgId);
                    act.setCallback(new Act.Callback() {
                        @Override
                        public void onActOK(Act self) {
                            ActionMaker.ActBleSendImage act = (ActionMaker.ActBleSendImage) self;
                            act.getResult();

                            LogUtil.d(TAG, "ActBleSendImage ---------- ok !");

                            // The current job is released before the result is reported to the
                            // device.
                            mVs.setCurBleJob(null, Device.State.job_ok, null);

                            if (sharedViewModel.getActiveDevice()!=null) {
                                sharedViewModel.getActiveDevice().notifyImageUpdateResult(mSelf, act.imgId, true);
                            } else {
                                LogUtil.e(TAG, "job_sync_change_image : failed to get active device - no bonded device !");
                            }
                        }

                        @Override
                        public void onActFail(Act self) {
                            ActionMaker.ActBleSendImage act = (ActionMaker.ActBleSendImage) self;
                            LogUtil.d(TAG, "ActBleSendImage ---------- fail !");

                            Device.State curState = Device.State.idle;
                            Device activeDev = sharedViewModel.getActiveDevice();
                            if (activeDev != null) {
                                curState = activeDev.getDevInfo().getState();
                            }
                            Device.State nextState = Device.State.job_fail;

                            // A scan failure waits in wait_10s without reporting the image as
                            // failed; other failures report it.
                            if (act.isScanFailed()) {
                                nextState = Device.State.wait_10s;
                            } else {
                                act.getResult();
                                if (sharedViewModel.getActiveDevice() != null) {
                                    sharedViewModel.getActiveDevice().notifyImageUpdateResult(mSelf, act.imgId, false);
                                } else {
                                    LogUtil.e(TAG, "job_sync_change_image ---------- failed to get active device - no bonded device !");
                                }
                            }

                            BleJob job = act.getBleJob();
                            Device.ImageId imageId = act.getImageId();
                            // If this image was cancelled, no job is passed to setCurBleJob.
                            if (mVs.getCancelImage() == imageId) {
                                job = null;
                            }

                            mVs.setCurBleJob(null, nextState, job);
                        }
                    });

                    mAM._send_action(act);
                }
            } else if (MSG.job_ble_done == eMsg) {
                LogUtil.w(TAG, "["+eMsg+"] : no ble job running !!!");
                // If an unbound act is waiting, it is told the BLE work has ended and its
                // reference is cleared.
                ActionMaker.ActDeviceUnbound actUnbound = mAM.getObj_actDeviceUnbound();
                if (null!=actUnbound) {
                    actUnbound.notifyDeviceJobDone();
                    mAM.setObj_actDeviceUnbound(null);
                }
            } else if (MSG.free_active_device == eMsg) {
                // The act is stored in ActionMaker before it is sent, so job_ble_done can reach
                // it; both callbacks clear it again.
                ActionMaker.ActDeviceUnbound act = mAM.newAct_deviceUnbound();
                Device activeDev = sharedViewModel.getActiveDevice();
                // The serial is read now, before the unbound, so it can be saved as the previous
                // device.
                final String cacheSn = (null==activeDev ? "" : activeDev.getSn());

                act.setCallback(new Act.Callback() {
                    @Override
                    public void onActOK(Act self) {
                        LogUtil.i(TAG, "["+eMsg+"] ---------- ActDeviceUnbond.onActOK");

                        mAM.setObj_actDeviceUnbound(null);
                        sharedViewModel.setFlagRunDeviceUnbond(new SharedViewModel.Trigger(SharedViewModel.TriggerType.done));

                        // For a logged-in user, upload bond state 2 and the previous serial are
                        // stored and an unlink is posted. The unlink act sets the state back to 0
                        // on success.
                        if (sharedViewModel.getAccount().isUserLogin()) {
                            PrefSettings.setUploadBondState(mSelf, 2);
                            PrefSettings.setPreviousDeviceSn(mSelf, cacheSn);
                            ActionMaker.ActDeviceUnbound act = (ActionMaker.ActDeviceUnbound) self;
                            sendMessage(obtainMessage(MSG.job_sync_device_unlink.what,
                                    0,0, act.getDevSn()));
                        }
                    }

                    @Override
                    public void onActFail(Act self) {
                        LogUtil.d(TAG, "["+eMsg+"] : ActDeviceUnbond.onActFail ---------- fail");
                        mAM.setObj_actDeviceUnbound(null);
                        sharedViewModel.setFlagRunDeviceUnbond(
                                new SharedViewModel.Trigger(SharedViewModel.TriggerType.fail));
                    }
                });

                mAM.setObj_actDeviceUnbound(act);
                mAM._send_action(act);

            } else if (MSG.set_active_image == eMsg) {
                LogUtil.i(TAG, "["+eMsg+"] : add ble job !");

                Device dev = sharedViewModel.getActiveDevice();
                if (null==dev) {
                    return;
                }

                Device.ImageId imgId_next = dev.getScreenInfo().getImgId_next();
                if (null == imgId_next) {
                    return;
                }

                // If a BLE job is already running, the service is also asked to add the
                // set-active-image-slot command at once. The queued job below is added in every
                // case.
                if (null!=mVs.getCurBleJob()) {
                    // add AddSetActiveImageSlot command always.
                    BleIntentsDefined.BinaryID binId = imgId_next.getBinID();
                    Intent intent = BleIntentsDefined.makeToServiceIntent_addSetActiveImageSlot(mSelf, binId);
                    mSelf.startService(intent);
                    LogUtil.i(TAG, "start service - AddSetActiveImageSlot !");
                }

                // The job goes to the head of the queue with the retry flag set.
                mVs.aryBleQueue_add1st(BleJob.set_active_image, true);
            } else if (MSG.run_act == eMsg) {
                Act act = (Act) msg.obj;

                // run chained acts inline until one asks for a pre-delay, then requeue it
                while (true) {
                    // Each act runs, and its next act runs in the same pass when its pre-delay is
                    // 0 or less. An act with a positive pre-delay is posted as a new run_act, and
                    // the loop stops. Example: A, then B with delay 0, then C with delay 500 runs
                    // A and B now and posts C.
                    LogUtil.i(TAG, "["+eMsg+"] : ["+act.getType()+"]");

                    act.run();

                    Act nxt = act.getNext();
                    if (null==nxt) {
                        break;
                    }
                    long delay = nxt.getPreDelay();
                    if (0>=delay) {
                        act = nxt;
                        continue;
                    }

                    sendMessage(obtainMessage(MSG.run_act.what, 0, 0, nxt));
                    break;
                }
            } else if (MSG.show_message == eMsg) {
                // Text in obj takes priority over arg1. Without text, arg1 must be a string
                // resource id above 0, or nothing is shown.
                int autoDismissMs = msg.arg2;
                String dlgMsg;

                if (null!=msg.obj) {
                    dlgMsg = (String) msg.obj;
                } else {
                    if (0 >= msg.arg1) {
                        LogUtil.i(TAG, "["+eMsg+"] : ignore - empty message !");
                        return;
                    }
                    dlgMsg = getString(msg.arg1);
                }

                MsgDialog dlg = new MsgDialog(mSelf, getLayoutInflater());
                dlg.setAlertMsg(dlgMsg);
                // An arg2 above 0 sets an auto-dismiss time in ms; 0 leaves the dialog up until
                // the user closes it.
                if (autoDismissMs>0) {
                    dlg.setTimeoutDismiss(autoDismissMs);
                }
                dlg.setCancelable(true);
                dlg.show();
            } else if (MSG.app_exit == eMsg) {
                ARG1_common eArg1 = ARG1_common.getInstance(msg.arg1);

                // The delayed done message finishes the activity.
                if (ARG1_common.done== eArg1) {
                    finish();
                    return;
                }

                // Only the first request shows the toast and schedules done 2000 ms later; later
                // requests are counted and logged.
                if (1!=++exitCount) {
                    LogUtil.i(TAG, eMsg +": exitCount="+exitCount);
                    return;
                }

                String dlgMsg = getString(R.string.app_exit);
                Toast.makeText(getApplicationContext(), dlgMsg, Toast.LENGTH_LONG).show();

                long delayMs = 2000;
                Message m = obtainMessage(MSG.app_exit.what, ARG1_common.done.getArg1(),0);
                sendMessageDelayed(m, delayMs);
            }
        }
    }
}
