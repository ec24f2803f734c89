/*
 * Defines the units of work the main activity runs through _send_action: a BLE OTA update handed
 * to a service, a calendar permission check with a primary-calendar lookup, queries for today's
 * events and this month's busy days, device image creation and requests, and web API login and
 * device linking. Each perform() either returns its outcome at once, or calls
 * setAsyncRunning(true) and later reports through setAsyncPerformRetValue when a LiveData observer
 * fires. Every action reads the active device, account and network repository from the shared view
 * model, and uses the activity as both Context and LifecycleOwner. Several actions first run a
 * prerequisite (a scan, a permission check or the login call) and then resubmit themselves, so a
 * second perform continues from state kept in their fields.
 */
package com.mirodex.store.ntxcalendar;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.util.Pair;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.ble.ActionData;
import com.mirodex.store.ntxcalendar.ble.BinaryInfo;
import com.mirodex.store.ntxcalendar.ble.BleIntentsDefined;
import com.mirodex.store.ntxcalendar.ble.NotifyData;
import com.mirodex.store.ntxcalendar.content.QueryCalendarEvents;
import com.mirodex.store.ntxcalendar.content.QueryCalendars;
import com.mirodex.store.ntxcalendar.rest.Common;
import com.mirodex.store.ntxcalendar.rest.Login;
import com.mirodex.store.ntxcalendar.rest.RestRepository;
import com.mirodex.store.ntxcalendar.rest.RunAction;
import com.mirodex.store.ntxcalendar.rest.RunDeviceLink;
import com.mirodex.store.ntxcalendar.rest.RunShopLogin;
import com.mirodex.store.ntxcalendar.tool.Act;
import com.mirodex.store.ntxcalendar.tool.FileUtility;
import com.mirodex.store.ntxcalendar.ui.user.MakeDeviceImage;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.TimeZone;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

public class MainActivity extends AppCompatActivity {
    private static final String TAG;
    /**
     * The activity itself, used by the actions as the Context for queries and services and as the
     * LifecycleOwner that their LiveData observers are bound to.
     */
    private MainActivity mSelf;
    /**
     * Handler passed into MakeDeviceImage.createInstance by the image actions.
     */
    MainHandler mH;
    /**
     * Single source for the active device, the account, the network repository and the BLE result
     * LiveData that every action reads.
     */
    private SharedViewModel sharedViewModel;




    public class ActionMaker {

        /**
         * Base for all actions here; getTypeString gives the ActType enum name used as the
         * bracketed prefix in log lines.
         */
        public abstract class ActCommon extends Act {
            public ActCommon(ActType type) {
                super(type);
            }
            @Override
            public String getTypeString() {
                return getType().toString();
            }
        }   //ActCommon

        /**
         * Sends an OTA binary to the device through the BLE service. When no device handle is
         * given, it first runs a scan and then reruns itself with the scanned device.
         */
        public class ActBleOtaUpdate extends ActCommon {
            String otaFilePath;
            BluetoothDevice bleDev = null;
            /**
             * Captured so the anonymous callbacks can resubmit this action, since this inside them
             * refers to the callback object.
             */
            ActBleOtaUpdate actSelf = this;
            BleIntentsDefined.FullResult result = null;
            private void setResult(BleIntentsDefined.FullResult result) {
                this.result = result;
            }
            public BleIntentsDefined.FullResult getResult() { return this.result; }
            /**
             * True while bleDev is still null, that is, when no device was passed in and the scan
             * did not supply one.
             */
            public boolean isScanFailed() { return this.bleDev==null; }

            public ActBleOtaUpdate(BluetoothDevice bleDev, String otaFilePath) {
                super(ActType.BLE_otaUpdate);
                this.bleDev = bleDev;
                this.otaFilePath = otaFilePath;
            }
            /**
             * Receives every BLE result posted to the shared LiveData. It accepts only an
             * OtaUpdate result whose action time matches this run's stamp, and maps Result.OK to
             * success.
             */
            private Observer<BleIntentsDefined.FullResult> ob_result_bleOta = new Observer<BleIntentsDefined.FullResult>() {
                @Override
                public void onChanged(BleIntentsDefined.FullResult fullResult) {
                    // The LiveData is shared by all BLE actions, so results for other action types
                    // must be skipped without detaching the observer.
                    if (fullResult.getAction()!= BleIntentsDefined.Action.OtaUpdate.getId()) {
                        LogUtil.e(TAG, "ob_result_bleOta : ignore - "+
                                BleIntentsDefined.Action.getInstance(fullResult.getAction()));
                        return;
                    }
                    NotifyData nd = fullResult.getNd();
                    // An older run or an earlier request can post an OtaUpdate result late.
                    // Matching the millisecond stamp set just before startService keeps this run
                    // from finishing on that stale result.
                    if (nd.getActionTime() != actBleTime) {
                        LogUtil.e(TAG, "ob_result_bleOta : ignore outOfDate result !! "
                                +nd.getActionTime()+"!="+actBleTime);
                        return;
                    }
                    // Detached before the result is reported, so one run completes once, even if
                    // more matching results arrive.
                    sharedViewModel.getBleResult().removeObserver(ob_result_bleOta);
                    BleIntentsDefined.Result result = BleIntentsDefined.Result.getInstance(fullResult.getResult());
                    setResult(fullResult);
                    setAsyncPerformRetValue(result == BleIntentsDefined.Result.OK);
                    LogUtil.i(TAG, "["+getTypeString()+"] - "+ "success="+(result == BleIntentsDefined.Result.OK)+" "+actBleTime);
                }
            };
            /**
             * Stays -1 until the real send starts, so no result can match while the scan is still
             * running.
             */
            long actBleTime = -1;
            @Override
            public boolean perform() {
                if (sharedViewModel.getActiveDevice() == null) {
                    LogUtil.e(TAG, "[" + getTypeString() + "] : failed to get active device - no bonded device !");
                    return false;
                }
                if (bleDev == null) {
                    // Scan first to find the device, then run this action again
                    ActBleScan scan = new ActBleScan();
                    scan.setEnableCache(true);
                    scan.setCallback(new Callback() {
                                @Override
                                public void onActOK(Act scan) {
                                    BleIntentsDefined.FullResult result;
                                    result = ((ActBleScan) scan).getResult();
                                    LogUtil.e(TAG, "["+getTypeString()+"] ---------- scan ok - got bleDev.");
                                    bleDev = result.getNd().getDevice();
                                    // Clears the running state set after the scan was queued, so
                                    // the resubmitted action performs again, now with bleDev set.
                                    setAsyncRunning(false);
                                    _send_action(actSelf);
                                }
                                @Override
                                public void onActFail(Act scan) {
                                    LogUtil.e(TAG, "ActBleSendImage - scan failed" +
                                            " ---------- failed to get bleDev.");
                                    setAsyncPerformRetValue(false);
                                }
                            });
                    LogUtil.e(TAG, "Run Action [" + getType() + "]----------> ["+scan.getType()+"]");
                    _send_action(scan);
                    // Returns true with the action still running; the real outcome comes later
                    // from the scan callback or the OTA observer.
                    setAsyncRunning(true);
                    return true;
                }

                actBleTime = System.currentTimeMillis();
                FileUtility.AppFolderFile ota_bin = new FileUtility.AppFolderFile("ota.bin");
                BinaryInfo binInfo = new BinaryInfo(
                        BleIntentsDefined.BinaryID.Ota.getId(), otaFilePath);
                ActionData ad = makeActionData(
                        BleIntentsDefined.Action.OtaUpdate,actBleTime,bleDev);
                ad.setBinaryInfos( new BinaryInfo [] { binInfo } );
                // Registered before the service is started, so the reply cannot arrive before
                // anyone is listening. Bound to the activity lifecycle, so it is delivered only
                // while the activity is active.
                sharedViewModel.getBleResult().observe(mSelf,ob_result_bleOta);
                setAsyncRunning(true);
                Intent intent = BleIntentsDefined.makeToServiceIntent(
                        mSelf, BleIntentsDefined.Action.OtaUpdate, ad);
                mSelf.startService(intent);
                return true;
            }
        }   //ActBleOtaUpdate

        /**
         * Finds the calendar-provider record for the active device's primary calendar account,
         * running a CalendarProvider permission check as a child action first.
         */
        public class ActCalendarInit extends ActCommon {
            QueryCalendars.Record result_primaryCalendar;
            public QueryCalendars.Record getResult_primaryCalendar() { return this.result_primaryCalendar; }

            public ActCalendarInit() { super(ActType.Calendar_init); }
            ActCalendarInit actSelf = this;
            /**
             * Set to false only by the permission callback, so the second perform goes straight to
             * the lookup.
             */
            boolean doChkPerm = true;
            @Override
            public boolean perform() {
                if (doChkPerm) {
                    ActCheckPerm act = new ActCheckPerm(
                            CheckPerm.RequestPermCode.CalendarProvider);
                    act.setCallback(new Callback() {
                        @Override
                        public void onActOK(Act self) {
                            LogUtil.d(TAG, "[" + getTypeString() + "]:[" + act.getTypeString() + "] <<onActOK>>");
                            doChkPerm = false;
                            setAsyncRunning(false);
                            _send_action(actSelf);
                        }

                        @Override
                        public void onActFail(Act self) {
                            LogUtil.e(TAG, "[" + getTypeString() + "][" + act.getTypeString() + "] <<onActFail>>");
                            // A denied permission ends this action as failed; the lookup never
                            // runs.
                            actSelf.setAsyncPerformRetValue(false);
                        }
                    });
                    LogUtil.e(TAG, "Run Action [" + getType() + "]----------> [" + act.getType() + "]");
                    _send_action(act);
                    setAsyncRunning(true);
                    return true;
                }
                // The account name stored on the device is matched against the accounts of all
                // provider calendars.
                Device dev = sharedViewModel.getActiveDevice();
                String account_name = dev.getCalendar().getPrimary();
                boolean doExpandLastDevAccount = true;
                QueryCalendars.Record primaryCal = null;
                ArrayList<QueryCalendars.Record> aryCals = QueryCalendars.query(mSelf);
                // A null or empty provider list is treated the same as an account with no matching
                // calendar.
                if (aryCals==null || aryCals.size() == 0) {
                    doExpandLastDevAccount = false;
                }
                if (doExpandLastDevAccount) {
                    primaryCal = QueryCalendars.Record.getRecordByAccount(aryCals, account_name);
                    if (primaryCal == null) {
                        doExpandLastDevAccount = false;
                    }
                }
                // With no matching calendar, the device's calendar and schedule settings are
                // turned off and the primary name is cleared, so a stale account is not used
                // again.
                if (!doExpandLastDevAccount) {
                    LogUtil.e(TAG, "ActCalenderInit : error handling - primary account not found !!!");
                    Device d = sharedViewModel.getActiveDevice();
                    if (d != null) {
                        d.setCalendar(mSelf,false,"");
                        d.setSchedule(mSelf,false);
                    }
                    return false;
                }
                LogUtil.i(TAG, "ActCalendarInit : "+primaryCal.toString());
                result_primaryCalendar = primaryCal;
                return true;
            }
        }   //ActCalendarInit

        /**
         * Collects today's visible events into a device schedule and the set of days this month
         * that have visible events.
         */
        class ActCalendarQuery extends ActCommon {
            ArrayList<QueryCalendarEvents.Record> result_aryEvents;
            Device.Schedule result_schedule;
            ArrayList<Integer> result_jobDayList;
            ArrayList<Integer> result_jobDaysByMonth;
            public ArrayList<QueryCalendarEvents.Record> getResult_aryEvents() { return this.result_aryEvents; }
            public Device.Schedule getResult_schedule() { return result_schedule; }
            public ArrayList<Integer> getResult_jobDayList() { return result_jobDayList; }

            public ActCalendarQuery() {super(ActType.Calendar_query);}
            ActCalendarQuery actSelf = this;
            @Override
            public boolean perform() {
                // All-day events are stored against UTC midnight, so their window uses UTC day
                // bounds, while timed events use local-zone bounds. Each window runs from midnight
                // +1 ms to the next midnight −1 ms, so it is 86,399,998 ms wide for a 24-hour day.
                LocalDate today = new LocalDate();
                long before_allDay = today.toDateTimeAtStartOfDay(DateTimeZone.UTC).getMillis() + 1;
                long after_allDay = today.plusDays(1).toDateTimeAtStartOfDay(DateTimeZone.UTC).getMillis() - 1;
                long before = today.toDateTimeAtStartOfDay().getMillis() + 1;
                long after = today.plusDays(1).toDateTimeAtStartOfDay().getMillis() - 1;

                // getRawOffset leaves out daylight saving, so in summer this differs from the
                // zone's current offset.
                int tz_offset = TimeZone.getDefault().getRawOffset();

                result_aryEvents = QueryCalendarEvents.Clause.makeClause_getByVisible(true)
                        .appendCondition("allDay = ?", new String[]{"0"})
                        .query(mSelf, before, after);

                ArrayList<QueryCalendarEvents.Record> result_allDay = QueryCalendarEvents.Clause.makeClause_getByVisible(true)
                        .appendCondition("allDay = ?", new String[]{"1"})
                        .query(mSelf, before_allDay, after_allDay);
                // Timed events come first in the list and all-day events follow, which is the
                // order makeJobList receives them in.
                result_aryEvents.addAll(result_allDay);

                ArrayList<Pair<String, String>> result_jobList =
                        QueryCalendarEvents.Record.makeJobList(mSelf,result_aryEvents,tz_offset);
                // The schedule's start is the local-day window start, not the current time; the
                // current time goes in as the first argument.
                result_schedule = new Device.Schedule(
                        System.currentTimeMillis(),true,before,result_jobList);

                // Reuses before and after for the month window: first of the month at local
                // midnight +1 ms, up to the first of next month −1 ms.
                LocalDate firstDayOfMonth = today.withDayOfMonth(1);
                before = firstDayOfMonth.toDateTimeAtStartOfDay().getMillis() + 1;
                after = firstDayOfMonth.plusMonths(1).toDateTimeAtStartOfDay().getMillis() - 1;
                result_jobDayList = queryJobDayList(before,after);

                return true;
            }
            /**
             * Returns the day-of-month numbers covered by visible events in the window. Each event
             * marks days starting at its begin day, for as many days as its start-to-end span
             * covers.
             */
            private ArrayList<Integer> queryJobDayList(long queryWindowStart, long queryWindowEnd) {
                ArrayList<QueryCalendarEvents.Record> aryEvents =
                        QueryCalendarEvents.Clause.makeClause_getByVisible(true)
                        .query(mSelf, queryWindowStart, queryWindowEnd);
                HashSet<Integer> hsDaysInMonth = new HashSet<Integer>();
                // Formats in the default zone, so day numbers are local days of month, from 1 to
                // 31.
                SimpleDateFormat sdf = new SimpleDateFormat("dd");
                for (QueryCalendarEvents.Record row : aryEvents) {
                    int dayStart = Integer.parseInt(sdf.format(row.getDtStart()));
                    int dayEnd = Integer.parseInt(sdf.format(row.getDtEnd()));
                    int dayRepeat = Integer.parseInt(sdf.format(row.getBegin()));
                    int dayOffset = 0;
                    // The do-while always adds at least the begin day. For example, start day 5,
                    // end day 7 and begin day 12 add 12, 13 and 14. If the end day number is lower
                    // than the start day, as when an event crosses into the next month, only the
                    // begin day is added.
                    do {
                        hsDaysInMonth.add(dayRepeat + dayOffset);
                    } while ((dayStart + ++dayOffset) <= dayEnd);
                }
                // The HashSet removes days that several events share, and the list follows the
                // set's iteration order.
                ArrayList<Integer> ret = new ArrayList<>(hsDaysInMonth);
                return ret;
            }
        }   //ActCalendarQuery

        /**
         * Asks the active device to build an image for imgId and completes when MakeDeviceImage's
         * success LiveData posts a value.
         */
        class ActCreateImage extends ActCommon {
            Device.ImageId imgId;
            public ActCreateImage(Device.ImageId imgId) {
                super(ActType.CreateImage);
                this.imgId = imgId;
            }
            MakeDeviceImage args;
            ActCreateImage actSelf = this;
            @Override
            public boolean perform() {
                boolean ret = false;
                Device dev = sharedViewModel.getActiveDevice();
                if (dev == null) {
                    LogUtil.e(TAG, "[" + getTypeString() + "] : failed to get active device - no bonded device !");
                    ret = false;
                } else {
                    args = MakeDeviceImage.createInstance(
                            dev, imgId, sharedViewModel.getNetRepo(),
                            sharedViewModel.getAccount().getToken(), mH);
                    // A null from createInstance ends the action as failed at once, and no
                    // observer is registered.
                    if (args != null) {
                        ret = true;
                        setAsyncRunning(true);
                        args.getIsSuccess().observe(mSelf, ob_createImageResult);
                        dev.asyncCreateImage(mSelf, args);
                    }
                }
                return ret;
            }
            /**
             * Detaches on the first value, so each run reports exactly one success or failure.
             */
            private Observer<Boolean> ob_createImageResult = new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean aBoolean) {
                    args.getIsSuccess().removeObserver(ob_createImageResult);
                    setAsyncPerformRetValue(aBoolean);
                }
            };

        }   //ActCreateImage

        /**
         * Same flow as ActCreateImage, but calls the device's asyncAskImage to request an image
         * for imgId.
         */
        class ActAskImage extends ActCommon {
            Device.ImageId imgId;
            public ActAskImage(Device.ImageId imgId) {
                super(ActType.AskImage);
                this.imgId = imgId;
            }
            MakeDeviceImage args;
            ActAskImage actSelf = this;

            @Override
            public boolean perform() {
                boolean ret = false;
                Device dev = sharedViewModel.getActiveDevice();
                if (dev == null) {
                    LogUtil.e(TAG, "ActAskImage : failed to get active image - no bonded device !");
                    ret = false;
                } else {
                    args = MakeDeviceImage.createInstance(
                            dev, imgId, sharedViewModel.getNetRepo(),
                            sharedViewModel.getAccount().getToken(), mH);
                    if (args != null) {
                        ret = true;
                        setAsyncRunning(true);
                        args.getIsSuccess().observe(mSelf, ob_askImageResult);
                        dev.asyncAskImage(mSelf, args);
                    }
                }
                return ret;
            }
            /**
             * Detaches on its first value and passes that value straight through as the action's
             * result.
             */
            Observer<Boolean> ob_askImageResult = new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean aBoolean) {
                    args.getIsSuccess().removeObserver(ob_askImageResult);
                    setAsyncPerformRetValue(aBoolean);
                }
            };
        }   //ActAskImage

        /**
         * Logs in to the shop web API, stores the response in the account and records the outcome
         * in shared data, in two passes of perform.
         */
        public class ActWebapiLogin extends ActCommon {
            public ActWebapiLogin() {
                super(ActType.Webapi_login);
            }
            ActWebapiLogin actSelf = this;
            /**
             * Never set back to true, so after the first pass every later perform of this instance
             * only reports.
             */
            private boolean flagRunLogin = true;
            Login.Response result_respLogin;
            public Login.Response getResult_respLogin() { return this.result_respLogin; }
            public boolean isGuest() {
                return (sharedViewModel.getAccount().isGuest());
            }
            MutableLiveData<Login.Response> live_loginResp;
            /**
             * Stores the response, even a null one, and resubmits the action so the second pass
             * can evaluate it.
             */
            private Observer<Login.Response> ob_loginResp = new Observer<Login.Response>() {
                @Override
                public void onChanged(Login.Response resp) {
                    live_loginResp.removeObserver(ob_loginResp);
                    result_respLogin = resp;
                    LogUtil.i(TAG, "["+getTypeString()+"] : run login done ]");
                    setAsyncRunning(false);
                    _send_action(actSelf);
                }
            };
            @Override
            public boolean perform() {
                boolean ret = false;

                // First pass starts the login, second pass reports its result
                if (flagRunLogin) {
                    flagRunLogin = false;

                    Device dev = sharedViewModel.getActiveDevice();
                    Account account = sharedViewModel.getAccount();
                    // The serial number is sent only when a device is active and the account has a
                    // bound device; otherwise an empty string is sent.
                    String snCode =
                            (dev != null) && account.hasBondDevice() ? dev.getSn() : "";
                    // Set to Idle while the request runs, and set to Guest or User only after a
                    // successful response.
                    account.setLoginType(Account.LoginType.Idle);
                    RunShopLogin task = RunShopLogin.createInstance(
                            new RunShopLogin.ResultCallback() {
                                @Override
                                public void onNotifyResult(RestRepository.NetLogin net, Login.Response resp) {
                                    live_loginResp.setValue(resp);
                                }
                            }, sharedViewModel.getNetRepo(), sharedViewModel.getAccount(), snCode);
                    setAsyncRunning(true);
                    // Created and observed before task.start, because the callback writes to this
                    // field and would find it unset if the task finished first.
                    live_loginResp = new MutableLiveData<>();
                    live_loginResp.observe(mSelf, ob_loginResp);
                    LogUtil.i(TAG, "["+getTypeString()+"] : run login start [");
                    task.start(mSelf);
                } else {
                    LogUtil.i(TAG, "["+getTypeString()+"] : run login report result.");
                    Common.Response resp = new Common.Response();
                    // A null response is recorded with code -1 and the network-not-available
                    // message.
                    if (this.result_respLogin == null) {
                        ret = false;
                        LogUtil.e(TAG, "["+getTypeString()+"] : network not available - resp==null !");
                        resp.setup(-1,getString(R.string.network_not_available));
                    } else {
                        // A result code of 1 means success. Only then are the response values
                        // copied into the account, saved to shared preferences, and the login type
                        // chosen from the guest flag.
                        if (1 == this.result_respLogin.getResult().intValue()) {
                            ret = true;
                            Account account = sharedViewModel.getAccount();
                            account.syncValue(this.result_respLogin);
                            account.sharedPreference_save(mSelf);
                            account.setLoginType(
                                    account.isGuest() ? Account.LoginType.Guest : Account.LoginType.User);
                        } else {
                            ret = false;
                        }
                        resp.setup(this.result_respLogin.getResult(), this.result_respLogin.getMessage());
                    }
                    // Success and failure both overwrite the last Login result in shared data.
                    sharedViewModel.getSelfData().setWebApiLastResult(SharedData.WebApi.Login, resp);
                }

                return ret;
            }
        }   //ActWebapiLogin

        /**
         * Links the active device's serial number to the logged-in account through the web API.
         * Success is result code 1, reported from the observer.
         */
        public class ActWebapiDeviceLink extends ActCommon {
            Common.Response result_resp = null;
            public Common.Response getResult_resp() { return this.result_resp; }
            MutableLiveData<Common.Response> live_linkResp;
            public ActWebapiDeviceLink() {
                super(ActType.Webapi_deviceLink);
            }
            ActWebapiDeviceLink actSelf = this;
            @Override
            public boolean perform() {
                Device dev = sharedViewModel.getActiveDevice();
                if (dev == null) {
                    LogUtil.e(TAG, "[" + getTypeString() + "]: failed - null device !");
                    return false;
                }
                Account account = sharedViewModel.getAccount();
                // Checks run in order: active device, user login, bound device, then a non-empty
                // serial number. The first one that fails ends the action with false and makes no
                // request.
                if (!account.isUserLogin()) {
                    LogUtil.e(TAG, "[" + getTypeString() + "]: failed - user not login !");
                    return false;
                }
                if (!account.hasBondDevice()) {
                    LogUtil.e(TAG, "[" + getTypeString() + "]: failed - no bound device !");
                    return false;
                }
                String sn = dev.getSn();
                if (sn == null || sn.length() == 0) {
                    LogUtil.e(TAG, "[" + getTypeString() + "]: failed - SN not found !!");
                    return false;
                }
                // The callback posts the response into live_linkResp, which is created and
                // observed before task.start is called.
                RunDeviceLink task = RunDeviceLink.createInstance(
                        new RunAction.ResultCallback<RestRepository.NetCommon, Common.Response>() {
                            @Override
                            public void onNotifyResult(RestRepository.NetCommon net, Common.Response resp) {
                                live_linkResp.setValue(resp);
                            }
                        },
                        sharedViewModel.getNetRepo(), account.getToken(), sn);
                setAsyncRunning(true);
                live_linkResp = new MutableLiveData<>();
                live_linkResp.observe(mSelf, ob_linkResp);
                task.start(mSelf);
                return false;
            }
            private Observer<Common.Response> ob_linkResp = new Observer<Common.Response>() {
                @Override
                public void onChanged(Common.Response resp) {
                    live_linkResp.removeObserver(ob_linkResp);
                    result_resp = resp;
                    // A null response counts as failure, the same as any result code other than 1.
                    boolean success = result_resp != null && 1 == result_resp.getResult().intValue();
                    setAsyncPerformRetValue(success);
                }
            };
        }   //ActWebapiDeviceLink

    }   //ActionMaker

}
