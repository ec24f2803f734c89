/*
 * App-wide constants: a minimum display time for message dialogs, screen ids, server and website
 * addresses, the asset URL prefix, BLE device defaults, and enums for coupon kinds and bundled
 * HTML pages.
 */
package com.mirodex.store.ntxcalendar;

import android.content.Context;

import com.mirodex.store.ntxcalendar.ble.BleDevP7320E;

public class Constant {
    private static final String TAG = Constant.class.getSimpleName();

    public static final long MSG_DIALOG_SHOW_TIME_MINIMUM = 600;

    /**
     * A value of -1 means no resource.
     */
    public final static int RESOURCE_EMPTY = -1;

    /**
     * AppExit uses -1 to set it apart from the screen ids, which run without gaps from 1 to 33.
     */
    public static final int EFID_AppExit = -1;
    public static final int EFID_Logo = 1;
    public static final int EFID_Store = 2;
    public static final int EFID_Favorite = 3;
    public static final int EFID_Cart = 4;
    public static final int EFID_UserBindDevice = 5;
    public static final int EFID_Login = 6;
    public static final int EFID_UserSetup = 7;
    public static final int EFID_SignUp = 8;
    public static final int EFID_UserDevImages = 9;
    public static final int EFID_Scan = 10;
    public static final int EFID_Product = 11;
    public static final int EFID_Find = 12;
    public static final int EFID_MyCalendar = 13;
    public static final int EFID_CalendarForesee = 14;
    public static final int EFID_CalendarByCtype = 15;
    public static final int EFID_EmailVerify = 16;
    public static final int EFID_ForgotPassword = 17;
    public static final int EFID_PasswordVerifyCode = 18;
    public static final int EFID_ResetPassword = 19;
    public static final int EFID_ModifyName = 20;
    public static final int EFID_ModifyPassword = 21;
    public static final int EFID_AccountInfo = 22;
    public static final int EFID_BondInfo = 23;
    public static final int EFID_Coupons = 24;
    public static final int EFID_GoodsByCoupon = 25;
    public static final int EFID_CouponProduct = 26;
    public static final int EFID_PrivacyPolicy = 27;
    public static final int EFID_MembershipTerms = 28;
    public static final int EFID_OTA = 29;
    public static final int EFID_CloseNotice = 30;
    public static final int EFID_CloseApply = 31;
    public static final int EFID_Feedback = 32;
    public static final int EFID_CustomImage = 33;

    /**
     * The store server every REST client and image URL of the app uses; the system property
     * "ntx.server.url" points it elsewhere (a run or a test on this machine).
     */
    public static final String SERVER_BASE_URL =
            System.getProperty("ntx.server.url", "https://backend.calendar-store.example/ws/");
    public static final String ULANI_OFFICIAL_WEBSITE = "https://www.calendar-store.example/";

    /**
     * AssetHtml.getUrl adds the page name and locale to this prefix to point into the app's
     * assets.
     */
    public static final String URL_ASSET_prefix = "file:///android_asset/";

    public static final String DEFAULT_deviceNamePrefix = "ULANI";
    /**
     * The BLE defaults pair the "ULANI" name prefix with model NB.
     */
    public static final BleDevP7320E.Model DEFAULT_model = BleDevP7320E.Model.NB;

    public static final String DEFAULT_updateFile = "ota.bin";

    public enum CouponType {
        ID(1),
        Code(2),
        ;

        final int type;
        CouponType(int val){
            type = val;
        }
        public int getType() {
            return type;
        }

        /**
         * Returns null for any number other than 1 or 2.
         */
        public static CouponType getInstance(int type){
            for (CouponType info : values()){
                if (info.type == type){
                    return info;
                }
            }
            return null;
        }
    }

    public enum AssetHtml {
        privacy(1),
        membership(2),
        closed(3),
        ;

        final int id;
        AssetHtml(int val) {
            id=val;
        }

        public String getUrl(Context context) {
            String locale = getLocale(context).toLowerCase().startsWith("zh_tw")?"zh_tw":"en_us";
            return URL_ASSET_prefix+this.toString()+"_"+locale+".html";
        }

        /**
         * Only the first configured locale counts. Its toString is lowercased, so "zh_TW" and
         * "zh_TW_#Hant" both give "zh_tw", and anything else, including "zh_CN", gives "en_us".
         */
        public static String getLocale(Context context) {
            return context.getResources().getConfiguration().getLocales().get(0).toString().toLowerCase().startsWith("zh_tw")?"zh_tw":"en_us";
        }

        /**
         * True only when the first locale maps to zh_tw.
         */
        public static boolean is_zh_tw(Context context){
            return getLocale(context).toLowerCase().startsWith("zh_tw");
        }
    }
}
