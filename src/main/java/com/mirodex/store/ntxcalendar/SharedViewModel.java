/*
 * Holds the state that the app's fragments share, so they can talk to each other without direct
 * links. LiveData fields carry UI settings (title, toolbar, bottom navigation) and Trigger-based
 * flags that start the BLE, login, logout, unbond and photo flows. Alongside them, a plain
 * SharedData object holds the account, device map, active device, permissions and entry fragments.
 * Most setters call setValue and so must run on the main thread; the network-ready and
 * dirty-calendar setters use postValue and can be called from any thread. Call setAccount and
 * initalDeviceMap before anything that reads the account or the device map, because those paths do
 * no null checks.
 */
package com.mirodex.store.ntxcalendar;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.ble.BleIntentsDefined;
import com.mirodex.store.ntxcalendar.ble.BleReceiver;
import com.mirodex.store.ntxcalendar.rest.Login;
import com.mirodex.store.ntxcalendar.rest.RestRepository;
import com.mirodex.store.ntxcalendar.rest.data.AppLog;
import com.mirodex.store.ntxcalendar.tool.MAC;
import com.mirodex.store.ntxcalendar.tool.PassMsg;
import com.mirodex.store.ntxcalendar.ui.Event;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.BiConsumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Shared ViewModel
 * 1. DeviceMap - provides remote control devices information
 * 2. Provides UI related data shared between fragments
 */
public class SharedViewModel extends ViewModel {

    private final static String TAG = SharedViewModel.class.getSimpleName();

    /**
     * Non-observable store that mirrors some LiveData values (entry fragment, bottom item,
     * permission) and alone holds the account, device map and active device, so getters can read
     * them at once without observing.
     */
    private SharedData mSelfData = new SharedData();
    private RestRepository mNetRepo = new RestRepository();

    //Announcing that both user entry fragment and next entry fragment changed.
    private MutableLiveData<EntryFragment> ef = new MutableLiveData<>();
    /**
     * Unlike ef, this is never copied into SharedData, so no previous value is kept for it.
     */
    private MutableLiveData<EntryFragment> efNext = new MutableLiveData<>();


    private MutableLiveData<String> title = new MutableLiveData<>();
    private MutableLiveData<String> subtitle = new MutableLiveData<>();
    private MutableLiveData<Boolean> hasToolbar = new MutableLiveData<>();
    private MutableLiveData<Boolean> hasBottomNavigation = new MutableLiveData<>();
    private MutableLiveData<Integer> bottomItemId = new MutableLiveData<>();

    private MutableLiveData<CheckPerm> chkPerm = new MutableLiveData<>();


    /**
     * Starts at wait so that an observer attached before any install result still gets a value
     * right away.
     */
    private MutableLiveData<StateGoogleProviderInstaller> stateGoogleInstall = new MutableLiveData<>(StateGoogleProviderInstaller.wait);

    /**
     * These Trigger flags are written with setValue, so their setters must be called on the main
     * thread.
     */
    private MutableLiveData<Trigger> flagBleTurnOn = new MutableLiveData<>();
    private MutableLiveData<Trigger> flagBleOTA = new MutableLiveData<>();
    private MutableLiveData<BleIntentsDefined.FullResult> bleResult = new MutableLiveData<>();

    private MutableLiveData<Trigger> flagRunDeviceUnbond = new MutableLiveData<>();

    private MutableLiveData<Trigger> flagLogout = new MutableLiveData<>();

    private MutableLiveData<Trigger> flagRunLogin = new MutableLiveData<>();
    private MutableLiveData<Trigger> flagRunGetPhoto = new MutableLiveData<>();
    private MutableLiveData<PassMsg> passMsg = new MutableLiveData<>();

    private MutableLiveData<Boolean> flagDevActiveImgSet = new MutableLiveData<>();

    // flag.ble.status flow
    private MutableLiveData<Trigger> flagBleStatus = new MutableLiveData<>();
    // flag.ble.job flow
    private MutableLiveData<Trigger> flagBleJob = new MutableLiveData<>();
    // flag.ble.enable flow, null when no receiver is registered
    private BleReceiver mBleReceiver;


    // flag.check.network.ready flow
    private MutableLiveData<Boolean> flagCheckNetworkReady = new MutableLiveData<>();


    // flag.dirty.calendar flow
    private MutableLiveData<Boolean> flagDirtyCalendar = new MutableLiveData<>();


    // flag.self.background.create flow
    private MutableLiveData<Boolean> flagSelfBackgroundCreate = new MutableLiveData<>();

    // flag.self.background.get_photo flow
    private MutableLiveData<Boolean> flagSelfBackgroundGetPhoto = new MutableLiveData<>();


    /**
     * A wrapped null response means the upload failed before any HTTP response came back; a
     * non-null one may still carry an HTTP error status.
     */
    private MutableLiveData<Event<Response<ResponseBody>>> mUploadAppLogResponse = new MutableLiveData<>();
    /**
     * True only after a new token has been stored and saved; false on any error or on a response
     * missing a required field.
     */
    private MutableLiveData<Boolean> mRefreshTokenResponse = new MutableLiveData<>();

    /**
     * State of Google Play service provider installation
     */
    public enum StateGoogleProviderInstaller{
        wait,                //Pending completion of installation or failure
        installed,           //Installed
        failed,              //Installation failed
    }

    /**
     * Trigger types of the flags
     */
    public enum TriggerType{
        idle,
        start,
        updated,                //any record has been updated
        lastSaved,              //the last record is saved
        done,                   //done all the jobs
        fail,                   //failure occurs in progress
        getPhoto,
        getSelfBackground,
        takePhoto,
        takeSelfBackground,
        applyPhoto,
        bleStatus,
        bleJob,
        enabled,                //if ble adapter enabled
    };
    /**
     * Flag type with trigger time, message or an object supplied by user
     */
    public static class Trigger{
        /**
         * The type says which stage a flow reached, time is set from the clock unless given, and
         * msg and userObj are optional payloads that stay null unless supplied.
         */
        private TriggerType type;
        private long time;
        private String msg = null;
        private Object userObj = null;

        public Trigger(TriggerType type){
            this(type, System.currentTimeMillis(), null, null);
        }
        public Trigger(TriggerType type, long time){
            this(type, time, null, null);
        }
        /**
         * The payload form used by setFlagBleStatus and setFlagBleJob; observers must cast
         * getUserObj back to the expected type.
         */
        public Trigger(TriggerType type, Object obj){
            this(type, System.currentTimeMillis(), null, obj);
        }
        /**
         * All other constructors delegate here, so any added field needs to be set only in this
         * one.
         */
        public Trigger(TriggerType type, long time, String msg, Object obj){
            this.type = type;
            this.time = time;
            this.msg = msg;
            this.userObj = obj;
        }
        public TriggerType getType() {
            return type;
        }
        public long getTime() {
            return time;
        }
        public String getMsg() {
            return msg;
        }
        public void setMsg(String msg) {
            this.msg = msg;
        }

        public Object getUserObj() {
            return userObj;
        }

        public void setUserObj(Object userObj) {
            this.userObj = userObj;
        }
    }

    /**
     *  Register the BLE adapter state receiver.
     *
     * @return live data of the adapter enable state
     */
    public LiveData<Boolean> registerReceiver_bleEnable(Context context){
        // Each call creates and stores a new receiver, replacing the reference to any earlier one,
        // so only the latest can be removed by unregisterReceiver_bleEnable.
        mBleReceiver = new BleReceiver();
        mBleReceiver.register(context);
        return mBleReceiver.getAdapterEnable();
    }
    public boolean isRegistered_bleEnable(){
        return (mBleReceiver != null);
    }
    public void unregisterReceiver_bleEnable(Context context, LifecycleOwner lo){
        // Does nothing if no receiver is held, so repeated unregister calls are harmless.
        if(mBleReceiver==null) return;
        mBleReceiver.unregister(context);
        mBleReceiver.getAdapterEnable().removeObservers(lo);
        // Clearing the reference after unregistering and removing the owner's observers makes
        // isRegistered_bleEnable report false again.
        mBleReceiver = null;
    }

    /**
     * Network ready flag getter/setter
     */
    public LiveData<Boolean> getFlagCheckNetworkReady(){
        return flagCheckNetworkReady;
    }
    public void setFlagCheckNetworkReady(boolean ready){
        // postValue allows background callers; if several posts happen before the main thread
        // runs, observers see only the last one.
        flagCheckNetworkReady.postValue(ready);
    }

    /**
     * Get network repository interface
     */
    public RestRepository getNetRepo(){
        return mNetRepo;
    }

    /**
     * Get current EntryFragment ( user entry )
     */
    public MutableLiveData<EntryFragment> getEntryFragment(){
        return ef;
    }

    /**
     * Set entry fragment
     */
    public void setEntryFragment(EntryFragment entry){
        // The old current fragment must be saved as previous before it is overwritten; for
        // example, with A current, setting B leaves previous A and current B. Setting the same
        // fragment twice makes previous equal current.
        mSelfData.setPreviousEntryFragment(mSelfData.getEntryFragment());
        mSelfData.setEntryFragment(entry);
        ef.setValue(entry);
    }
    /**
     * Retrieve current and previous entry fragment.
     */
    public EntryFragment getCurrentEntryFragment(){
        return mSelfData.getEntryFragment();
    }
    public EntryFragment getPreviousEntryFragment(){
        return mSelfData.getPreviousEntryFragment();
    }

    /**
     * Title getter/setter
     */
    public LiveData<String> getTitle(){
        return title;
    }
    public void setTitle(String s){
        title.setValue(s);
    }
    /**
     * Subtitle getter/setter
     */
    public LiveData<String> getSubTitle(){
        return subtitle;
    }
    public void setSubTitle(String s){
        subtitle.setValue(s);
    }

    /**
     * Toolbar visibility getter/setter
     */
    public LiveData<Boolean> getHasToolbar(){
        return hasToolbar;
    }
    public void setHasToolbar(Boolean b){
        hasToolbar.setValue(b);
    }
    /**
     * BottomNavigation visibility getter/setter
     */
    public LiveData<Boolean> getHasBottomNavigation(){
        return hasBottomNavigation;
    }
    public void setHasBottomNavigation(Boolean b){
        hasBottomNavigation.setValue(b);
    }
    /**
     * BottomNavigation selected item id getter/setter
     * The device item is forced when the account has no mall opened.
     */
    public LiveData<Integer> getBottomItemId(){
        return bottomItemId;
    }
    public void setBottomItemId(int id){
        LogUtil.d(TAG, "Account openMall = " + getAccount().getOpenMall());
        // Needs a non-null account. When openMall is 0, the device item is used whatever id was
        // passed, and both the LiveData and SharedData get that forced id.
        if(getAccount().getOpenMall() == 0){
            id=R.id.bottom_item_device;
        }

        bottomItemId.setValue(id);
        mSelfData.setBottomItemId(id);
    }

    /**
     * Next user entry fragment
     */
    public LiveData<EntryFragment> getEntryFragmentNext(){
        return efNext;
    }
    public void setEntryFragmentNext(EntryFragment entryNet){
        efNext.setValue(entryNet);
    }


    /**
     * Google provider installer state getter/setter
     */
    public LiveData<StateGoogleProviderInstaller> getStateGoogleInstall(){
        return stateGoogleInstall;
    }
    public void setStateGoogleInstall(StateGoogleProviderInstaller idx){
        stateGoogleInstall.setValue(idx);
    }


    /**
     * flag.ble.turn_on getter/setter
     */
    public LiveData<Trigger> getFlagBleTurnOn(){
        return flagBleTurnOn;
    }
    public void setFlagBleTurnOn(Trigger trigger){
        flagBleTurnOn.setValue(trigger);
    }
    /**
     * flag.ble.ota getter/setter
     */
    public LiveData<Trigger> getFlagBleOTA(){
        return flagBleOTA;
    }
    public void setFlagBleOTA(Trigger trigger){
        flagBleOTA.setValue(trigger);
    }
    /**
     * ble.result getter/setter
     */
    public LiveData<BleIntentsDefined.FullResult> getBleResult(){
        return bleResult;
    }
    public void setBleResult(BleIntentsDefined.FullResult result){
        bleResult.setValue(result);
    }


    /**
     * flag.run_device_unbond getter/trigger to setter
     */
    public LiveData<Trigger> getFlagRunDeviceUnbond(){
        return flagRunDeviceUnbond;
    }
    public void setFlagRunDeviceUnbond(Trigger trigger){
        flagRunDeviceUnbond.setValue(trigger);
    }


    /**
     * flag.logout getter/trigger to setter
     */
    public LiveData<Trigger> getFlagLogout(){
        return flagLogout;
    }
    public void setFlagLogout(Trigger trigger){
        flagLogout.setValue(trigger);
    }


    /**
     * flag.run_login getter/trigger to setter
     */
    public LiveData<Trigger> getFlagRunLogin(){
        return flagRunLogin;
    }
    public void setFlagRunLogin(Trigger trigger){
        flagRunLogin.setValue(trigger);
    }

    /**
     * flag.get_photo getter/trigger to setter
     */
    public LiveData<Trigger> getFlagRunGetPhoto(){
        return flagRunGetPhoto;
    }
    public void setFlagRunGetPhoto(Trigger trigger){
        flagRunGetPhoto.setValue(trigger);
    }


    /**
     * Message communication between two fragments.
     */
    public LiveData<PassMsg> getPassMsg(){
        return passMsg;
    }
    public void setPassMsg(PassMsg pmsg){
        passMsg.setValue(pmsg);
    }


    public LiveData<Boolean> getFlagDevActiveImgSet(){return flagDevActiveImgSet; }
    public void setFlagDevActiveImgSet(Boolean flag){flagDevActiveImgSet.setValue(flag);}


    /**
     * flag.ble.status getter/setter
     */
    public LiveData<Trigger> getFlagBleStatus(){
        return flagBleStatus;
    }
    public void setFlagBleStatus(BleIntentsDefined.Status status){
        // Wraps the status in a bleStatus Trigger stamped with the current time, so each call
        // yields a new object; observers read the status with getUserObj.
        flagBleStatus.setValue(new Trigger(TriggerType.bleStatus, status));
    }

    /**
     * flag.ble.job getter/setter
     */
    public LiveData<Trigger> getFlagBleJob(){
        return flagBleJob;
    }
    public void setFlagBleJob(BleJob bj){
        // Same pattern as setFlagBleStatus, with the BleJob as the payload.
        flagBleJob.setValue(new Trigger(TriggerType.bleJob, bj));
    }


    /**
     * User account getter/setter
     */
    public void setAccount(Account account){ mSelfData.setAccount(account);    }
    /**
     * Returns whatever SharedData holds, which is null until setAccount has been called.
     */
    public Account getAccount(){return mSelfData.getAccount();    }

    /**
     * User permission getter/setter
     */
    public LiveData<CheckPerm> getChkPerm(){
        return chkPerm;
    }
    public void setChkPerm(CheckPerm cp){
        // Stored in SharedData first, so an observer reacting to the LiveData change can already
        // read it there.
        mSelfData.setChkPerm(cp);
        chkPerm.setValue(cp);
    }

    /**
     * Device Map initialization
     */
    public void initalDeviceMap(Context context){
        // Must run before getDeviceMap, getDefaultDevice or setActiveDevice return anything
        // useful.
        DeviceMap devMap = DeviceMap.createInstance(context);
        mSelfData.setDevMap(devMap);
    }

    /**
     * Get Device Map
     */
    public DeviceMap getDeviceMap(){
        return mSelfData.getDevMap();
    }
    public Device getDefaultDevice(){
        // Looks up a fixed key; it returns null if the map has no such device, and it throws if
        // initalDeviceMap has not run.
        return getDeviceMap().getDevice("aabbccddeeff");
    }
    /**
     *  Current active device
     */
    public Device getActiveDevice(){
        return mSelfData.getDevActive();
    }

    /**
     *  Active device
     *  Sampling device from the device map using device MAC address
     *
     * @return active device or null if account configured NO mac or invalid mac.
     */
    public Device setActiveDevice(Context context){
        Device dev = null;

        DeviceMap devMap = getDeviceMap();
        // With no device map, no active device can be chosen, and the stored active device is left
        // unchanged.
        if(devMap == null){
            LogUtil.e(TAG, "setActiveDevice -- devMap is empty.");
            return null;
        }

        /*
            If account mac assigned, take mac sampling active device from
            device map and if not in device map, create one mapped to the user device MAC
        */
        String mac = getAccount().getMac();
        // A mac that MAC.createInstance rejects (returns null for) means no bound device, so the
        // active device is cleared and getActiveDevice returns null afterwards.
        if(MAC.createInstance(mac)==null){
            LogUtil.e(TAG, "setActiveDevice -- device not bond or just being removed !");
            mSelfData.setDevActive(null);
            return null;
        }

        dev = devMap.getDevice(mac);
        if(dev==null){
            LogUtil.i(TAG, "setActiveDevice - [" + mac + "] not found in device map");

            // An unknown but valid mac gets a new Device that uses the mac for both arguments. It
            // is added to the map, and the map file is rewritten so the entry persists.
            dev = Device.createInstance(context, mac, mac);
            devMap.addDevice(dev);
            devMap.updateDevMapFile(context);
        }
        // Reached only with a non-null device, whether it was already in the map or just created.
        mSelfData.setDevActive(dev);
        LogUtil.i(TAG, "setActiveDevice : ok - " + mac);

        return dev;
    }


    /**
     * flag.dirty.calendar flow
     * getter/setter
     */
    public LiveData<Boolean> getFlagDirtyCalendar(){
        return flagDirtyCalendar;
    }
    public void setFlagDirtyCalendar(Boolean b){
        // Uses postValue like setFlagCheckNetworkReady, so it may be called off the main thread.
        flagDirtyCalendar.postValue(b);
    }

    /**
     * Set the result of the background creation
     * @param result The background is created successfully or not
     */
    public void setSelfBackgroundResult(boolean result) {
        // Uses setValue, so it must be called on the main thread.
        flagSelfBackgroundCreate.setValue(result);
    }
    /**
     * get the result flag of the background creation
     * @return live data flag
     */
    public MutableLiveData<Boolean> getFlagSelfBackgroundCreate(){ return flagSelfBackgroundCreate; }

    /**
     * get the result flag of the get-photo request
     */
    public MutableLiveData<Boolean> getFlagSelfBackgroundGetPhoto(){ return flagSelfBackgroundGetPhoto; }

    /**
     * set the result flag of the get-photo request
     * @param result the get-photo request completes successfully or not
     */
    public void setFlagSelfBackgroundGetPhoto(boolean result){ flagSelfBackgroundGetPhoto.setValue(result); }

    /**
     * Return self data ...
     * @return SharedData
     */
    public SharedData getSelfData(){
        return mSelfData;
    }


    /**
     * Get the result of the LiveData object for the response of AppLog
     */
    public LiveData<Event<Response<ResponseBody>>> getUploadAppLogResponse(){
        return mUploadAppLogResponse;
    }

    /**
     * Invoke the function of uploadAppLog in RestRepository and
     * POST the response of UploadAppLog to the observer
     * @param log the data of AppLog for subscribing
     */
    public void uploadAppLog(AppLog log){
        // Sends the account's token with the log; the request runs on the io scheduler and the
        // callback runs on the main thread.
        getNetRepo().uploadAppLog(getAccount().getToken(), log).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new BiConsumer<Response<ResponseBody>, Throwable>() {
                    @Override
                    public void accept(Response<ResponseBody> response, Throwable throwable) throws Exception {
                        // Any error, network or parsing, is reported as an Event holding null; no
                        // exception reaches the caller.
                        if(throwable != null){
                            mUploadAppLogResponse.postValue(new Event<Response<ResponseBody>>(null));
                        }else{
                            mUploadAppLogResponse.postValue(new Event<Response<ResponseBody>>(response));
                        }
                    }
                });
    }

    /**
     * Get the result of the LiveData object for the response of the refreshToken API
     */
    public LiveData<Boolean> getRefreshTokenResponse(){
        return mRefreshTokenResponse;
    }

    /**
     * Call the api to refresh token for keeping the user active
     */
    public void refreshToken(){
        LogUtil.e(TAG, "refreshToken");
        // The request goes out with the stored refresh token, and the callback runs on the main
        // thread.
        getNetRepo().refreshToken(getAccount().getRefreshToken(), "").
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new BiConsumer<Response<Login.Response>, Throwable>() {
                    @Override
                    public void accept(Response<Login.Response> response, Throwable throwable) throws Throwable {
                        // A null body also covers HTTP error responses, because Retrofit leaves
                        // the body null when the status is not successful.
                        if(throwable != null || response == null || response.body() == null){
                            mRefreshTokenResponse.postValue(false);
                        }else{
                            Login.Response result = response.body();
                            Account account = getAccount();
                            // All three fields are checked before any are written, so the account
                            // is never left partly updated.
                            if(result.getToken() == null || result.getExpires() == null ||
                                    result.getOpenMall() == null){
                                mRefreshTokenResponse.postValue(false);
                            }else{
                                account.setToken(result.getToken());
                                if(result.getRefreshToken() != null){
                                    account.setRefreshToken(result.getRefreshToken());
                                }
                                account.setExpire(result.getExpires());
                                account.setOpenMall(result.getOpenMall());

                                // The account is saved to shared preferences before true is
                                // posted, so observers that react already see the persisted token.
                                account.sharedPreference_save(NtxApplication.Companion.getInstance());
                                mRefreshTokenResponse.postValue(true);
                            }
                        }
                    }
                });
    }

}
