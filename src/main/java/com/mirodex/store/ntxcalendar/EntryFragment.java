/*
 * Table of the app's screens. Each constant carries a unique number, a layout resource, toolbar
 * and title settings, a bottom-navigation flag, a reuse flag, and navigation links to other
 * screens stored as arrays of those screens' numbers. The numbers are resolved only when asked
 * for, through getEntryFragment(int), a linear search over values(). createFragment turns a
 * constant into a new Fragment, and getEntryFragment(Fragment) maps a live fragment back to its
 * constant, so both chains must be extended together when a screen is added. The default child or
 * parent of a screen is the first number in the matching array.
 */
package com.mirodex.store.ntxcalendar;

import android.util.Log;

import androidx.fragment.app.Fragment;

import com.mirodex.store.ntxcalendar.ui.cart.CartFragment;
import com.mirodex.store.ntxcalendar.ui.login.AccountInfoFragment;
import com.mirodex.store.ntxcalendar.ui.login.CloseApplyFragment;
import com.mirodex.store.ntxcalendar.ui.login.CloseNoticeFragment;
import com.mirodex.store.ntxcalendar.ui.login.EmailVerifyFragment;
import com.mirodex.store.ntxcalendar.ui.login.ForgotPasswordFragment;
import com.mirodex.store.ntxcalendar.ui.login.LoginFragment;
import com.mirodex.store.ntxcalendar.ui.login.ModifyNameFragment;
import com.mirodex.store.ntxcalendar.ui.login.ModifyPasswordFragment;
import com.mirodex.store.ntxcalendar.ui.login.PasswordVerifyCodeFragment;
import com.mirodex.store.ntxcalendar.ui.login.ResetPasswordFragment;
import com.mirodex.store.ntxcalendar.ui.login.SignUpFragment;
import com.mirodex.store.ntxcalendar.ui.logo.LogoFragment;
import com.mirodex.store.ntxcalendar.ui.store.CouponProductFragment;
import com.mirodex.store.ntxcalendar.ui.store.CouponsFragment;
import com.mirodex.store.ntxcalendar.ui.store.FavoriteFragment;
import com.mirodex.store.ntxcalendar.ui.store.FindFragment;
import com.mirodex.store.ntxcalendar.ui.store.GoodsByCouponFragment;
import com.mirodex.store.ntxcalendar.ui.store.ProductFragment;
import com.mirodex.store.ntxcalendar.ui.store.StoreFragment;
import com.mirodex.store.ntxcalendar.ui.user.BondInfoFragment;
import com.mirodex.store.ntxcalendar.ui.user.CalendarByCtypeFragment;
import com.mirodex.store.ntxcalendar.ui.user.CalenderForeseeFragment;
import com.mirodex.store.ntxcalendar.ui.user.CustomImageFragment;
import com.mirodex.store.ntxcalendar.ui.user.FeedbackFragment;
import com.mirodex.store.ntxcalendar.ui.user.MembershipFragment;
import com.mirodex.store.ntxcalendar.ui.user.MyCalendarFragment;
import com.mirodex.store.ntxcalendar.ui.user.OtaFragment;
import com.mirodex.store.ntxcalendar.ui.user.PrivacyFragment;
import com.mirodex.store.ntxcalendar.ui.user.ScanFragment;
import com.mirodex.store.ntxcalendar.ui.user.UserBindDevFragment;
import com.mirodex.store.ntxcalendar.ui.user.UserDevImagesFragment;
import com.mirodex.store.ntxcalendar.ui.user.UserSetupFragment;

import java.util.ArrayList;

/**
 * Constructor argument order: number, layout, toolbar flag, title, subtitle, home-as-up flag,
 * bottom-navigation flag, reused flag, child numbers, parent numbers; -1 is used in the table
 * where a resource is not given.
 */
public enum EntryFragment {

    ////////////////////////////////////////////
    ////////////////////////////////////////////
    // Note: add new fragments here
    // child / parent arrays hold the "no" values of the related fragments

    AppExit(-1,-1, false, -1,-1, false,false, false, null,null),

    /**
     * Logo has no parents and a single child, 5 (UserBindDevice), which getDefaultChildFragment
     * returns.
     */
    Logo(1,R.layout.logo_fragment,false,-1,-1, false,false, false, new int[]{5},null),

    /**
     * Store and Find, and the two device pages UserBindDevice and UserDevImages, carry the
     * bottom-navigation flag: the bar's store and device items switch between the two sides.
     */
    Store(2,R.layout.store_fragment,true,R.string.store,-1,false,true,true,
                null,null),
    Favorite(3,R.layout.favorite_fragment,true,R.string.favorite_list,-1,true, false, true,
                null,null),

    /**
     * Parents {2,11}: the default parent is Store, and Product also lists Cart as its child, so
     * the link is recorded on both sides.
     */
    Cart(4,R.layout.cart_fragment,true, R.string.shopping_cart,-1,true, false, true,
                  null, new int[] {2,11}),

    /**
     * The only entry that supplies a subtitle resource.
     */
    UserBindDevice(5,R.layout.user_bind_dev_fragment,true, R.string.hi_comma,R.string.not_log_in, false, true, true,
            null, null),
    Login(6,R.layout.login_fragment,true,-1,-1, true, false, false,
            null, new int[]{7}),
    UserSetup(7,R.layout.user_setup_fragment,true, R.string.settings, -1, true, false, true,
            null, new int[] {5}),
    /**
     * Sign-up path: SignUp's child is EmailVerify (16), whose default child is Login (6).
     */
    SignUp(8,R.layout.sign_up_fragment,true,-1,-1, true, false, false,
            new int[]{16}, new int[]{6}),
    UserDevImages(9,R.layout.user_dev_images_fragment,true, R.string.my_calender_view,-1, false, true, true,
            null, null),

    /**
     * Child BondInfo (23); parents UserBindDevice (5) first and then UserSetup (7), so the default
     * parent is UserBindDevice.
     */
    Scan(10,R.layout.scan_fragment,true,-1,-1, true, false, true, new int[]{23}, new int[]{5,7}),
    /**
     * Child Cart (4); parents Store (2) and Favorite (3), with Store as default.
     */
    Product(11,R.layout.product_fragment,true,-1,-1, true, false, false, new int[]{4}, new int[]{2,3}),
    Find(12,R.layout.find_fragment, true, R.string.search, -1, true, true, true,
                null,null),
    MyCalendar(13,R.layout.my_calendar_fragment,true,-1,-1, true, false, true,
            null, new int[]{7}),
    CalendarForesee(14,R.layout.calender_foresee_fragment,true,-1,-1, true, false, true,
            null, new int[]{13}),
    CalendarByCtype(15, R.layout.calendar_by_ctype_fragment, true,-1,-1, true, false, true,
            null, new int[]{9}),

    /**
     * Parents {8,6} make SignUp the default parent, while Login is also accepted by
     * isParentFragment.
     */
    EmailVerify(16,R.layout.email_verify_fragment,true,-1,-1, true, false, false,
            new int[]{6}, new int[]{8,6}),
    /**
     * Password reset runs 17 → 18 → 19 → 6 through the child arrays, and each parent array points
     * one step back.
     */
    ForgotPassword(17,R.layout.forgot_password_fragment,true,-1,-1, true, false, false,
            new int[]{18}, new int[]{6}),
    PasswordVerifyCode(18,R.layout.password_verify_code_fragment,true,-1,-1, true, false, false,
            new int[]{19}, new int[]{17}),
    ResetPassword(19,R.layout.reset_password_fragment,true,-1,-1, true, false, false,
            new int[]{6}, new int[]{18}),
    ModifyName(20,R.layout.modify_name_fragment,true,-1,-1, true, false, false,
            null, new int[]{22}),
    ModifyPassword(21,R.layout.modify_password_fragment,true,-1,-1, true, false, false,
            null, new int[]{22}),
    AccountInfo(22,R.layout.account_info_fragment,true,-1,-1, true, false, false,
            null, new int[]{7}),
    BondInfo(23,R.layout.bond_info_fragment,true,-1,-1, true, false, true,
            null, new int[]{10,7}),

    /**
     * Coupon path runs Coupons → GoodsByCoupon → CouponProduct, entered from Store (2).
     */
    Coupons(24,R.layout.coupons_fragment,true,R.string.coupon_list,-1, true, false, true,
            new int[]{25}, new int[]{2}),
    GoodsByCoupon(25,R.layout.goods_by_coupon_fragment,true,R.string.coupon_available_items,-1,true, false, true,
            new int[]{26}, new int[]{24}),
    CouponProduct(26,R.layout.coupon_product_fragment,true,-1,-1, true, false, true,
            null, new int[]{25}),

    /**
     * PrivacyPolicy and MembershipTerms both accept UserSetup (7) and SignUp (8) as parents, with
     * UserSetup as the default.
     */
    PrivacyPolicy(27,R.layout.privacy_fragment,true,-1,-1, true, false, true,
            null, new int[]{7,8}),
    MembershipTerms(28,R.layout.membership_fragment,true,-1,-1, true, false, true,
            null, new int[]{7,8}),
    OTA(29,R.layout.ota_fragment,true,-1,-1, true, false, true,
            null, new int[]{7}),
    /**
     * Account closing runs AccountInfo (22) → CloseNotice → CloseApply, whose child leads back to
     * UserSetup (7).
     */
    CloseNotice(30,R.layout.close_notice_fragment, true, -1, -1, true,false, true,
            new int[]{31}, new int[]{22}),
    CloseApply(31,R.layout.close_apply_fragment, true, -1, -1, true,false, true,
            new int[]{7}, new int[]{30}),
    FeedBack(32,R.layout.feedback_fragment, true, -1, -1, true,false, false,
            null, new int[]{7}),
    /**
     * Parent CalendarByCtype (15), whose own parent is UserDevImages (9).
     */
    CustomImage(33,R.layout.cutsom_image_fragment, true, -1, -1, true, false, false,
            null, new int[]{15}),

    //
    ////////////////////////////////////////////
    ////////////////////////////////////////////

    ;
    private static final String TAG = "EntryFragment";

    /**
     * Identifier used in the child and parent arrays; it must be unique, because
     * getEntryFragment(int) returns the first constant with a matching number.
     */
    private int no;
    private int resId_layout;
    private boolean hasToolbar;
    /**
     * Title and subtitle string resources; -1 is used in the table where none is given.
     */
    private int resId_title;
    private int resId_subTitle;
    private boolean hasHomeAsUpIcon;
    private boolean hasBottomNavigation;
    /**
     * Only stored and returned by isReused; its meaning is decided by callers.
     */
    private boolean reused;
    /**
     * Either array may be null: the is*Fragment checks then log an error and return false, and the
     * getDefault* methods return null.
     */
    private int[] ef_childs;
    private int[] ef_parents;

    EntryFragment(int no,
                  int resId_layout,
                  boolean hasToolbar,
                  int resId_title,
                  int resId_subTitle,
                  boolean hasHomeAsUpIcon,
                  boolean hasBottomNavigation,
                  boolean reused,
                  int[] ef_childs,
                  int[] ef_parents)
    {
        this.no=no;
        this.resId_layout= resId_layout;
        this.hasToolbar= hasToolbar;
        this.resId_title= resId_title;
        this.resId_subTitle= resId_subTitle;
        this.hasHomeAsUpIcon= hasHomeAsUpIcon;
        this.hasBottomNavigation= hasBottomNavigation;
        this.reused= reused;
        this.ef_childs= ef_childs;
        this.ef_parents= ef_parents;
    }

    public int getNo() {
        return no;
    }

    public int getResId_layout() {
        return resId_layout;
    }

    public boolean isHasToolbar() {
        return hasToolbar;
    }

    public int getResId_title() {
        return resId_title;
    }

    public int getResId_subTitle() {
        return resId_subTitle;
    }

    public boolean isHasHomeAsUpIcon() {
        return hasHomeAsUpIcon;
    }

    public boolean isHasBottomNavigation() {
        return hasBottomNavigation;
    }

    public boolean isReused() {
        return reused;
    }

    ////////////////////////////////////////////
    ////////////////////////////////////////////

    public Fragment newInstance()
    {
        // Logs the constant and delegates to createFragment, so AppExit yields null.
        Log.i(TAG, "newInstance : " + this);
        return createFragment(this);
    }

    ////////////////////////////////////////////
    ////////////////////////////////////////////

    private boolean _isValueInIntAry(int value, int[] ary)
    {
        // Linear scan; a null array is logged as an error and treated as "not found".
        if( ary==null )
        {
            Log.e(TAG, "_isValueInIntAry : err - null parameter !");
            return false;
        }
        for( int i=0; i<ary.length; i++ )
        {
            if( value==ary[i] )
            {
                return true;
            }
        }
        return false;
    }

    ////////////////////////////////////////////
    ////////////////////////////////////////////

    public boolean isParentFragment(EntryFragment ef)
    {
        // Reads only this constant's own parent array, e.g. Cart.isParentFragment(Store) is true
        // because Store's number 2 is in {2,11}; ef must not be null because its number is read.
        if( ef_parents==null )
        {
            Log.e(TAG, "isParentFragment : parent fragment not specified !! ");
            return false;
        }
        return _isValueInIntAry(ef.getNo(),ef_parents);
    }

    public boolean isChildFragment(EntryFragment ef)
    {
        // Example: Scan.isChildFragment(BondInfo) is true, since 23 is in {23}.
        if( ef_childs==null )
        {
            Log.e(TAG, "isChildFragment : child fragment not specified !! ");
            return false;
        }
        return _isValueInIntAry(ef.getNo(),ef_childs);
    }

    public EntryFragment getDefaultChildFragment()
    {
        int[] ary= ef_childs;
        // A null array and an empty one are treated the same and give null.
        if( ary==null || ary.length==0 )
        {
            Log.e(TAG, "getDefaultChildFragment - default child not specified !");
            return null;
        }

        // Only the first number counts: EmailVerify's {8,6} gives SignUp as default child; a
        // number that matches no constant gives null.
        int child_no= ary[0];
        EntryFragment child = getEntryFragment(child_no);

        Log.i(TAG,"getDefaultChildFragment : ["+this+"] default child ["+child+"] child_no="+child_no);
        return child;
    }

    public EntryFragment getDefaultParentFragment()
    {
        int[] ary= ef_parents;
        if( ary==null || ary.length==0 )
        {
            Log.e(TAG, "getDefaultParentFragment - default parent fragment not specified !");
            return null;
        }

        // Example: Scan's parents {5,7} give UserBindDevice.
        int parent_no= ary[0];
        EntryFragment parent = getEntryFragment(parent_no);

        Log.i(TAG,"getDefaultParentFragment - ["+this+"] default parent ["+parent+"] parent_no="+parent_no);
        return parent;
    }

    ////////////////////////////////////////////
    ////////////////////////////////////////////

    public ArrayList<EntryFragment> getChildFragments()
    {
        // The array is passed through unchanged; makeEntryFragmentArray reads its length directly,
        // so this is only meaningful for entries whose child array is set.
        return makeEntryFragmentArray(ef_childs);
    }

    public ArrayList<EntryFragment> getParentFragments()
    {
        return makeEntryFragmentArray(ef_parents);
    }

    ////////////////////////////////////////////
    ////////////////////////////////////////////

    public static ArrayList<EntryFragment> makeEntryFragmentArray(int[] efs)
    {
        // Keeps the array's order; a number that matches no constant adds a null element rather
        // than being skipped.
        ArrayList<EntryFragment> ary= new ArrayList<EntryFragment>();

        // efs must not be null; its length is read without a check.
        int size= efs.length;
        for( int i=0; i<size; i++ )
        {
            ary.add(getEntryFragment(efs[i]));
        }

        return ary;
    }

    ////////////////////////////////////////////
    ////////////////////////////////////////////

    public static EntryFragment getEntryFragment(int no)
    {
        // Search in declaration order; -1 finds AppExit, and a number that matches no constant
        // returns null.
        for(EntryFragment ef : values())
        {
            if( ef.no== no )
            {
                return ef;
            }
        }
        return null;
    }

    ////////////////////////////////////////////
    ////////////////////////////////////////////

    public static Fragment createFragment(EntryFragment ef)
    {
        // Identity comparisons against each constant; a null argument and AppExit match nothing
        // and return null.
        if(ef==Logo) {
            return LogoFragment.newInstance();
        }
        if(ef==Store) {
            return StoreFragment.newInstance();
        }
        if(ef==Favorite) {
            return FavoriteFragment.newInstance();
        }
        if(ef==Cart) {
            return CartFragment.newInstance();
        }
        if(ef==UserBindDevice) {
            return UserBindDevFragment.newInstance();
        }
        if(ef==Login) {
            return LoginFragment.newInstance();
        }
        if(ef==UserSetup) {
            return UserSetupFragment.newInstance();
        }
        if(ef==SignUp) {
            return SignUpFragment.newInstance();
        }
        if(ef==UserDevImages) {
            return UserDevImagesFragment.newInstance();
        }
        if(ef==Scan) {
            return ScanFragment.newInstance();
        }
        if(ef==Product) {
            return ProductFragment.newInstance();
        }
        if(ef==Find) {
            return FindFragment.newInstance();
        }
        if(ef==MyCalendar) {
            return MyCalendarFragment.newInstance();
        }
        if(ef==CalendarForesee) {
            return CalenderForeseeFragment.newInstance();
        }
        if(ef==CalendarByCtype) {
            return CalendarByCtypeFragment.newInstance();
        }
        if(ef==EmailVerify) {
            return EmailVerifyFragment.newInstance();
        }
        if(ef==ForgotPassword) {
            return ForgotPasswordFragment.newInstance();
        }
        if(ef==PasswordVerifyCode) {
            return PasswordVerifyCodeFragment.newInstance();
        }
        if(ef==ResetPassword) {
            return ResetPasswordFragment.newInstance();
        }
        if(ef==ModifyName) {
            return ModifyNameFragment.newInstance();
        }
        if(ef==ModifyPassword) {
            return ModifyPasswordFragment.newInstance();
        }
        if(ef==AccountInfo) {
            return AccountInfoFragment.newInstance();
        }
        if(ef==BondInfo) {
            return BondInfoFragment.newInstance();
        }
        if(ef==Coupons) {
            return CouponsFragment.newInstance();
        }
        if(ef==GoodsByCoupon) {
            return GoodsByCouponFragment.newInstance();
        }
        if(ef==CouponProduct) {
            return CouponProductFragment.newInstance();
        }
        if(ef==PrivacyPolicy) {
            return PrivacyFragment.newInstance();
        }
        if(ef==MembershipTerms) {
            return MembershipFragment.newInstance();
        }
        if(ef==OTA) {
            return OtaFragment.newInstance();
        }
        if(ef==CloseNotice) {
            return CloseNoticeFragment.newInstance();
        }
        if(ef==CloseApply) {
            return CloseApplyFragment.newInstance();
        }
        if(ef==FeedBack) {
            return FeedbackFragment.newInstance();
        }
        if(ef==CustomImage) {
            return CustomImageFragment.newInstance();
        }

        return null;
    }

    public static EntryFragment getEntryFragment(final Fragment fragment)
    {
        // instanceof tests run in this order and the first match wins; a null fragment fails every
        // test and returns null, as does any fragment class not listed here.
        if(fragment instanceof LogoFragment) {
            return Logo;
        }
        if(fragment instanceof StoreFragment) {
            return Store;
        }
        if(fragment instanceof FavoriteFragment) {
            return Favorite;
        }
        if(fragment instanceof CartFragment) {
            return Cart;
        }
        if(fragment instanceof UserBindDevFragment) {
            return UserBindDevice;
        }
        if(fragment instanceof LoginFragment) {
            return Login;
        }
        if(fragment instanceof UserSetupFragment) {
            return UserSetup;
        }
        if(fragment instanceof SignUpFragment) {
            return SignUp;
        }
        if(fragment instanceof UserDevImagesFragment) {
            return UserDevImages;
        }
        if(fragment instanceof ScanFragment) {
            return Scan;
        }
        if(fragment instanceof ProductFragment) {
            return Product;
        }
        if(fragment instanceof FindFragment) {
            return Find;
        }
        if(fragment instanceof MyCalendarFragment) {
            return MyCalendar;
        }
        if(fragment instanceof CalenderForeseeFragment) {
            return CalendarForesee;
        }
        if(fragment instanceof CalendarByCtypeFragment) {
            return CalendarByCtype;
        }
        if(fragment instanceof EmailVerifyFragment) {
            return EmailVerify;
        }
        if(fragment instanceof ForgotPasswordFragment) {
            return ForgotPassword;
        }
        if(fragment instanceof PasswordVerifyCodeFragment) {
            return PasswordVerifyCode;
        }
        if(fragment instanceof ResetPasswordFragment) {
            return ResetPassword;
        }
        if(fragment instanceof ModifyNameFragment) {
            return ModifyName;
        }
        if(fragment instanceof ModifyPasswordFragment) {
            return ModifyPassword;
        }
        if(fragment instanceof AccountInfoFragment) {
            return AccountInfo;
        }
        if(fragment instanceof BondInfoFragment) {
            return BondInfo;
        }
        if(fragment instanceof CouponsFragment) {
            return Coupons;
        }
        if(fragment instanceof GoodsByCouponFragment) {
            return GoodsByCoupon;
        }
        if(fragment instanceof CouponProductFragment) {
            return CouponProduct;
        }
        if(fragment instanceof PrivacyFragment) {
            return PrivacyPolicy;
        }
        if(fragment instanceof MembershipFragment) {
            return MembershipTerms;
        }
        if(fragment instanceof OtaFragment) {
            return OTA;
        }
        if(fragment instanceof CloseNoticeFragment) {
            return CloseNotice;
        }
        if(fragment instanceof CloseApplyFragment) {
            return CloseApply;
        }
        if(fragment instanceof FeedbackFragment) {
            return FeedBack;
        }
        if(fragment instanceof CustomImageFragment) {
            return CustomImage;
        }

        return null;
    }
}
