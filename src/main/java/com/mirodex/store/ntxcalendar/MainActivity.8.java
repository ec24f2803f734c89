/*
 * Builds the activity's background actions, each an Act subclass whose perform() starts work and
 * returns false while the outcome arrives later through a callback. Web-API acts wrap a RunAction
 * request that carries the stored account token. They count a result code of exactly 1 as success
 * and treat a null response as no network. The two Sync acts are step machines: each perform()
 * runs the next pending step by sending a child act, and the child's callback re-sends the parent
 * so perform() runs again and moves on. State is shared through sharedViewModel, the active Device
 * and each act's result fields.
 */
package com.mirodex.store.ntxcalendar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.content.QueryCalendars;
import com.mirodex.store.ntxcalendar.rest.Calendar;
import com.mirodex.store.ntxcalendar.rest.Common;
import com.mirodex.store.ntxcalendar.rest.RestRepository;
import com.mirodex.store.ntxcalendar.rest.RunAction;
import com.mirodex.store.ntxcalendar.rest.RunCalendarSetting;
import com.mirodex.store.ntxcalendar.rest.RunDeviceUnlink;
import com.mirodex.store.ntxcalendar.rest.RunDisableSchedule;
import com.mirodex.store.ntxcalendar.rest.RunEnableSchedule;
import com.mirodex.store.ntxcalendar.rest.RunPostSetDeviceImage;
import com.mirodex.store.ntxcalendar.rest.Setting;
import com.mirodex.store.ntxcalendar.tool.Act;
import java.util.ArrayList;

/**
 * Hosts ActionMaker, whose acts use this activity as the LifecycleOwner for their LiveData
 * observers and as the argument to every RunAction.start().
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Used for step logs in the Sync acts, while the web-API callbacks log under Act.TAG instead.
     */
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Source of the network repository, account, active device and shared data; every act reads it
     * inside perform() and its callbacks, so it must be set before any act runs.
     */
    private SharedViewModel sharedViewModel;
    /**
     * Passed to every start() call and to observe(); the acts dereference it, so it must hold this
     * activity before any act is performed.
     */
    private MainActivity mSelf;

    /**
     * Supplies ob_flagImageStateChanged and ob_flagCancelUpdating, which ActSyncSwitchShowSchedule
     * attaches to the device's LiveData when initialising a device.
     */
    Vars mVs;

    //***********************************************************************
    //Self Class for actions:
    public class ActionMaker {

        /**
         * Base for every act here; it only fixes the type string, so log lines such as "Run Action
         * [..]" show the ActType constant name.
         */
        abstract public class ActCommon extends Act {

            public ActCommon(ActType type) {
                super(type);
            }

            @Override
            public String getTypeString() {
                // The enum's toString(), so the text matches the constant name unless ActType
                // overrides it.
                return getType().toString();
            }
        }

        /**
         * Fetches the device image settings and keeps the raw Setting.Response, which both Sync
         * acts read through getResult_resp() in their onActOK.
         */
        class ActWebapiGetDeviceImages extends ActCommon {
            Setting.Response result_resp;
            /**
             * Lets the anonymous callback write result_resp on this act rather than on an
             * enclosing object.
             */
            ActWebapiGetDeviceImages actSelf = this;

            public ActWebapiGetDeviceImages() {
                super(ActType.webapi_getDeviceImages);
            }

            @Override
            public boolean perform() {

                final RunCalendarSetting rcs =
                        RunCalendarSetting.createInstance(
                                new RunAction.ResultCallback<RestRepository.NetCalendarSetting, Setting.Response>() {
                                    @Override
                                    public void onNotifyResult(RestRepository.NetCalendarSetting net, Setting.Response resp) {
                                        boolean flag_result = false;

                                        Common.Response response = new Common.Response();
                                        // A null response means the request produced nothing, so
                                        // the shared last result is recorded with code -1 and the
                                        // localized no-network message.
                                        if (resp==null) {
                                            //no network
                                            LogUtil.e(Act.TAG, "ActWebapiGetDeviceImages : no network ! resp==null");
                                            response.setup(-1, getString(R.string.network_not_available));
                                        } else {
                                            // Only a result code of exactly 1 counts as success;
                                            // any other code, say 0, is still recorded with the
                                            // server's message, but the act reports failure.
                                            flag_result = (1 == resp.getResult());
                                            if (flag_result) {
                                                LogUtil.i(Act.TAG, "ActWebapiGetDeviceImages : success !");
                                            }
                                            response.setup(resp.getResult(), resp.getMessage());
                                        }
                                        // Stored even when null, so getResult_resp() can return
                                        // null after a failed request.
                                        actSelf.result_resp = resp;

                                        // The shared last result is written before completion is
                                        // reported, so code reacting to the act's outcome already
                                        // sees this request's code and message.
                                        sharedViewModel.getSelfData().setWebApiLastResult(SharedData.WebApi.GetDeviceImages, response);
                                        setAsyncPerformRetValue(flag_result);
                                    }
                                },
                                sharedViewModel.getNetRepo(),
                                sharedViewModel.getAccount().getToken());

                // Marks the act as pending before the request starts; the real outcome is
                // delivered later by setAsyncPerformRetValue in the callback.
                setAsyncRunning(true);
                rcs.start(mSelf);
                // Always false here; success or failure only comes from the callback.
                return false;
            }

            public Setting.Response getResult_resp() {
                return result_resp;
            }
        }

        /**
         * Unlinks the device with the given serial number; unlike the other web-API acts, the
         * response travels through a LiveData, so it is handled by an observer bound to the
         * activity's lifecycle.
         */
        public class ActWebapiDeviceUnlink extends ActCommon {
            ActWebapiDeviceUnlink actSelf;
            MutableLiveData<Common.Response> live_unlinkResp;
            /**
             * One-shot observer: it detaches itself first, then stores the response and reports
             * success only for result 1, with null counting as failure.
             */
            private Observer<Common.Response> ob_unlinkResp = new Observer<Common.Response>() {
                @Override
                public void onChanged(Common.Response response) {
                    // Removing before reporting means a later value on the same LiveData cannot
                    // report a second result for this act.
                    live_unlinkResp.removeObserver(ob_unlinkResp);
                    result_resp = response;
                    boolean flag_result = (result_resp==null) ? false : (1==result_resp.getResult());
                    setAsyncPerformRetValue( flag_result );
                };
            };

            String sn;
            Common.Response result_resp;

            /**
             * result_resp starts null, so getResult_resp() returns null until the observer has
             * run.
             */
            public ActWebapiDeviceUnlink (String deviceSn) {
                super(ActType.Webapi_deviceUnLink);
                actSelf = this;
                sn = deviceSn;
                result_resp = null;
            }

            @Override
            public boolean perform() {
                // The unlink request needs a logged-in user's token, so other logins stop here.
                Account account = sharedViewModel.getAccount();
                if (account.isUserLogin()) {
                    RunAction unlink = RunDeviceUnlink.createInstance(
                            new RunAction.ResultCallback<RestRepository.NetCommon, Common.Response>() {
                                @Override
                                public void onNotifyResult(RestRepository.NetCommon repo, Common.Response response) {
                                    // Hands the response to the observer; as with any LiveData
                                    // observer, delivery waits until the activity is at least
                                    // started.
                                    live_unlinkResp.setValue(response);
                                }
                            },
                            sharedViewModel.getNetRepo(),
                            account.getToken(),
                            sn);

                    setAsyncRunning(true);
                    // A fresh LiveData for each perform() keeps a repeated run from seeing the
                    // previous value; it is created and observed before start(), so the callback
                    // always has a target.
                    live_unlinkResp = new MutableLiveData<Common.Response>();
                    live_unlinkResp.observe(MainActivity.this.mSelf, ob_unlinkResp);
                    unlink.start(mSelf);
                } else {
                    // This branch never calls setAsyncRunning, so no asynchronous result follows
                    // it.
                    LogUtil.e(TAG, "[" + getTypeString() + "]: failed - user not login !");
                    return false;
                }
                return false;
            }

            public Common.Response getResult_resp() {
                return result_resp;
            }
        }

        // Posts a single image setting to the server.
        class ActWebapiPostChangeImage extends ActCommon {
            ActWebapiPostChangeImage actSelf = this;
            Calendar.PJson pJson;
            Common.Response result_resp;

            public ActWebapiPostChangeImage(Calendar.PJson pJson) {
                super(ActType.webapi_postChangeImage);
                this.pJson = pJson;
            }

            /**
             * Maps the PJson sort value back to an ImageId; the callers in this file set sort to
             * the image index plus one.
             */
            public Device.ImageId getChangeImage() {
                return Device.ImageId.getBySlot(pJson.getSort());
            }

            @Override
            public boolean perform() {
                // The request takes a list, so the single setting is wrapped in a one-element
                // list.
                ArrayList<Calendar.PJson> pJsons = new ArrayList<>();
                pJsons.add(pJson);

                RunPostSetDeviceImage run = RunPostSetDeviceImage.createInstance(
                        new RunAction.ResultCallback<RestRepository.NetCommon, Common.Response>() {
                            @Override
                            public void onNotifyResult(RestRepository.NetCommon net, Common.Response resp) {
                                // Starts as success and is cleared on a null response or any
                                // result other than 1.
                                boolean flag_result = true;

                                if (resp == null) {
                                    //no network !
                                    flag_result = false;
                                    LogUtil.e(Act.TAG, "ActWebapiGetDeviceImages : no network ! resp==null");
                                } else {
                                    if (1 != resp.getResult()) {
                                        flag_result = false;
                                    }
                                }
                                // Kept even on failure, so callers can read the server's code and
                                // message.
                                actSelf.result_resp = resp;
                                setAsyncPerformRetValue(flag_result);
                            }
                        },
                        sharedViewModel.getNetRepo(),
                        sharedViewModel.getAccount().getToken(),
                        pJsons);

                // Pending state is set before the request starts, matching the other web-API acts.
                setAsyncRunning(true);
                run.start(mSelf);
                return false;
            }

            public Common.Response getResult_resp() {
                return result_resp;
            }
        }
        /**
         * Sends a show-schedule setting to the server by choosing the enable or disable request
         * from flagEnable; both requests share one callback.
         */
        class ActWebapiSwitchScheduleEnable extends ActCommon {
            ActWebapiSwitchScheduleEnable actSelf = this;
            Common.Response result_resp;
            boolean flagEnable;

            public ActWebapiSwitchScheduleEnable(boolean flagEnable) {
                super(ActType.webapi_switchScheduleEnable);
                this.flagEnable = flagEnable;
            }

            public boolean isFlagEnable() {
                return flagEnable;
            }

            @Override
            public boolean perform() {
                RunAction rea;
                // true selects RunEnableSchedule and false selects RunDisableSchedule; the
                // repository and token are the same in both cases.
                if (flagEnable) {
                    rea = RunEnableSchedule.createInstance(
                            callback,
                            sharedViewModel.getNetRepo(),
                            sharedViewModel.getAccount().getToken());
                } else {
                    rea = RunDisableSchedule.createInstance(
                            callback,
                            sharedViewModel.getNetRepo(),
                            sharedViewModel.getAccount().getToken());
                }
                setAsyncRunning(true);
                rea.start(mSelf);
                return false;
            }

            /**
             * Although this field is initialised before the constructor body sets flagEnable, the
             * callback only reads flagEnable when it fires, by which time the constructor has
             * finished.
             */
            RunAction.ResultCallback<RestRepository.NetCommon, Common.Response> callback = new RunAction.ResultCallback<RestRepository.NetCommon, Common.Response>() {
                @Override
                public void onNotifyResult(RestRepository.NetCommon net, Common.Response resp) {
                    boolean flag_result = true;

                    // Stored before the checks, so a null response leaves result_resp null.
                    actSelf.result_resp = resp;
                    if (resp == null) {
                        //no network !
                        flag_result = false;
                        LogUtil.e(Act.TAG, "ActWebapiswitchScheduleEnable(" +
                                flagEnable + ") : network not available - resp==null !");
                    } else {
                        if (1 != resp.getResult()) {
                            flag_result = false;
                        }
                    }
                    setAsyncPerformRetValue(flag_result);
                }
            };

            public Common.Response getResult_resp() {
                return result_resp;
            }
        }

        /**
         * Steps run in a fixed order: calendar init (only for a new device), calendar event query,
         * and, for a user login, schedule-flag sync, server image fetch and custom-text post, then
         * device set-up and image apply. Each flag marks a step still to run and is cleared before
         * its child act is sent, so the re-entry skips it.
         */
        class ActSyncSwitchShowSchedule extends ActCommon {
            ActSyncSwitchShowSchedule actSelf = this;
            /**
             * Primary calendar from the init step, also copied into shared data for other code.
             */
            private QueryCalendars.Record result_primaryCalendar;
            boolean flag_initDevice;
            boolean flag_calenderInit;
            boolean flag_calenderEvent;
            boolean flag_serverGetImages;
            boolean flag_syncServerScheduleFlag;
            boolean flag_postChangeText;
            private Setting.Response result_getImgs_resp;

            /**
             * Trace for a user login with flag_initDevice false: the first perform() sends the
             * query, the second sends the schedule sync, the third fetches images, the fourth
             * posts the text if it differs, and the fifth applies images and finishes.
             */
            public ActSyncSwitchShowSchedule(boolean flag_initDevice) {
                super(ActType.SyncSwitchShowSchedule);
                this.flag_initDevice = flag_initDevice;
                // Calendar init is scheduled only for a new device; every other step starts
                // pending except the text post, which waits for a fetched image list.
                if (flag_initDevice) {
                    flag_calenderInit = true;
                } else {
                    flag_calenderInit = false;
                }
                flag_calenderEvent = true;
                flag_syncServerScheduleFlag = true;
                flag_serverGetImages = true;
                flag_postChangeText = false;
            }

            @Override
            public boolean perform() {

                Device dev = sharedViewModel.getActiveDevice();
                // Every later step reads the device, so without a bound device the act stops
                // before any step runs.
                if (dev==null) {
                    LogUtil.e(TAG, "["+getTypeString()+"]: this act only works when device is bound.");
                    return false;
                }

                if (flag_calenderInit) {
                    // Cleared before dispatch so the re-entry from the child callback falls
                    // through to the query step.
                    flag_calenderInit = false;

                    LogUtil.i(TAG, "[" + getTypeString() + "]: step calendar init ~");
                    ActCalendarInit aCI = newAct_calendarInit();
                    if (aCI != null) {
                        // Both outcomes re-send this act, so a failed init does not stop the
                        // chain.
                        ActCalendarInit.Callback cb = new Act.Callback() {
                            @Override
                            public void onActOK(Act self) {
                                ActCalendarInit actCI = (ActCalendarInit) self;
                                actSelf.result_primaryCalendar = actCI.getResult_primaryCalendar();
                                sharedViewModel.getSelfData().setPrimaryCalendar(actSelf.result_primaryCalendar);

                                // Pending state is cleared before re-sending so the next perform()
                                // starts the next step.
                                setAsyncRunning(false);
                                _send_action(actSelf);
                            }

                            @Override
                            public void onActFail(Act self) {
                                // Keeps the event query pending after a failed init.
                                flag_calenderEvent = true;
                                setAsyncRunning(false);
                                _send_action(actSelf);
                            }
                        };
                        aCI.setCallback(cb);//set directly

                        setAsyncRunning(true);
                        LogUtil.e(TAG, "Run Action ["+String.valueOf(getType())+"]----------> ["+String.valueOf(aCI.getType())+"]");
                        _send_action(aCI);
                        return false;

                    } else {
                        // With no init act available, the event query is skipped too, and the flow
                        // moves straight to the server steps.
                        flag_calenderEvent = false;
                    }
                }

                if (flag_calenderEvent) {
                    flag_calenderEvent = false;

                    LogUtil.i(TAG, "[" + getTypeString() + "]: step get calendar event ~");
                    ActCalendarQuery aCQ = newAct_calendarQuery();
                    if (aCQ != null) {
                        ActCalendarQuery.Callback cb = new Act.Callback() {
                            @Override
                            public void onActOK(Act self) {
                                ActCalendarQuery actCQ = (ActCalendarQuery) self;

                                // The device is looked up again and checked for null, so the
                                // schedule and job-day list are applied only if a device is still
                                // active when the query returns.
                                Device dev = sharedViewModel.getActiveDevice();
                                if (dev != null) {
                                    dev.setSchedule(MainActivity.this.mSelf, actCQ.getResult_schedule());
                                    dev.setJobDayList(actCQ.getResult_jobDayList());
                                }

                                setAsyncRunning(false);
                                _send_action(actSelf);
                            }

                            @Override
                            public void onActFail(Act self) {
                                // A failed query leaves the device schedule untouched, and the
                                // chain continues.
                                setAsyncRunning(false);
                                _send_action(actSelf);
                            }
                        };
                        aCQ.setCallback(cb);

                        setAsyncRunning(true);
                        LogUtil.e(TAG, "Run Action [" + String.valueOf(getType()) + "]----------> [" + String.valueOf(aCQ.getType()) + "]");
                        _send_action(aCQ);
                        return false;
                    }
                }

                // Server steps need a user login; other login types go straight to the final
                // set-up with no fetched images, so defaults are applied.
                if (sharedViewModel.getAccount().getLoginType() == Account.LoginType.User) {
                    if (flag_syncServerScheduleFlag) {
                        flag_syncServerScheduleFlag = false;

                        LogUtil.i(TAG, "[" + getTypeString() + "]: step flag_syncServerScheduleFlag ~");
                        ActWebapiSwitchScheduleEnable asqse =
                                new ActWebapiSwitchScheduleEnable(dev.isShowSchedule());
                        asqse.setCallback(new Callback() {
                            @Override
                            public void onActOK(Act self) {
                                setAsyncRunning(false);
                                _send_action(actSelf);
                            }

                            @Override
                            public void onActFail(Act self) {
                                // A failed sync is only logged as a warning; the chain continues
                                // to the image fetch.
                                LogUtil.w(Act.TAG, "[" + getTypeString() + "]:[" + asqse.getTypeString() + "].onFail : networks not available !");
                                setAsyncRunning(false);
                                _send_action(actSelf);
                            }
                        });
                        setAsyncRunning(true);
                        LogUtil.e(TAG, "Run Action [" + String.valueOf(getType()) + "]----------> [" + String.valueOf(asqse.getType()) + "]");
                        _send_action(asqse);
                        return false;

                    } else if (flag_serverGetImages) {
                        flag_serverGetImages = false;

                        LogUtil.i(TAG, "[" + getTypeString() + "]: step user login - get image from server ~");
                        ActWebapiGetDeviceImages getDeviceImages = new ActWebapiGetDeviceImages();
                        getDeviceImages.setCallback(new Callback() {
                            @Override
                            public void onActOK(Act self) {
                                LogUtil.e(Act.TAG, "["+getTypeString()+"].["+self.getTypeString()+"].OK()");

                                ActWebapiGetDeviceImages act = (ActWebapiGetDeviceImages) self;
                                // Keeping the response lets the final step apply server images
                                // instead of defaults, and setting flag_postChangeText arms the
                                // text comparison for the next pass.
                                actSelf.result_getImgs_resp = act.getResult_resp();
                                flag_postChangeText = true;

                                setAsyncRunning(false);
                                _send_action(actSelf);
                            }

                            @Override
                            public void onActFail(Act self) {
                                // On failure result_getImgs_resp stays null and the text step is
                                // never armed, so defaults are applied at the end.
                                LogUtil.e(Act.TAG, "["+getTypeString()+"].["+self.getTypeString()+"].Fail()");
                                setAsyncRunning(false);
                                _send_action(actSelf);
                            }
                        });
                        setAsyncRunning(true);

                        LogUtil.e(TAG, "Run Action ["+String.valueOf(getType())+"]----------> ["+String.valueOf(getDeviceImages.getType())+"]");
                        _send_action(getDeviceImages);
                        return false;

                    } else if (flag_postChangeText) {
                        flag_postChangeText = false;
                        // Only the Image04 entry carries the custom text that this step keeps in
                        // sync.
                        Device.ImageId imageId04 = Device.ImageId.Image04;

                        // The texts are compared only when the local Image04 has a pid above 0;
                        // otherwise nothing is posted.
                        if (dev.getImageFlds(imageId04).getPid() > 0) {
                            Device.CustomText customText04 = dev.getCustomText();
                            // flag_postChangeText is only set in the fetch's onActOK, which also
                            // stores result_getImgs_resp, so the response is present here; the
                            // entry is taken at Image04's index.
                            Setting.Datum serverImg04 = actSelf.result_getImgs_resp.getData().get(Device.ImageId.Image04.getIndex());
                            String serverText04 = serverImg04.getMemo();
                            // A missing memo is treated as empty, so an empty custom text matches
                            // it and nothing is posted.
                            if (serverText04==null) {
                                serverText04 = "";
                            }
                            // A post is made only when the texts differ; it sends the server's pid
                            // with the local text.
                            if (!serverText04.equals(customText04.getText())) {
                                Calendar.PJson pJson = new Calendar.PJson();
                                pJson.setCtype(imageId04.getCtypeString());
                                // Sort is the index plus one, which getChangeImage maps back
                                // through getBySlot.
                                pJson.setSort(imageId04.getIndex()+1);
                                pJson.setPid(serverImg04.getPid());
                                pJson.setAddunit(imageId04.getAddUnit());
                                pJson.setFixdate("");
                                pJson.setMemo(customText04.getText());

                                ActWebapiPostChangeImage actPCI = new ActWebapiPostChangeImage(pJson);
                                actPCI.setCallback(new Callback() {
                                    @Override
                                    public void onActOK(Act self) {
                                        LogUtil.d(Act.TAG, "[" + getTypeString() + "].[" + actPCI.getTypeString() + "].OK(): next -> get device images from server.");

                                        setAsyncRunning(false);
                                        _send_action(actSelf);
                                    }

                                    @Override
                                    public void onActFail(Act self) {
                                        // A failed post ends this act with failure instead of
                                        // re-sending it, so the final device set-up and image
                                        // apply do not run.
                                        LogUtil.e(Act.TAG, "["+getTypeString()+"].["+actPCI.getTypeString()+"].Fail(): exit.");
                                        setAsyncPerformRetValue(false);
                                    }
                                });
                                setAsyncRunning(true);
                                LogUtil.e(TAG, "Run Action [" + String.valueOf(getType()) + "]----------> [" + String.valueOf(actPCI.getType()) + "]");
                                _send_action(actPCI);
                                return false;
                            }
                        }
                    }
                }

                // Device set-up runs only for a new device and only after all server steps, so the
                // query step has already had its chance to set the schedule.
                if (flag_initDevice) {
                    LogUtil.i(TAG, "["+getTypeString()+"] : set device observer !");
                    dev.getFlagImageStateChanged().observe(MainActivity.this.mSelf, mVs.ob_flagImageStateChanged);
                    dev.getFlagForceCancelUpdating().observe(MainActivity.this.mSelf, mVs.ob_flagCancelUpdating);

                    dev.initMapImageInfo(MainActivity.this.mSelf);
                    LogUtil.i(TAG, "["+getTypeString()+"] : done initMapImageInfo !");

                    dev.setCalendarDay(MainActivity.this.mSelf);
                    LogUtil.i(TAG, "["+getTypeString()+"] : done setCalendar !");
                    dev.setFlagDevStateChanged(true);
                }

                // Reaching here means no step is pending; a fetched response is applied even when
                // the text post was skipped, and defaults are applied only without one.
                if (actSelf.result_getImgs_resp != null) {
                    applyServerImages(actSelf.result_getImgs_resp);
                } else {
                    applyDefaultImages();
                }
                dev.forceTriggerFlagImageStateChanged();
                // The final pass clears the running state and returns false; no
                // setAsyncPerformRetValue is sent from this path.
                setAsyncRunning(false);
                return false;
            }

            public Setting.Response getResult_getImgs_resp() {
                return result_getImgs_resp;
            }
        }

        /**
         * Runs in two steps: posting pJson if one was given, then fetching the server images and
         * passing them, with imgIdActive and pidByImgId, to applyServerImages.
         */
        class ActSyncSetChangeImage extends ActCommon {
            ActSyncSetChangeImage actSelf = this;
            Calendar.PJson pJson;
            boolean flagPostChange;
            boolean flagGetNews;
            /**
             * Stays null and -1 unless the setters are called before perform() reaches the fetch
             * step.
             */
            Device.ImageId imgIdActive;//=null
            int pidByImgId=-1;

            public ActSyncSetChangeImage(final Calendar.PJson pJson) {
                super(ActType.SyncSetChangeImage);
                this.pJson = pJson;
                // A null pJson starts with the post step off, so the act only fetches.
                flagPostChange = pJson!=null;
                flagGetNews = true;
                imgIdActive = null;
                pidByImgId = -1;
            }

            public void setImgIdActive(Device.ImageId imgIdActive) {
                this.imgIdActive = imgIdActive;
            }
            public void setPidByImgId(int pidByImgId) {
                this.pidByImgId = pidByImgId;
            }

            @Override
            public boolean perform() {
                if (flagPostChange) {
                    flagPostChange = false;

                    ActWebapiPostChangeImage actPCI = new ActWebapiPostChangeImage(pJson);
                    actPCI.setCallback(new Callback() {
                        @Override
                        public void onActOK(Act self) {
                            LogUtil.d(Act.TAG, "["+getTypeString()+"].["+actPCI.getTypeString()+"].OK(): next -> get device images from server.");

                            setAsyncRunning(false);
                            _send_action(actSelf);
                        }

                        @Override
                        public void onActFail(Act self) {
                            LogUtil.e(Act.TAG, "["+getTypeString()+"].["+actPCI.getTypeString()+"].Fail(): exit.");
                            // As in the show-schedule act, a failed post ends the act without the
                            // fetch.
                            setAsyncPerformRetValue(false);
                        }
                    });
                    setAsyncRunning(true);
                    LogUtil.e(TAG, "Run Action [" + String.valueOf(getType()) + "]----------> [" + String.valueOf(actPCI.getType()) + "]");
                    _send_action(actPCI);
                    return false;

                } else if (flagGetNews) {
                    flagGetNews = false;

                    ActWebapiGetDeviceImages act = new ActWebapiGetDeviceImages();
                    act.setCallback(new Callback() {
                        @Override
                        public void onActOK(Act self) {
                            LogUtil.d(Act.TAG, "[" + getTypeString() + "].[" + act.getTypeString() + "].OK(): done");
                            ActWebapiGetDeviceImages actWGDI = (ActWebapiGetDeviceImages) self;
                            // Images are applied only after a fetch that reports OK, and then the
                            // act reports success; a failed fetch applies nothing and reports
                            // failure.
                            applyServerImages(actWGDI.getResult_resp(), imgIdActive, pidByImgId);
                            setAsyncPerformRetValue(true);
                        }

                        @Override
                        public void onActFail(Act self) {
                            LogUtil.e(Act.TAG, "[" + getTypeString() + "].[" + act.getTypeString() + "].Fail(): done");
                            setAsyncPerformRetValue(false);
                        }
                    });
                    setAsyncRunning(true);
                    LogUtil.e(TAG, "Run Action ["+String.valueOf(getType())+"]----------> ["+String.valueOf(act.getType())+"]");
                    _send_action(act);
                }
                // Every path returns false; the outcome comes only from the child callbacks.
                return false;
            }
        } //end ActSyncSetChangeImage
    } // end ActionMaker
}
