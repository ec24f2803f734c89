/*
 * Holds in-memory app state shared across screens: current and previous entry fragments, login and
 * sign-up flags, the account, the last result per web API, the mapped and active devices, search
 * keywords, coupon, OTA and close-account data. Fields are plain and unsynchronized, so any
 * concurrent use depends on the callers' own locking. Nothing here is persisted, unlike
 * PrefSettings, so values last only as long as the instance. Most accessors store and return
 * references as given; only getMyCalendar_keyword and the CouponInfo constructor change values.
 */
package com.mirodex.store.ntxcalendar;

import com.mirodex.store.ntxcalendar.content.QueryCalendars;
import com.mirodex.store.ntxcalendar.rest.AuthCode;
import com.mirodex.store.ntxcalendar.rest.CloseAccount;
import com.mirodex.store.ntxcalendar.rest.Common;
import com.mirodex.store.ntxcalendar.rest.CouponCalendars;
import com.mirodex.store.ntxcalendar.rest.OTA;

import java.util.HashMap;
import java.util.Map;

public class SharedData {
    private static final String TAG = SharedData.class.getSimpleName();

    //search
    private com.mirodex.store.ntxcalendar.rest.Package.Response packageResp;
    /**
     * Search-related state; the two boolean fields start false and change only through their
     * setters.
     */
    private String find_keyword;
    private boolean isEmptyLoveList;
    private boolean isEmptyCartList;
    private String myCalendar_keyword;

    //preference
    private boolean flagBleEnable = false;

    /*
    active(Activity like) Fragment
     */
    private EntryFragment mef = EntryFragment.Logo;
    /**
     * Null until setPreviousEntryFragment is called, while the current fragment starts at
     * EntryFragment.Logo.
     */
    private EntryFragment mef_previous;
    private boolean fLogin;
    private boolean fSignUp;
    private Account mAccount;
    /**
     * Holds at most one last result per WebApi value; a value never stored reads back as null.
     */
    private Map<WebApi, Common.Response> mapWebApiLastResult = new HashMap<>();
    private CheckPerm chkPerm;
    /**
     * Stays -1 until setPidCalendarForesee stores another id, so -1 marks it unset.
     */
    private int pidCalendarForesee = -1;
    private Device.ImageId deviceImageId = null;

    /**
     * devMap and devActive are null until their setters run, and their getters return null before
     * that.
     */
    private DeviceMap devMap = null;

    private Device devActive = null;

    //bottom navigation selected
    private int bottomItemId = R.id.bottom_item_store;
    /**
     * Starts false; only setMakeSelfBackgroundSuccess changes it.
     */
    private boolean makeSelfBackgroundSuccess;

    public EntryFragment getEntryFragment() {
        return mef;
    }

    /**
     * Updates only the current fragment; mef_previous is left as it was, so callers who want the
     * history must call setPreviousEntryFragment themselves.
     */
    public void setEntryFragment(EntryFragment ef) {
        mef = ef;
    }

    public EntryFragment getPreviousEntryFragment() {
        return mef_previous;
    }

    public void setPreviousEntryFragment(EntryFragment ef) {
        mef_previous = ef;
    }

    public boolean isLogin() {
        return fLogin;
    }

    public void setLogin(boolean fLogin) {
        this.fLogin = fLogin;
    }

    public boolean isSignUp() {
        return fSignUp;
    }

    public void setSignUp(boolean fSignUp) {
        this.fSignUp = fSignUp;
    }

    public Account getAccount() {
        return mAccount;
    }

    public void setAccount(Account account) {
        mAccount = account;
    }

    public CheckPerm getChkPerm() {
        return chkPerm;
    }

    public void setChkPerm(CheckPerm chkPerm) {
        this.chkPerm = chkPerm;
    }

    public boolean isFlagBleEnable() {
        return flagBleEnable;
    }

    public void setFlagBleEnable(boolean flagBleEnable) {
        this.flagBleEnable = flagBleEnable;
    }

    /**
     * Keys of mapWebApiLastResult; a new constant gets its own slot, which starts empty.
     */
    public enum WebApi {
        Login,
        GetDeviceImages
    }

    public Common.Response getWebApiLastResult(WebApi webApi) {
        return mapWebApiLastResult.get(webApi);
    }

    /**
     * Replaces any earlier result for webApi so only the latest is kept; HashMap accepts a null
     * lastResult, and that reads back as null.
     */
    public void setWebApiLastResult(WebApi webApi, Common.Response lastResult) {
        mapWebApiLastResult.remove(webApi);
        mapWebApiLastResult.put(webApi, lastResult);
    }

    public void setMakeSelfBackgroundSuccess(boolean success) {
        this.makeSelfBackgroundSuccess = success;
    }

    public boolean isMakeSelfBackgroundSuccess() {
        return makeSelfBackgroundSuccess;
    }


    public com.mirodex.store.ntxcalendar.rest.Package.Response getPackageResp() {
        return packageResp;
    }

    public void setPackageResp(com.mirodex.store.ntxcalendar.rest.Package.Response packageResp) {
        this.packageResp = packageResp;
    }

    public String getFind_keyword() {
        return find_keyword;
    }

    public void setFind_keyword(String find_keyword) {
        this.find_keyword = find_keyword;
    }

    public boolean isEmptyLoveList() {
        return isEmptyLoveList;
    }

    public void setEmptyLoveList(boolean emptyLoveList) {
        isEmptyLoveList = emptyLoveList;
    }

    public boolean isEmptyCartList() {
        return isEmptyCartList;
    }

    public void setEmptyCartList(boolean emptyCartList) {
        isEmptyCartList = emptyCartList;
    }

    /**
     * Never returns null: an unset keyword, or one set to null, comes back as "" so callers can
     * use it in string operations directly.
     */
    public String getMyCalendar_keyword() {
        if (myCalendar_keyword == null)
            return "";

        return myCalendar_keyword;
    }

    public void setMyCalendar_keyword(String myCalendar_keyword) {
        this.myCalendar_keyword = myCalendar_keyword;
    }

    public int getPidCalendarForesee() {
        return pidCalendarForesee;
    }

    public void setPidCalendarForesee(int pidCalendarForesee) {
        this.pidCalendarForesee = pidCalendarForesee;
    }

    public Device.ImageId getDeviceImageId() {
        return deviceImageId;
    }

    public void setDeviceImageId(Device.ImageId deviceImageId) {
        this.deviceImageId = deviceImageId;
    }

    public DeviceMap getDevMap() {
        return devMap;
    }

    public void setDevMap(DeviceMap devMap) {
        this.devMap = devMap;
    }

    public Device getDevActive() {
        return devActive;
    }

    public void setDevActive(Device devActive) {
        this.devActive = devActive;
    }

    public int getBottomItemId() {
        return bottomItemId;
    }

    public void setBottomItemId(int bottomItemId) {
        this.bottomItemId = bottomItemId;
    }

    /**
     * These fields start null and change only when their setters are called.
     */
    private AuthCode.Response respAuthCode;
    private QueryCalendars.Record primaryCalendar = null;
    private OTA.Datum datumOTA = null;

    private CloseAccount.PJson pJson_closeAccount = null;

    public QueryCalendars.Record getPrimaryCalendar() {
        return primaryCalendar;
    }

    public void setPrimaryCalendar(QueryCalendars.Record primaryCalendar) {
        this.primaryCalendar = primaryCalendar;
    }

    public EntryFragment getEf_parent_bindScan() {
        return ef_parent_bindScan;
    }

    public void setEf_parent_bindScan(EntryFragment ef_parent_bindScan) {
        this.ef_parent_bindScan = ef_parent_bindScan;
    }

    /**
     * Declared after its accessors, which Java allows; it reads null until setEf_parent_bindScan
     * is called.
     */
    private EntryFragment ef_parent_bindScan = null;

    public String getEmailVerify() {
        return emailVerify;
    }

    private String emailVerify;

    public void setEmailVerify(String emailVerify) {
        this.emailVerify = emailVerify;
    }

    public AuthCode.Response getRespAuthCode() {
        return respAuthCode;
    }

    public void setRespAuthCode(AuthCode.Response respAuthCode) {
        this.respAuthCode = respAuthCode;
    }

    /**
     * Holds a coupon reference as either an id or a code, chosen by its CouponType, and never
     * fills both.
     */
    public static class CouponInfo {
        Constant.CouponType ct;
        String id;
        String code;

        /**
         * Routes strId by type. CouponInfo(Constant.CouponType.ID, "A1") sets id to "A1" and code
         * to null; any other type, including null, puts "A1" in code and leaves id null.
         */
        public CouponInfo(Constant.CouponType ct, String strId) {
            this.ct = ct;
            if (Constant.CouponType.ID == ct) {
                this.id = strId;
                this.code = null;
            } else {
                this.id = null;
                this.code = strId;
            }
        }

        public Constant.CouponType getCt() {
            return ct;
        }

        public String getId() {
            return id;
        }

        public String getCode() {
            return code;
        }
    }

    /**
     * The active coupon and its calendar data have separate setters, so setting one leaves the
     * other unchanged.
     */
    private CouponInfo activeCoupon = null;
    private CouponCalendars.Datum activeCouponCalendar = null;

    public CouponInfo getActiveCoupon() {
        return activeCoupon;
    }

    public void setActiveCoupon(CouponInfo ci) {
        this.activeCoupon = ci;
    }

    public CouponCalendars.Datum getActiveCouponCalendar() {
        return activeCouponCalendar;
    }

    public void setActiveCouponCalendar(CouponCalendars.Datum couponCalendarDatum) {
        this.activeCouponCalendar = couponCalendarDatum;
    }

    public OTA.Datum getDatumOTA() {
        return datumOTA;
    }

    public void setDatumOTA(OTA.Datum datumOTA) {
        this.datumOTA = datumOTA;
    }

    /**
     * Returns the stored close-account payload, or null if none has been set.
     */
    public CloseAccount.PJson getPJson_closeAccount() {
        return pJson_closeAccount;
    }

    public void setPJson_closeAccount(CloseAccount.PJson pJson_closeAccount) {
        this.pJson_closeAccount = pJson_closeAccount;
    }
}
