/*
 * Wraps a Retrofit ApiService so that each server request is its own object. A createInstance_
 * method builds it, a setup method fills in its parameters, and run enqueues the call and sends
 * the result to the caller's MutableLiveData. All requests share one OkHttp client, the outcome
 * fields mNetworkStatusCode and mLastFailure, and two registries of in-flight calls that the
 * *_removeAll methods cancel in bulk. Log upload and token refresh are instead offered as RxJava
 * Singles. NetDownloadFileDirectly holds its caller while a worker thread downloads. The nested
 * token classes get a fresh token through a synchronous refresh request when the server answers
 * 401.
 */
package com.mirodex.store.ntxcalendar.rest;

import android.util.Log;
import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.Account;
import com.mirodex.store.ntxcalendar.Device;
import com.mirodex.store.ntxcalendar.NtxApplication;
import com.mirodex.store.ntxcalendar.Utility;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.content.QueryCalendarEvents;
import com.mirodex.store.ntxcalendar.rest.data.AppLog;
import com.mirodex.store.ntxcalendar.tool.CustomizeThread;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Authenticator;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.Route;
import okhttp3.logging.HttpLoggingInterceptor;

import org.joda.time.LocalDate;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Not a singleton: each instance builds its own client, service and call registries, so cancelling
 * or reading the status code only affects requests made through the same instance.
 */
public class RestRepository {
    private static final String TAG = "RestRepository";

    /**
     * Keeps token storage separate from the refresh logic: TokenAuthenticator reads the refresh
     * token and stores a refreshed Login.Response only through these three methods.
     */
    interface ITokenManager {
        String getToken();

        String getRefreshToken();

        void saveResponse(Login.Response response);
    }

    /**
     * Backs ITokenManager with the Account returned by Account.createInstance at construction, so
     * a new TokenManager reads whatever token values that Account holds at that moment.
     */
    private class TokenManager implements ITokenManager {
        private Account mAccount;

        public TokenManager() {
            mAccount = Account.createInstance(NtxApplication.Companion.getInstance());
        }

        public String getToken() {
            return mAccount.getToken();
        }

        public String getRefreshToken() {
            return mAccount.getRefreshToken();
        }

        /**
         * Token, refresh token (kept when the response has none) and expiry are all set before
         * sharedPreference_save, so the three are saved together in one write.
         */
        public void saveResponse(Login.Response response) {
            mAccount.setToken(response.getToken());
            if (response.getRefreshToken() != null)
                mAccount.setRefreshToken(response.getRefreshToken());
            mAccount.setExpire(response.getExpires());
            mAccount.sharedPreference_save(NtxApplication.Companion.getInstance());
        }
    }

    /**
     * Retries a request once with a refreshed token when the server answers 401. The new token
     * only goes on the retried request's Authorization header and is not stored, unlike in
     * TokenAuthenticator.
     */
    public class RequestInterceptor implements Interceptor {

        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // The original request always runs first; only its status code decides whether a
            // refresh is attempted.
            okhttp3.Response response = chain.proceed(request);

            // Checking mRenewToken makes a 401 that arrives while a refresh is under way come back
            // unchanged instead of starting another refresh. This includes a 401 on the refresh
            // request itself, if that request passes through this interceptor.
            if (response.code() == 401 && claimTokenRenewal()) {
                // invalid token need update
                response.close();
                // The 401 response is closed before chain.proceed is called again, because OkHttp
                // refuses a second proceed while the earlier response is still open. token stays
                // the empty string unless the refresh succeeds.
                String token = "";
                try {
                    // claimTokenRenewal set the flag before this synchronous refresh so that any
                    // interception during it sees that a renewal is in progress.
                    String refreshToken = (new TokenManager()).getRefreshToken();
                    Login.PostRefreshToken body = new Login.PostRefreshToken();
                    body.setRefreshToken(refreshToken);
                    Call<Login.Response> call = mAS.postRefreshToken(body);
                    // execute blocks the thread running this interceptor until the refresh
                    // answers. A non-2xx status, an empty body or one without a token leaves token
                    // empty.
                    retrofit2.Response<Login.Response> refreshResponse = call.execute();
                    if (refreshResponse.isSuccessful() && refreshResponse.body() != null
                            && refreshResponse.body().getToken() != null)
                        token = refreshResponse.body().getToken();
                } catch (Exception e) {
                    LogUtil.e(TAG, e.toString());
                } finally {
                    mRenewToken = false;
                }
                // The retry reuses the original request with only the Authorization header
                // replaced. After a failed refresh the header value is empty. The retry's response
                // is returned as it is, even if it is another 401.
                return chain.proceed(request.newBuilder().header("Authorization", token).build());
            }

            return response;
        }
    }

    /**
     * OkHttp calls authenticate after a 401; a non-null return value is sent as a follow-up
     * request. Unlike RequestInterceptor, this path saves the refreshed tokens through the
     * ITokenManager before retrying.
     */
    public class TokenAuthenticator implements Authenticator {

        private ITokenManager mTokenManager;

        public TokenAuthenticator(ITokenManager tokenManager) {
            mTokenManager = tokenManager;
        }

        @Override
        public Request authenticate(Route route, okhttp3.Response response) {
            Log.e(TAG, "Token invalid");

            // Stays empty unless the refresh returns a successful response with a body; a failed
            // refresh produces no follow-up request.
            String token = "";
            try {
                String refreshToken = mTokenManager.getRefreshToken();
                Login.PostRefreshToken body = new Login.PostRefreshToken();
                body.setRefreshToken(refreshToken);
                Call<Login.Response> call = mAS.postRefreshToken(body);
                if (response.request().url().equals(call.request().url()))
                    return null;
                retrofit2.Response<Login.Response> refreshResponse = call.execute();
                if (refreshResponse.isSuccessful() && refreshResponse.body() != null) {
                    // Saved before the token is read out, so the stored token and the one placed
                    // on this retry are the same.
                    mTokenManager.saveResponse(refreshResponse.body());
                    token = refreshResponse.body().getToken();
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e.toString());
            }

            Log.e(TAG, "Get new token " + (token == null || token.isEmpty() ? "failed" : "done"));
            if (token == null || token.isEmpty())
                return null;
            return response.request().newBuilder()
                    .header("Authorization", token)
                    .build();
        }
    }

    /**
     * Shared by all RequestInterceptor runs of this repository; it is true while a refresh started
     * by that interceptor is in progress.
     */
    private volatile boolean mRenewToken = false;

    private synchronized boolean claimTokenRenewal() {
        if (mRenewToken)
            return false;
        mRenewToken = true;
        return true;
    }

    /**
     * Points to this instance so NetAction.getRepo can hand the owning repository to code that
     * holds only an action.
     */
    private RestRepository mRepo;

    /**
     * Retrofit-generated service. Every request in this class goes through it and so through the
     * single client built in the constructor.
     */
    private ApiService mAS;

    /**
     * Keyed by each action's LiveData, so there is at most one entry per LiveData: adding a second
     * action with the same rx replaces the first. Removal also looks up by the action's rx.
     */
    private Map<MutableLiveData, NetAction> mActiveCalls;

    /**
     * Direct download calls still in flight, kept so they can be cancelled together; the download
     * callbacks remove each entry when its call ends.
     */
    private ArrayList<Call> mActiveDirectCalls;

    /**
     * Holds only the most recent failure from any call. Observers see the latest Throwable, not a
     * history.
     */
    private MutableLiveData<Throwable> mLastFailure = new MutableLiveData<>();

    /**
     * Starts at -1 until some call completes. After that it holds the HTTP code of the last
     * response, or 600, 408 or 999 set by RestCallback.onFailure. Whichever call finishes last
     * overwrites it, so with parallel requests it may describe a different call than the one an
     * observer is handling.
     */
    private int mNetworkStatusCode = -1;

    public RestRepository() {
        // BASIC logs request and response lines with timing, not headers or bodies.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.level(HttpLoggingInterceptor.Level.BASIC);

        // One client serves every call made through mAS, so its connection pool and dispatcher
        // limits apply across all actions together. A 401 refreshes the token: each one gets a new
        // TokenManager, which reads the account as it is saved at that moment.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .addInterceptor(new RequestInterceptor())
                .authenticator((route, response) -> new TokenAuthenticator(new TokenManager()).authenticate(route, response))
                .build();

        // Gson converts JSON bodies to and from the model classes. Calls typed as ResponseBody, as
        // the downloads are, are handled by Retrofit's built-in converter instead.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(com.mirodex.store.ntxcalendar.Constant.SERVER_BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();
        mAS = retrofit.create(ApiService.class);

        mActiveCalls = new HashMap<>();
        mActiveDirectCalls = new ArrayList<>();

        mRepo = this;
    }

    /**
     * The direct-call registry methods synchronize on the repository because the download worker
     * and the Retrofit callbacks touch the list from different threads.
     */
    public synchronized void activeDirectCall_add(Call direct_call){
        mActiveDirectCalls.add(direct_call);
    }

    public synchronized void activeDirectCall_remove(Call direct_call){
        mActiveDirectCalls.remove(direct_call);
    }

    /**
     * Cancels every registered call but leaves the entries in place; each entry is removed when
     * its call's onFailure runs activeDirectCall_remove.
     */
    public synchronized void activeDirectCall_removeAll(){
        for (Call direct_call : mActiveDirectCalls) {
            direct_call.cancel();
        }
    }

    /**
     * Registers v under its LiveData so activeCall_removeAll can cancel it. Register only after
     * run, because cancelling goes through the call that run stores.
     */
    public synchronized void activeCall_add(NetAction v){
        mActiveCalls.put(v.rx, v);
    }

    /**
     * Returns the action stored under v.rx, which may be a different action sharing that LiveData,
     * or null if none was stored.
     */
    public synchronized NetAction activeCall_remove(NetAction v){
        NetAction removed = mActiveCalls.remove(v.rx);
        LogUtil.i(TAG, "activeCall_remove : size=" + mActiveCalls.size());
        return removed;
    }

    /**
     * Each cancel stops the Retrofit call and sets the action's LiveData to null at once, so this
     * must run on the main thread, as LiveData.setValue requires. The map is cleared after the
     * loop rather than during it, which avoids a ConcurrentModificationException.
     */
    public synchronized void activeCall_removeAll(){
        for (Map.Entry<MutableLiveData, NetAction> entry : mActiveCalls.entrySet()) {
            MutableLiveData k = entry.getKey();
            NetAction v = entry.getValue();
            v.cancel();
        }
        mActiveCalls.clear();
    }

    public int getNetworkStatusCode(){
        return mNetworkStatusCode;
    }

    /**
     * Exposed read-only so that updates only come through setLastFailure.
     */
    public LiveData<Throwable> getLastFailure() {
        return mLastFailure;
    }

    /**
     * Uses setValue, not postValue, so callers must be on the main thread; on Android, Retrofit
     * delivers enqueue callbacks there by default.
     */
    private void setLastFailure(Throwable t) {
        mLastFailure.setValue(t);
    }

    /**
     * Callback shared by every NetAction: it records the status code, then passes the body to the
     * action's LiveData. Observers get null both for HTTP errors and for network failures. To tell
     * them apart they must read getNetworkStatusCode or getLastFailure.
     */
    class RestCallback<T> implements Callback<T>{

        MutableLiveData<T> rx;

        public RestCallback(MutableLiveData<T> rx) {
            this.rx = rx;
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            // Set before postValue, so an observer reacting to the posted value already sees this
            // call's code.
            mNetworkStatusCode = response.code();
            // Retrofit gives a null body for non-2xx responses, so a 404 posts null with
            // mNetworkStatusCode 404. postValue delivers on the main thread later. If two values
            // are posted before delivery, observers receive only the newer one.
            rx.postValue(response.body());
        }

        /**
         * Called when a network exception occurred talking to the server or when an unexpected
         * exception occurred creating the request or processing the response.
         */
        @Override
        public void onFailure(Call<T> call, Throwable t) {
            // Recorded before the status code and the null value, so the failure is kept even
            // after the LiveData value is replaced.
            setLastFailure(t);
            LogUtil.e(TAG, "onFailure : " + t.toString() + "\t" + "Msg[" + t.getMessage() + "]\tCause[" + t.getCause() + "]");
            // ConnectException is tested first and SocketTimeoutException second; all other
            // failures get 999. That includes the IOException Retrofit reports for a cancelled
            // call, so NetAction.cancel later leads here and posts null again with code 999.
            if (t instanceof ConnectException) {
                mNetworkStatusCode = 600;
                LogUtil.e(TAG, "onFailure : got ConnectException !");
            } else if (t instanceof SocketTimeoutException) {
                mNetworkStatusCode = 408;
                LogUtil.e(TAG, "onFailure : got IOException !");
            }else{
                mNetworkStatusCode = 999;
            }
            rx.postValue(null);
        }
    }

    /**
     * Base class for the enqueue-style requests. Subclasses store parameters in setup methods, and
     * run builds the Retrofit call, enqueues it with a RestCallback bound to rx and stores it. The
     * expected order is factory, setup, run; cancel uses the stored call, so it belongs after run.
     */
    abstract class NetAction<T>{
        protected Call<T> call;
        protected MutableLiveData<T> rx;
        private Object userObj;

        private NetAction(MutableLiveData<T> rx) {
            this.rx = rx;
        }

        public void setCall(Call<T> call) {
            this.call = call;
        }

        public Call<T> getCall() {
            return call;
        }

        /**
         * Cancels the network call and sets rx to null at once on the calling thread, which must
         * be the main thread for setValue.
         */
        public void cancel(){
            call.cancel();
            rx.setValue(null);
        }

        public RestRepository getRepo() { return mRepo; }
        /**
         * getResponse exposes the LiveData passed to the factory. getResponseValue returns its
         * last delivered value, which lags behind a postValue until the main thread has run.
         */
        public LiveData<T> getResponse(){ return rx; }
        public T getResponseValue(){ return rx.getValue(); }

        /**
         * Holds any object the caller attaches to the action; only these two accessors use it.
         */
        public Object getUserObj() {
            return userObj;
        }

        public void setUserObj(Object userObj) {
            this.userObj = userObj;
        }

        public abstract void run();
    }

    /**
     * All factories follow one rule: a null LiveData returns a null action instead of throwing, so
     * callers must check the result before calling setup.
     */
    public NetSignUp createInstance_signUp(MutableLiveData<SignUp.Response> userInputRx){
        return userInputRx != null ? new NetSignUp(userInputRx) : null;
    }

    public NetLogin createInstance_login(MutableLiveData<Login.Response> userInputRx){
        return userInputRx != null ? new NetLogin(userInputRx) : null;
    }

    public NetCheckAuthCode createInstance_checkAuthCode(MutableLiveData<AuthCode.Response> userInputRx) {
        return userInputRx != null ? new NetCheckAuthCode(userInputRx) : null;
    }

    public NetCategory createInstance_category(MutableLiveData<Category.Response> userInputRx) {
        return userInputRx != null ? new NetCategory(userInputRx) : null;
    }

    public NetPackageList createInstance_packageList(MutableLiveData<PackageList.Response> userInputRx) {
        return userInputRx != null ? new NetPackageList(userInputRx) : null;
    }

    public NetPackagePid createInstance_package_pid(MutableLiveData<Package.Response> userInputRx) {
        return userInputRx != null ? new NetPackagePid(userInputRx) : null;
    }

    public NetPackagePidSvg createInstance_package_pid_svg(MutableLiveData<Package.SvgResponse> userInputRx) {
        return userInputRx != null ? new NetPackagePidSvg(userInputRx) : null;
    }

    public NetCommon createInstance_netCommon(MutableLiveData<Common.Response> userInputRx) {
        return userInputRx != null ? new NetCommon(userInputRx) : null;
    }

    public NetCartCheckout createInstance_cartCheckout(MutableLiveData<Checkout.Response> userInputRx){
        return userInputRx !=null ? new NetCartCheckout(userInputRx) : null;
    }

    public NetCartListProduct createInstance_cartListProduct(MutableLiveData<Cart.Response> userInputRx){
        return userInputRx !=null ? new NetCartListProduct(userInputRx) : null;
    }

    public NetLoveList createInstance_loveList(MutableLiveData<Love.Response> userInputRx) {
        return userInputRx !=null ? new NetLoveList(userInputRx) : null;
    }

    public NetCalendarSetting createInstance_calendarSetting(MutableLiveData<Setting.Response> userInputRx) {
        return userInputRx !=null ? new NetCalendarSetting(userInputRx) : null;
    }

    public NetAskDeviceImage createInstance_askDeviceImage(MutableLiveData<Setting.ResponseImage> userInputRx) {
        return userInputRx !=null ? new NetAskDeviceImage(userInputRx) : null;
    }

    public NetCalendarByPid createInstance_calendarByPid(MutableLiveData<CalendarByPid.Response> userInputRx) {
        return userInputRx !=null ? new NetCalendarByPid(userInputRx) : null;
    }

    public NetCalendarGetAll createInstance_calendarGetAll(MutableLiveData<CalendarAll.Response> userInputRx) {
        return userInputRx !=null ? new NetCalendarGetAll(userInputRx) : null;
    }

    public NetCalendarPreviewByPid createInstance_calendarPreviewByPid(MutableLiveData<CalendarPreviewByPid.Response> userInputRx) {
        return userInputRx !=null ? new NetCalendarPreviewByPid(userInputRx) : null;
    }

    public NetCalendarByCtype createInstance_calendarByCtype(MutableLiveData<CalendarAll.Response> userInputRx){
        return userInputRx != null ? new NetCalendarByCtype(userInputRx) : null;
    }

    public NetLanrifenPayments createInstance_lanrifenPayments(MutableLiveData<LanriFenPayments.Response> userInputRx){
        return userInputRx != null ? new NetLanrifenPayments(userInputRx) : null;
    }

    public NetGetEventFlags createInstance_getEventFlags(MutableLiveData<EventFlags.Response> userInputRx){
        return userInputRx != null ? new NetGetEventFlags(userInputRx) : null;
    }

    public NetGetCoupons createInstance_getCoupons(MutableLiveData<Coupons.Response> userInputRx){
        return userInputRx != null ? new NetGetCoupons(userInputRx) : null;
    }

    public NetGetCalendarsByCoupon createInstance_getCalendarsByCoupon(MutableLiveData<CouponCalendars.Response> userInputRx){
        return userInputRx != null ? new NetGetCalendarsByCoupon(userInputRx) : null;
    }

    public NetGetOrders createInstance_getOrders(MutableLiveData<Orders.Response> userInputRx){
        return userInputRx != null ? new NetGetOrders(userInputRx) : null;
    }

    public NetGetOrderDetail createInstance_getOrderDetail(MutableLiveData<OrderDetail.Response> userInputRx){
        return userInputRx != null ? new NetGetOrderDetail(userInputRx) : null;
    }

    public NetGetFonts createInstance_getFonts(MutableLiveData<Fonts.Response> userInputRx){
        return userInputRx != null ? new NetGetFonts(userInputRx) : null;
    }

    public NetGetFontUrl createInstance_getFontUrl(MutableLiveData<FontUrl.Response> userInputRx){
        return userInputRx != null ? new NetGetFontUrl(userInputRx) : null;
    }

    public NetGetAds createInstance_getAds(MutableLiveData<Ads.Response> userInputRx){
        return userInputRx != null ? new NetGetAds(userInputRx) : null;
    }

    public NetGetOTA createInstance_getOTA(MutableLiveData<OTA.Response> userInputRx){
        return userInputRx != null ? new NetGetOTA(userInputRx) : null;
    }

    public NetCloseAccountReasons createInstance_closeAccountReasons(MutableLiveData<CloseAccountReasons.Response> userInputRx){
        return userInputRx != null ? new NetCloseAccountReasons(userInputRx) : null;
    }

    /**
     * The only factory without a LiveData, because this action returns its result through
     * getResponseBody.
     */
    public NetDownloadFileDirectly createInstance_downloadFileDirectly(){
        return new NetDownloadFileDirectly();
    }

    public NetDownloadFile createInstance_downloadFile(MutableLiveData<ResponseBody> userInputRx) {
        return userInputRx != null ? new NetDownloadFile(userInputRx) : null;
    }

    public NetGetDeviceLastId createInstance_getDeviceLastId(MutableLiveData<LinkedDevice.Response> userInputRx){
        return userInputRx != null ? new NetGetDeviceLastId(userInputRx) : null;
    }

    /**
     * Returns a cold Single: nothing is sent until someone subscribes, and each subscription
     * enqueues a new upload. Every HTTP response, error codes included, arrives through onSuccess;
     * only transport failures reach onError. mNetworkStatusCode and mLastFailure are not touched.
     */
    public Single<Response<ResponseBody>> uploadAppLog(final String authorization, final AppLog requestBody) {
        return Single.create(new SingleOnSubscribe<Response<ResponseBody>>() {
            @Override
            public void subscribe(SingleEmitter<Response<ResponseBody>> e) throws Exception {
                Call<ResponseBody> call =  mAS.uploadAppLog(authorization, requestBody);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        e.onSuccess(response);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        e.onError(t);
                    }
                });
            }
        });
    }

    /**
     * Works like uploadAppLog, but the refresh body also carries the device string, which the
     * interceptor and authenticator paths do not set. The subscriber gets the raw Response and
     * must store any new tokens itself.
     */
    public Single<Response<Login.Response>> refreshToken(final String refreshToken, final String device) {
        return Single.create(new SingleOnSubscribe<Response<Login.Response>>() {
            @Override
            public void subscribe(SingleEmitter<Response<Login.Response>> e) throws Exception {
                Login.PostRefreshToken body = new Login.PostRefreshToken();
                body.setRefreshToken(refreshToken);
                body.setDevice(device);
                Call<Login.Response> call = mAS.postRefreshToken(body);
                call.enqueue(new Callback<Login.Response>() {
                    @Override
                    public void onResponse(Call<Login.Response> call, Response<Login.Response> response) {
                        e.onSuccess(response);
                    }

                    @Override
                    public void onFailure(Call<Login.Response> call, Throwable t) {
                        e.onError(t);
                    }
                });
            }
        });
    }

    /**
     * The sign-up body takes a list of entries, so setup wraps the one email, username and
     * password in a one-element list.
     */
    public class NetSignUp extends NetAction<SignUp.Response> {

        private SignUp.RequestBody mSendData;

        private NetSignUp(MutableLiveData<SignUp.Response> rx) {
            super(rx);
        }

        public void setup(String email, String username, String password) {
            SignUp.PJson elem = new SignUp.PJson(email, username, password);
            ArrayList<SignUp.PJson> dataList = new ArrayList<>();
            dataList.add(elem);
            mSendData = new SignUp.RequestBody(dataList);
        }

        @Override
        public void run() {
            Call<SignUp.Response> call = mAS.postSignUp(mSendData);
            call.enqueue(new RestCallback<>(rx));
            setCall(call);
        }
    }

    /**
     * Without setup, mSendData stays null and run performs a guest login. Calling setup switches
     * the same action to a credential login carrying email, password and sn.
     */
    public class NetLogin extends NetAction<Login.Response> {

        private Login.RequestBody mSendData = null;

        private NetLogin(MutableLiveData<Login.Response> rx) {
            super(rx);
        }

        public void setup(String email, String password, String sn) {
            mSendData = new Login.RequestBody(email, password, sn);
        }

        @Override
        public void run() {

            Call<Login.Response> call;
            // The guest request sends only the fixed platform string.
            if (mSendData == null)
                call = mAS.getGuestLogin("Android"); // guest login
            else
                call = mAS.postLogin(mSendData);

            call.enqueue(new RestCallback<>(rx));
            setCall(call);
        }
    }

    /**
     * mAuthCode defaults to the empty string, so run without setup still sends a request, with an
     * empty code.
     */
    public class NetCheckAuthCode extends NetAction<AuthCode.Response> {

        String mAuthCode = "";

        public NetCheckAuthCode(MutableLiveData<AuthCode.Response> rx) {
            super(rx);
        }

        public void setup(String authCode) {
            mAuthCode = authCode;
        }

        @Override
        public void run() {
            Call<AuthCode.Response> call = mAS.getCheckAuthCode(mAuthCode);
            call.enqueue(new RestCallback<>(rx));
            setCall(call);
        }
    }

    /**
     * mAuthToken stays null until setup and is passed to getCategory unchanged.
     */
    public class NetCategory extends NetAction<Category.Response> {

        String mAuthToken = null;

        private NetCategory(MutableLiveData<Category.Response> rx) {
            super(rx);
        }

        public void setup(String autoToken) {
            mAuthToken = autoToken;
        }

        @Override
        public void run() {
            Call<Category.Response> call = mAS.getCategory(mAuthToken);
            call.enqueue(new RestCallback<>(rx));
            setCall(call);
        }
    }

    /**
     * Picks which package-list endpoint NetPackageList.run calls; each setup method sets its own
     * value.
     */
    enum PackageList_runType {
        get_by_keyword,
        get_by_category_id
    };

    /**
     * Both setup methods overwrite the shared paging fields and runType, so the last one called
     * decides the request. Fields set only by the other method, such as keyword or id, stay in
     * place but are not used.
     */
    public class NetPackageList extends NetAction<PackageList.Response> {

        String auth;
        String keyword;
        String id;
        int row;
        int page;
        String orderflag;
        PackageList_runType runType = null;

        private NetPackageList(MutableLiveData<PackageList.Response> rx) {
            super(rx);
        }

        public void setup_getByCategoryId(String auth, String id, int row, int page, String orderflag) {
            this.auth = auth;
            this.id = id;
            this.row = row;
            this.page = page;
            this.orderflag = orderflag;
            this.runType = PackageList_runType.get_by_category_id;
        }

        public void setup_getByKeyword(String auth, String keyword, int row, int page, String orderflag) {
            this.auth = auth;
            this.keyword = keyword;
            this.row = row;
            this.page = page;
            this.orderflag = orderflag;
            this.runType = PackageList_runType.get_by_keyword;
        }

        public PackageList_runType getRunType() {return this.runType;}

        @Override
        public void run() {
            Call<PackageList.Response> call;
            // If runType is null because no setup ran, run logs and returns without enqueuing, so
            // rx never gets a value and no call is stored.
            if (PackageList_runType.get_by_category_id == runType){
                call = mAS.getPackageListByCategoryId(auth, id, row, page, orderflag);
            }else if (PackageList_runType.get_by_keyword == runType){
                call = mAS.getPackageListByKeyword(auth, keyword, row, page, orderflag);
            }else{
                LogUtil.e(TAG, "NetPackageList.run() - invalid get package list type !");
                return;
            }
            call.enqueue(new RestCallback<>(rx));
            setCall(call);
        }
    }

    /**
     * pid is kept after run, so a result handler can read through getPid which product was
     * requested.
     */
    public class NetPackagePid extends NetAction<Package.Response> {

        String auth;
        Integer pid;

        private NetPackagePid(MutableLiveData<Package.Response> rx) {
            super(rx);
        }

        public void setup(String auth, Integer pid) {
            this.auth = auth;
            this.pid = pid;
        }

        public Integer getPid() {
            return pid;
        }

        @Override
        public void run() {
            Call<Package.Response> call = mAS.get_package_pid(auth, pid);
            call.enqueue(new RestCallback<>(rx));
            setCall(call);
        }
    }

    /**
     * getPid and getSvgIdx let a result handler match a response to the product and image index
     * that were requested.
     */
    public class NetPackagePidSvg extends NetAction<Package.SvgResponse> {

        String auth;
        Integer pid;
        Integer svgIdx;

        private NetPackagePidSvg(MutableLiveData<Package.SvgResponse> rx) {
            super(rx);
        }

        public void setup(String auth, Integer pid, Integer svgIdx) {
            this.auth = auth;
            this.pid = pid;
            this.svgIdx = svgIdx;
        }

        public Integer getPid() {
            return pid;
        }
        public Integer getSvgIdx() {
            return svgIdx;
        }

        @Override
        public void run() {
            Call<Package.SvgResponse> call = mAS.get_package_pid_svg(auth, pid, svgIdx);
            call.enqueue(new RestCallback<>(rx));
            setCall(call);
        }
    }

    /**
     * Each value names one request NetCommon can send, all with the Common.Response result type. A
     * setup method sets the value and run dispatches on it.
     */
    enum Common_RunType {
        device_link,
        device_unlink,
        check_product_available,
        set_disable_schedule,
        set_enable_schedule,
        cart_add_product,
        cart_del_product,
        cart_del_invalids,
        re_email,
        lostPwd,
        resetPwd,
        modifyPwd,
        modifyUsername,
        love_add,
        love_delete,
        set_deviceImage,
        use_coupon,
        orderAtmInfo,
        closeAccount,
        getLastId
    };

    /**
     * One action type for many requests. Its fields are the union of all their parameters, and
     * each setup sets only its own subset plus runType. Values from an earlier setup on the same
     * object stay in place, so reusing an instance relies on the new setup covering every field
     * its branch reads.
     */
    public class NetCommon extends NetAction<Common.Response> {

        Common_RunType runType;
        String auth;

        String sn;

        Integer pid;
        String monthID;
        ArrayList<Integer> months;

        String email;

        String password;
        String newpassword;

        String username;

        ArrayList<Calendar.PJson> aryCalendarPJson;

        String couponID;
        String couponCode;
        String orderNo; // 訂單序號
        String expireDate; // 帳號有效期(yyyyMMdd)
        String bankCode; // 銀行代碼
        String vAccount; // 虛擬帳號

        String memo;
        String itemID;


        private NetCommon(MutableLiveData<Common.Response> rx) {
            super(rx);
        }

        public void setup_setLinkDevice(String auth, String sn) {
            this.auth = auth;
            this.sn = sn;
            this.runType = Common_RunType.device_link;
        }

        public void setup_setUnlinkDevice(String auth, String sn) {
            this.auth = auth;
            this.sn = sn;
            this.runType = Common_RunType.device_unlink;
        }

        // check the monthly product available
        public void setup_checkProductAvailable(String auth, Integer pid, String monthID) {
            this.auth = auth;
            this.pid = pid;
            this.monthID = monthID;
            this.runType = Common_RunType.check_product_available;
        }

        // to disable the device schedule
        public void setup_setDisableSchedule(String auth) {
            this.auth = auth;
            this.runType = Common_RunType.set_disable_schedule;
        }

        // to enable the device schedule
        public void setup_setEnableSchedule(String auth) {
            this.auth = auth;
            this.runType = Common_RunType.set_enable_schedule;
        }

        // to add the product to the cart
        public void setup_cartAddProduct(String auth, Integer pid, ArrayList<Integer> months) {
            this.auth = auth;
            this.pid = pid;
            this.months = months;
            this.runType = Common_RunType.cart_add_product;
        }

        // to delete the product from the cart
        public void setup_cartDeleteProduct(String auth, Integer pid, String monthID) {
            this.auth = auth;
            this.pid = pid;
            this.monthID = monthID;
            this.runType = Common_RunType.cart_del_product;
        }

        // to delete the invalid items from the cart
        public void setup_cartDeleteInvalids(String auth) {
            this.auth = auth;
            this.runType = Common_RunType.cart_del_invalids;
        }


        public void setup_reEmail(String email) {
            this.email = email;
            this.runType = Common_RunType.re_email;
        }

        public void setup_lostPwd(String email) {
            this.email = email;
            this.runType = Common_RunType.lostPwd;
        }

        public void setup_resetPwd(String auth, String password) {
            this.auth = auth;
            this.password = password;
            this.runType = Common_RunType.resetPwd;
        }

        public void setup_modifyPwd(String auth, String curPWD, String newPWD) {
            this.auth = auth;
            this.password = curPWD;
            this.newpassword = newPWD;
            this.runType = Common_RunType.modifyPwd;
        }

        public void setup_modifyUsername(String auth, String newUsername) {
            this.auth = auth;
            this.username = newUsername;
            this.runType = Common_RunType.modifyUsername;
        }

        public void setup_loveAdd(String auth, Integer pid) {
            this.auth = auth;
            this.pid = pid;
            this.runType = Common_RunType.love_add;
        }

        public void setup_loveDelete(String auth, Integer pid) {
            this.auth = auth;
            this.pid = pid;
            this.runType = Common_RunType.love_delete;
        }

        public void setup_setDeviceImage(String auth, ArrayList<Calendar.PJson> jsons) {
            this.auth = auth;
            this.aryCalendarPJson = jsons;
            this.runType = Common_RunType.set_deviceImage;
        }

        public void setup_useCoupon(String auth, String couponID, String couponCode, Integer pid){
            this.auth = auth;
            // A null or empty coupon ID is sent as "0" and a null code as "", so both values are
            // always present. For example, couponID "" with code "ABC" sends ID "0" and code
            // "ABC".
            this.couponID = couponID == null || couponID.length() == 0 ? "0" : couponID;
            this.couponCode = couponCode == null ? "" : couponCode;
            this.pid = pid;
            this.runType = Common_RunType.use_coupon;
        }

        public void setup_orderAtmInfo(String auth, String orderNo, String expireDate, String bankCode, String vAccount) {
            this.auth = auth;
            this.orderNo = orderNo;
            this.expireDate = expireDate;
            this.bankCode = bankCode;
            this.vAccount = vAccount;
            this.runType = Common_RunType.orderAtmInfo;
        }

        public void setup_closeAccount(String auth, String memo, String itemID) {
            this.auth = auth;
            this.memo = memo;
            this.itemID = itemID;
            this.runType = Common_RunType.closeAccount;
        }

        public void setup_getLastId(String auth) {
            this.auth = auth;
            this.runType = Common_RunType.getLastId;
        }

        @Override
        public void run() {

            Call<Common.Response> call;

            // Request bodies are built here at run time, so they reflect the field values when run
            // is called, not when setup was called.
            if (runType == Common_RunType.device_link) {
                Link.RequestBody data = new Link.RequestBody(sn);
                call = mAS.postLinkDevice(auth, data);
            } else if (runType == Common_RunType.device_unlink) {
                Link.RequestBody data = new Link.RequestBody(sn);
                call = mAS.postUnlinkDevice(auth, data);
            } else if (runType == Common_RunType.check_product_available) {
                call = mAS.get_available_pid(auth, pid, monthID);
            } else if (runType == Common_RunType.set_disable_schedule){
                call = mAS.get_disableSchedule(auth);
            } else if (runType == Common_RunType.set_enable_schedule){
                call = mAS.get_enableSchedule(auth);
            } else if (runType == Common_RunType.cart_add_product){
                // The months list is turned into one string by Utility.makeMonthsIntList. The
                // single product entry is then wrapped in a one-element list, because
                // Cart.RequestBody takes a list.
                String mons = Utility.makeMonthsIntList(months);
                Cart.PJson data = new Cart.PJson(pid, mons);
                ArrayList<Cart.PJson> aryData = new ArrayList<>();
                aryData.add(data);
                Cart.RequestBody rbody = new Cart.RequestBody(aryData);
                call = mAS.post_cart_add(auth, rbody);
            } else if (runType == Common_RunType.cart_del_product){
                // Deletion names the cart item by pid and a single monthID, whereas the add branch
                // takes a list of months.
                Cart.PJsonDelete data = new Cart.PJsonDelete(pid, monthID);
                ArrayList<Cart.PJsonDelete> aryData = new ArrayList<>();
                aryData.add(data);
                Cart.RequestBodyDelete rbodyDel = new Cart.RequestBodyDelete(aryData);
                call = mAS.delete_cart(auth, rbodyDel);
            } else if (runType == Common_RunType.cart_del_invalids){
                call = mAS.delete_invalidsInCart(auth);
            } else if (runType == Common_RunType.re_email) {
                // re_email and lostPwd build the same body type holding only the email, and
                // neither sends auth.
                ReEmail.RequestBody body = new ReEmail.RequestBody(email);
                call = mAS.postReEmail(body);
            } else if (runType == Common_RunType.lostPwd) {
                ReEmail.RequestBody body = new ReEmail.RequestBody(email);
                call = mAS.postLostPwd(body);
            } else if (runType == Common_RunType.resetPwd) {
                // resetPwd sends only password. modifyPwd sends password as the current value and
                // newpassword as the replacement, as setup_modifyPwd stored them.
                ResetPassword.RequestBody body = new ResetPassword.RequestBody(password);
                call = mAS.postResetPassword(auth, body);
            } else if (runType == Common_RunType.modifyPwd) {
                ModifyPassword.RequestBody body = new ModifyPassword.RequestBody(password, newpassword);
                call = mAS.postModifyPassword(auth, body);
            } else if (runType == Common_RunType.modifyUsername) {
                // Wrapped in a one-element list because the request body takes a list of entries.
                ModifyUsername.PJson data = new ModifyUsername.PJson(username);
                ArrayList<ModifyUsername.PJson> aryData = new ArrayList<>();
                aryData.add(data);
                ModifyUsername.RequestBody body = new ModifyUsername.RequestBody(aryData);
                call = mAS.postModifyUsername(auth, body);
            } else if (runType == Common_RunType.love_add) {
                call = mAS.get_loveAdd(auth, pid);
            } else if (runType == Common_RunType.love_delete) {
                call = mAS.delete_love(auth, pid);
            } else if (runType == Common_RunType.set_deviceImage) {
                Calendar.RequestBody body = new Calendar.RequestBody(aryCalendarPJson);
                call = mAS.post_setDeviceImage(auth, body);
            } else if (runType == Common_RunType.use_coupon) {
                call = mAS.useCoupon(auth, couponID, couponCode, pid);
            } else if (runType == Common_RunType.orderAtmInfo) {
                OrderAtmInfo.PJson data = new OrderAtmInfo.PJson(orderNo,expireDate, bankCode,vAccount);
                ArrayList<OrderAtmInfo.PJson> aryData = new ArrayList<>();
                aryData.add(data);
                OrderAtmInfo.RequestBody body = new OrderAtmInfo.RequestBody(aryData);
                call = mAS.post_orderAtmInfo(auth, body);
            } else if (runType == Common_RunType.closeAccount) {
                CloseAccount.PJson data = new CloseAccount.PJson(itemID, memo);
                ArrayList<CloseAccount.PJson> aryData = new ArrayList<>();
                aryData.add(data);
                CloseAccount.RequestBody body = new CloseAccount.RequestBody(aryData);
                call = mAS.post_closeAccount(auth, body);
            } else{
                // Any runType without a branch above, including null when no setup ran, ends here
                // with no request, so rx gets no value.
                LogUtil.e(TAG, "NetCommon.run : invalid run type.");
                return;
            }

            call.enqueue(new RestCallback<>(rx));
            setCall(call);
        }
    }

    /**
     * The checkout body comes from the caller and only its reference is kept, so changes the
     * caller makes to it before run are sent.
     */
    public class NetCartCheckout extends NetAction<Checkout.Response> {

        String auth;
        Checkout.RequestBody body;

        private NetCartCheckout(MutableLiveData<Checkout.Response> rx) {
            super(rx);
        }

        public void setup(String auth, Checkout.RequestBody body) {
            this.auth = auth;
            this.body = body;
        }

        @Override
        public void run() {
            Call<Checkout.Response> call = mAS.checkoutNew(auth, body);
            call.enqueue(new RestCallback<>(rx));
            setCall(call);
        }
    }

    public class NetCartListProduct extends NetAction<Cart.Response> {

        String auth;

        private NetCartListProduct(MutableLiveData<Cart.Response> rx) {
            super(rx);
        }

        /**
         * The token is the only parameter; the cart listing takes no paging values.
         */
        public void setup(String auth) {
            this.auth = auth;
        }

        @Override
        public void run() {
            Call<Cart.Response> call = mAS.get_cart(auth);
            call.enqueue(new RestCallback<>(rx));
            setCall(call);
        }
    }

    public class NetLoveList extends NetAction<Love.Response> {

        String auth;
        int row;
        int page;

        private NetLoveList(MutableLiveData<Love.Response> rx) {
            super(rx);
        }

        /**
         * Paging values are stored as given and used only when run builds the call.
         */
        public void setup(String auth, int row, int page) {
            this.auth = auth;
            this.row = row;
            this.page = page;
        }

        @Override
        public void run() {
            Call<Love.Response> call = mAS.get_loveList(auth, page, row);
            call.enqueue(new RestCallback<>(rx));
            setCall(call);
        }
    }

    public class NetCalendarSetting extends NetAction<Setting.Response> {

        String auth;

        private NetCalendarSetting(MutableLiveData<Setting.Response> rx) {
            super(rx);
        }

        /**
         * Only the token is kept; the settings request has no other parameters.
         */
        public void setup(String auth) {
            this.auth = auth;
        }

        @Override
        public void run() {
            Call<Setting.Response> call = mAS.get_setting(auth);
            call.enqueue(new RestCallback<>(rx));
            setCall(call);
        }
    }

    /**
     * Requests an image for one device slot. sort is the 1-based form of the image index. With no
     * schedule, no job list is sent and today's day of month is used; otherwise the daily jobs are
     * sent with the schedule date's day of month.
     */
    public class NetAskDeviceImage extends NetAction<Setting.ResponseImage> {

        String auth;
        int sort;
        ArrayList<Setting.Schedule> schedules;
        String jobDay;

        private NetAskDeviceImage(MutableLiveData<Setting.ResponseImage> rx) {
            super(rx);
        }

        public Device.ImageId getImageId(){
            // Reverses the +1 applied in setup: an imageId with index 2 is stored as sort 3 and
            // read back through getByIndex(2).
            return Device.ImageId.getByIndex(sort-1);
        }

        public void setup(String auth, Device.Schedule deviceSchedule, Device.ImageId imageId) {
            this.auth = auth;
            this.sort = imageId.getIndex()+1;
            if (deviceSchedule == null) {
                this.schedules = null;
                // A Joda LocalDate built from an instant uses the default time zone, so the day
                // follows local time; on the 7th, jobDay becomes "7".
                int day = new LocalDate(System.currentTimeMillis()).getDayOfMonth();
                this.jobDay = Integer.toString(day);
            }else{
                ArrayList<Setting.Schedule> aryDailyShedule = new ArrayList<>();
                // Each job pair becomes one Setting.Schedule, with first and second passed in that
                // order.
                for (Pair<String, String> pair : deviceSchedule.getJobList()) {
                    Setting.Schedule schedule = new Setting.Schedule(pair.first, pair.second);
                    aryDailyShedule.add(schedule);
                }
                ArrayList<Integer> aryMonthSchedule = new ArrayList<>();
                aryMonthSchedule.add( getDayOfMonth(deviceSchedule.getDate()) );
                this.schedules = aryDailyShedule;
                this.jobDay = "";
                // Joins the days with commas, then strips the trailing comma: with the single day
                // added above, 15 gives "15," and then "15". The count check keeps substring from
                // running on an empty string, where it would throw.
                int nCnt = aryMonthSchedule.size();
                if (nCnt > 0) {
                    for (int i=0 ; i<nCnt ; i++) {
                        jobDay += "" + aryMonthSchedule.get(i) + ",";
                    }
                    jobDay = jobDay.substring(0, jobDay.length()-1);
                }
            }
        }

        /**
         * Converts with the default time zone, the same as the no-schedule branch, so both paths
         * produce a local day of month.
         */
        private int getDayOfMonth(long ms) {
            LocalDate date = new LocalDate(ms);
            return date.getDayOfMonth();
        }

        private String getHourMin(long ms) {
            String hourMin = QueryCalendarEvents.getDateTime(ms, "HH:mm");
            return hourMin;
        }

        @Override
        public void run() {
            // The body is built from whatever setup left, so schedules is null when setup received
            // no device schedule.
            Setting.RequestBody body = new Setting.RequestBody(schedules, jobDay, sort);
            Call<Setting.ResponseImage> call = mAS.post_askDeviceImage(auth, body);
            call.enqueue(new RestCallback<>(rx));
            setCall(call);
        }
    }

    public class NetCalendarByPid extends NetAction<CalendarByPid.Response> {

        String auth;
        int pid;

        private NetCalendarByPid(MutableLiveData<CalendarByPid.Response> rx) {
            super(rx);
        }

        /**
         * pid is a primitive int, so it is 0 if run is called without setup.
         */
        public void setup(String auth, int pid) {
            this.auth = auth;
            this.pid = pid;
        }

        @Override
        public void run() {
            Call<CalendarByPid.Response> call = mAS.get_calendarByPid(auth, pid);
            call.enqueue(new RestCallback<>(rx));
            setCall(call);
        }
    }

    public class NetCalendarGetAll extends NetAction<CalendarAll.Response> {

        String auth;
        int row;
        int page;
        String keyword;

        private NetCalendarGetAll(MutableLiveData<CalendarAll.Response> rx) {
            super(rx);
        }

        /**
         * page and row are stored in the order setup receives them and passed on in that same
         * order, with keyword last.
         */
        public void setup(String auth, int page, int row, String keyword) {
            this.auth = auth;
            this.page = page;
            this.row = row;
            this.keyword = keyword;
        }

        @Override
        public void run() {
            Call<CalendarAll.Response> call = mAS.get_calendarGetAll(auth, page, row, keyword);
            call.enqueue(new RestCallback<>(rx));
            setCall(call);
        }
    }

    public class NetCalendarPreviewByPid extends NetAction<CalendarPreviewByPid.Response> {

        String auth;
        int row;
        int page;
        int pid;

        private NetCalendarPreviewByPid(MutableLiveData<CalendarPreviewByPid.Response> rx) {
            super(rx);
        }

        public void setup(String auth, int page, int row, int pid) {
            this.auth = auth;
            this.page = page;
            this.row = row;
            this.pid = pid;
        }

        @Override
        public void run() {
            // pid goes before page and row in the service call, although setup takes it last.
            Call<CalendarPreviewByPid.Response> call = mAS.get_calendarPreviewByPid(auth, pid, page, row);
            call.enqueue(new RestCallback<>(rx));
            setCall(call);
        }
    }

    public class NetCalendarByCtype extends NetAction<CalendarAll.Response> {
        String auth;
        String ctype;
        String keyword;
        String fixdate;
        Integer page;
        Integer row;
        Integer addUnit;

        private NetCalendarByCtype(MutableLiveData<CalendarAll.Response> rx) {
            super(rx);
        }

        /**
         * The numeric fields are boxed Integers, so a null passed to setup reaches the service
         * call as null rather than a default number.
         */
        public void setup(String auth, String ctype, Integer addUnit, String fixdate, Integer page, Integer row, String keyword) {
            this.auth = auth;
            this.ctype = ctype;
            this.addUnit = addUnit;
            this.fixdate = fixdate;
            this.page = page;
            this.row = row;
            this.keyword = keyword;
        }

        @Override
        public void run() {
            Call<CalendarAll.Response> call = mAS.get_calendarByCtype(auth, ctype, addUnit, fixdate, page, row, keyword);
            call.enqueue(new RestCallback<>(rx));
            setCall(call);
        }
    }

    public class NetLanrifenPayments extends NetAction<LanriFenPayments.Response> {

        String authToken = null;

        private NetLanrifenPayments(MutableLiveData<LanriFenPayments.Response> rx) {
            super(rx);
        }

        /**
         * The token is the only value kept and is passed on unchanged.
         */
        public void setup(String autoToken) {
            this.authToken = autoToken;
        }

        @Override
        public void run() {
            Call<LanriFenPayments.Response> call = mAS.get_lanrifenPayments(authToken);
            call.enqueue(new RestCallback<>(rx));
            setCall(call);
        }
    }

    public class NetGetEventFlags extends NetAction<EventFlags.Response> {

        String auth;

        private NetGetEventFlags(MutableLiveData<EventFlags.Response> rx) {
            super(rx);
        }

        /**
         * Only the token is needed; the event-flags request has no other parameters.
         */
        public void setup(String auth) {
            this.auth = auth;
        }

        @Override
        public void run() {
            Call<EventFlags.Response> call = mAS.get_shopEventFlags(auth);
            call.enqueue(new RestCallback<>(rx));
            setCall(call);
        }
    }

    public class NetGetCoupons extends NetAction<Coupons.Response> {

        String auth;
        int page;
        int rowPerPage;

        private NetGetCoupons(MutableLiveData<Coupons.Response> rx) {
            super(rx);
        }

        /**
         * page and rowPerPage go to get_coupons in that order after the token.
         */
        public void setup(String auth, int page, int rowPerPage) {
            this.auth = auth;
            this.page = page;
            this.rowPerPage = rowPerPage;
        }

        @Override
        public void run() {
            Call<Coupons.Response> call = mAS.get_coupons(auth, page, rowPerPage);
            call.enqueue(new RestCallback<>(rx));
            setCall(call);
        }
    }

    /**
     * couponCode decides the endpoint: null selects the lookup by couponID, and any non-null
     * value, even an empty string, selects the lookup by code. getPage and getKeyword let a result
     * handler check which page and search a response answers.
     */
    public class NetGetCalendarsByCoupon extends NetAction<CouponCalendars.Response> {

        String auth;
        String keyword;
        int page;
        int rowPerPage;
        String couponID;
        String couponCode;

        public NetGetCalendarsByCoupon(MutableLiveData<CouponCalendars.Response> rx) {
            super(rx);
        }

        public void setup(String auth, String keyword, int page, int rowPerPage, String couponID, String couponCode) {
            this.auth = auth;
            this.keyword = keyword;
            this.page = page;
            this.rowPerPage = rowPerPage;
            this.couponID = couponID;
            this.couponCode = couponCode;
        }

        public int getPage() {
            return page;
        }

        public String getKeyword() {
            return keyword;
        }

        @Override
        public void run() {
            Call<CouponCalendars.Response> call;
            if (couponCode == null)
                call = mAS.get_calendarsByCouponID(auth, couponID, keyword, page, rowPerPage);
            else
                call = mAS.get_calendarsByCouponCode(auth, couponCode, keyword, page, rowPerPage);
            call.enqueue(new RestCallback<>(rx));
            setCall(call);
        }
    }

    public class NetGetOrders extends NetAction<Orders.Response> {

        String authToken = null;
        int page;
        int rowPerPage;
        String flag;

        private NetGetOrders(MutableLiveData<Orders.Response> rx) {
            super(rx);
        }

        /**
         * flag is passed after the paging values and is not checked here.
         */
        public void setup(String autoToken, int page, int rowPerPage, String flag) {
            this.authToken = autoToken;
            this.page = page;
            this.rowPerPage = rowPerPage;
            this.flag = flag;
        }

        @Override
        public void run() {
            Call<Orders.Response> call = mAS.get_orders(authToken, page, rowPerPage, flag);
            call.enqueue(new RestCallback<>(rx));
            setCall(call);
        }
    }

    public class NetGetOrderDetail extends NetAction<OrderDetail.Response> {

        String authToken = null;
        String orderNo;
        int page;
        int rowPerPage;

        private NetGetOrderDetail(MutableLiveData<OrderDetail.Response> rx) {
            super(rx);
        }

        /**
         * orderNo selects the order; page and rowPerPage page through its details.
         */
        public void setup(String autoToken, String orderNo, int page, int rowPerPage) {
            this.authToken = autoToken;
            this.orderNo = orderNo;
            this.page = page;
            this.rowPerPage = rowPerPage;
        }

        @Override
        public void run() {
            Call<OrderDetail.Response> call = mAS.get_orderDetail(authToken, orderNo, page, rowPerPage);
            call.enqueue(new RestCallback<>(rx));
            setCall(call);
        }
    }

    public class NetGetFonts extends NetAction<Fonts.Response> {

        String authToken = null;

        private NetGetFonts(MutableLiveData<Fonts.Response> rx) {
            super(rx);
        }

        public void setup(String autoToken) {
            this.authToken = autoToken;
        }

        @Override
        public void run() {
            Call<Fonts.Response> call = mAS.get_fonts(authToken);
            call.enqueue(new RestCallback<>(rx));
            setCall(call);
        }
    }

    public class NetGetFontUrl extends NetAction<FontUrl.Response> {

        String authToken = null;
        String font;
        String weight;
        String style;

        private NetGetFontUrl(MutableLiveData<FontUrl.Response> rx) {
            super(rx);
        }

        /**
         * font, weight and style are passed in that order after the token, unchanged.
         */
        public void setup(String autoToken, String font, String weight, String style) {
            this.authToken = autoToken;
            this.font = font;
            this.weight = weight;
            this.style = style;
        }

        @Override
        public void run() {
            Call<FontUrl.Response> call = mAS.get_fontUrl(authToken, font, weight, style);
            call.enqueue(new RestCallback<>(rx));
            setCall(call);
        }
    }

    public class NetGetAds extends NetAction<Ads.Response> {

        String authToken = null;

        private NetGetAds(MutableLiveData<Ads.Response> rx) {
            super(rx);
        }

        /**
         * Only the token is kept; the ads request takes no other parameters.
         */
        public void setup(String autoToken) {
            this.authToken = autoToken;
        }

        @Override
        public void run() {
            Call<Ads.Response> call = mAS.get_ads(authToken);
            call.enqueue(new RestCallback<>(rx));
            setCall(call);
        }
    }

    public class NetGetOTA extends NetAction<OTA.Response> {

        String authToken = null;
        String model;
        String version;
        String status;

        private NetGetOTA(MutableLiveData<OTA.Response> rx) {
            super(rx);
        }

        /**
         * model, version and status are passed unchanged in that order after the token.
         */
        public void setup(String autoToken, String model, String version, String status) {
            this.authToken = autoToken;
            this.model = model;
            this.version = version;
            this.status = status;
        }

        @Override
        public void run() {
            Call<OTA.Response> call = mAS.get_ota(authToken, model, version, status);
            call.enqueue(new RestCallback<>(rx));
            setCall(call);
        }
    }

    public class NetCloseAccountReasons extends NetAction<CloseAccountReasons.Response> {

        String auth;
        String lang;

        private NetCloseAccountReasons(MutableLiveData<CloseAccountReasons.Response> rx) {
            super(rx);
        }

        /**
         * The language string is stored as lang and sent with the token.
         */
        public void setup(String auth, String language) {
            this.auth = auth;
            this.lang = language;
        }

        @Override
        public void run() {
            Call<CloseAccountReasons.Response> call = mAS.get_closeAccountReasons(auth, lang);
            call.enqueue(new RestCallback<>(rx));
            setCall(call);
        }
    }

    /**
     * Downloads on a CustomizeThread worker, holds the caller until the worker finishes or the
     * wait ends, and then gives out the body through getResponseBody. It is not a NetAction: it
     * has no LiveData and is not in mActiveCalls; its Retrofit call is tracked in
     * mActiveDirectCalls instead.
     */
    public class NetDownloadFileDirectly {

        String httpFileDownloadUrl;

        CustomizeThread<NetDownloadFileDirectly> thread;

        /**
         * Written by the download callbacks and read by the caller after run. outRespBody stays
         * null on failure or on a non-2xx response.
         */
        ResponseBody outRespBody = null;
        boolean isDone = false;


        private NetDownloadFileDirectly() {
        }

        public void setup(String httpFileDownloadUrl) {
            this.httpFileDownloadUrl = httpFileDownloadUrl;
        }

        public CustomizeThread<NetDownloadFileDirectly> getRunThread(){
            return this.thread;
        }

        public void run() {

            // The worker receives this action as net and reaches the thread through
            // net.getRunThread, which returns the thread stored here.
            thread = new CustomizeThread<>("NetDownload", new CustomizeThread.Callback<NetDownloadFileDirectly>() {
                @Override
                public void onRun(final CustomizeThread<NetDownloadFileDirectly> self, final NetDownloadFileDirectly net) {
                    //This is called in the new worker thread
                    Call<ResponseBody> downloadCall = mAS.download(httpFileDownloadUrl);
                    // The call is enqueued rather than executed, so the worker waits below until
                    // one of the callbacks releases it.
                    downloadCall.enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            LogUtil.i(TAG, "NetDownloadFileDirectly.thread.onRun[" + self.getUniqueId() + "].onResponse");
                            // Removed first, so a finished call is not cancelled later by
                            // activeDirectCall_removeAll.
                            activeDirectCall_remove(call);
                            // body() is null for a non-2xx status, so isDone can become true with
                            // no body.
                            if (response != null)
                                outRespBody = response.body();
                            isDone = true;
                            // Pairs with the lockThisThread call in onRun. isDone is set first, so
                            // once the worker moves on the outcome is already recorded.
                            net.getRunThread().unlockThisThread();
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            LogUtil.i(TAG, "NetDownloadFileDirectly.thread.onRun[" + self.getUniqueId() + "].onFailure");
                            activeDirectCall_remove(call);
                            // The failure goes into the shared mLastFailure, but
                            // mNetworkStatusCode is left unchanged, unlike in RestCallback.
                            setLastFailure(t);
                            LogUtil.e(TAG, "onFailure : " + t.toString() + "\t" + "Msg[" + t.getMessage() + "]\tCause[" + t.getCause() + "]");
                            if (t instanceof ConnectException) {
                                LogUtil.e(TAG, "onFailure : got ConnectException !");
                            } else if (t instanceof IOException) {
                                LogUtil.e(TAG, "onFailure : got IOException !");
                            }
                            isDone = true;
                            net.getRunThread().unlockThisThread();
                        }
                    });
                    // Registered after enqueue so activeDirectCall_removeAll can cancel it. The
                    // worker then waits with the same 20000L limit the caller uses.
                    activeDirectCall_add(downloadCall);
                    net.getRunThread().lockThisThread(20000L);
                }
            }, this);

            // this will lock the caller for run this thread
            thread.lockCallerAndStart(20000L);

            // Logs whether a callback had run and whether a body arrived by the time the caller
            // continues.
            LogUtil.i(TAG, "NetDownloadFileDirectly : isDone=" + isDone + " hasBody=" + (outRespBody != null));
        }

        public ResponseBody getResponseBody() {
            // Returns null with an error log while no callback has run. After a failed or non-2xx
            // download it also returns null, without the log.
            if (isDone == false){
                LogUtil.e(TAG, "NetDownloadFileDirectly.getResponseBody : download not finish !");
                return null;
            }
            return outRespBody;
        }
    }

    /**
     * Asynchronous version of NetDownloadFileDirectly: the raw body arrives through rx via
     * RestCallback, so failures set mNetworkStatusCode like any other action.
     */
    public class NetDownloadFile extends NetAction<ResponseBody> {
        String httpFileDownloadUrl;

        public NetDownloadFile(MutableLiveData<ResponseBody> rx) {
            super(rx);
        }

        public void setup(String httpFileDownloadUrl) {
            this.httpFileDownloadUrl = httpFileDownloadUrl;
        }

        @Override
        public void run() {
            Call<ResponseBody> call = mAS.download(httpFileDownloadUrl);
            call.enqueue(new RestCallback<>(rx));
            setCall(call);
        }
    }

    public class NetGetDeviceLastId extends NetAction<LinkedDevice.Response> {

        String auth;

        private NetGetDeviceLastId(MutableLiveData<LinkedDevice.Response> rx) {
            super(rx);
        }

        /**
         * Only the token is needed. The result uses LinkedDevice.Response instead of going through
         * NetCommon.
         */
        public void setup(String auth) {
            this.auth = auth;
        }

        @Override
        public void run() {
            Call<LinkedDevice.Response> call = mAS.getLastId(auth);
            call.enqueue(new RestCallback<>(rx));
            setCall(call);
        }
    }
}
