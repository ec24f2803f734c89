/*
 * Resolves data-binding objects for the app's 65 layouts. A static table turns each Android layout
 * resource id into a dense id from 1 to 65. getDataBinder looks that id up, requires the root view
 * to carry a tag, and hands off to one of two switch methods. Those methods check that the tag is
 * exactly the expected "layout/<name>_0" string and build the matching binding class. getLayoutId
 * runs the reverse path from tag string to resource id, convertBrIdToString maps the variable ids
 * 0 to 7 to their names, and collectDependencies lists two further mappers from other modules;
 * every table is filled in a static initializer before any method can read it.
 */
package com.mirodex.store.ntxcalendar;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mirodex.store.ntxcalendar.databinding.AccountInfoFragmentBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.BondInfoFragmentBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.CalendarByCtypeFragmentBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.CalendarByCtypeLayoutBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.CalenderForeseeFragmentBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.CartFragmentBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.CartLayoutBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.CloseApplyFragmentBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.CloseNoticeFragmentBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.CloseNoticeItemBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.CouponLayoutBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.CouponProductFragmentBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.CouponsFragmentBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.CutsomImageFragmentBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.DialogWithPermissionLayoutBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.DlgCustomTextBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.DlgInputCouponCodeBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.DlgMessageBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.DlgStoreIncompleteOrderBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.DlgWaitingBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.DlgWebviewBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.EmailVerifyFragmentBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.FavoriteFragmentBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.FindFragmentBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.ForeseeDayLayoutBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.ForeseeTypeLayoutBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.ForgotPasswordFragmentBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.GoodLayoutBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.GoodsByCouponFragmentBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.IabMonthSelectDlgBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.ImageSliderAdsLayoutBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.ImageSliderProductLayoutBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.ItemAccountLayoutBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.KindLayoutBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.LoginFragmentBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.LogoFragmentBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.MainActivityBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.MembershipFragmentBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.ModifyNameFragmentBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.ModifyPasswordFragmentBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.MonthLayoutBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.MonthSelectDlgBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.MsgDlgBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.MyCalendarFragmentBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.MyCalendarLayoutBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.OtaFragmentBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.PasswordVerifyCodeFragmentBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.PrivacyFragmentBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.ProductFragmentBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.RecoverMacSnFailFragmentBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.RecoverMacSnStep1FragmentBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.RecoverMacSnStep2FragmentBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.ResetPasswordFragmentBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.ScanFragmentBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.ScanLayoutBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.SelectCalendarAccountDlgBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.SelectSortTypeDlgBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.SignUpFragmentBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.SortTypeLayoutBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.StoreFragmentBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.TextItemBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.UserBindDevFragmentBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.UserDevImageLayoutBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.UserDevImagesFragmentBindingImpl;
import com.mirodex.store.ntxcalendar.databinding.UserSetupFragmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state; every method only reads the static tables. A layout is supported only
 * when it appears in four places that must agree: a LAYOUT_ constant, an INTERNAL_LAYOUT_ID_LOOKUP
 * entry, a case with its tag string in the switch method chosen by the constant's value, and an
 * InnerLayoutIdLookup entry with the same tag.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Dense ids start at 1, not 0, because SparseIntArray.get returns 0 for a missing key and
   * getDataBinder treats 0 as an unknown layout. An id of 0 would make this layout unreachable.
   * The ids follow the ASCII order of the layout names, but only their uniqueness and their
   * position relative to 50 affect behavior.
   */
  private static final int LAYOUT_ACCOUNTINFOFRAGMENT = 1;

  private static final int LAYOUT_BONDINFOFRAGMENT = 2;

  private static final int LAYOUT_CALENDARBYCTYPEFRAGMENT = 3;

  private static final int LAYOUT_CALENDARBYCTYPELAYOUT = 4;

  private static final int LAYOUT_CALENDERFORESEEFRAGMENT = 5;

  private static final int LAYOUT_CARTFRAGMENT = 6;

  private static final int LAYOUT_CARTLAYOUT = 7;

  private static final int LAYOUT_CLOSEAPPLYFRAGMENT = 8;

  private static final int LAYOUT_CLOSENOTICEFRAGMENT = 9;

  private static final int LAYOUT_CLOSENOTICEITEM = 10;

  private static final int LAYOUT_COUPONLAYOUT = 11;

  private static final int LAYOUT_COUPONPRODUCTFRAGMENT = 12;

  private static final int LAYOUT_COUPONSFRAGMENT = 13;

  private static final int LAYOUT_CUTSOMIMAGEFRAGMENT = 14;

  private static final int LAYOUT_DIALOGWITHPERMISSIONLAYOUT = 15;

  private static final int LAYOUT_DLGCUSTOMTEXT = 16;

  private static final int LAYOUT_DLGINPUTCOUPONCODE = 17;

  private static final int LAYOUT_DLGMESSAGE = 18;

  private static final int LAYOUT_DLGSTOREINCOMPLETEORDER = 19;

  private static final int LAYOUT_DLGWAITING = 20;

  private static final int LAYOUT_DLGWEBVIEW = 21;

  private static final int LAYOUT_EMAILVERIFYFRAGMENT = 22;

  private static final int LAYOUT_FAVORITEFRAGMENT = 23;

  private static final int LAYOUT_FINDFRAGMENT = 24;

  private static final int LAYOUT_FORESEEDAYLAYOUT = 25;

  private static final int LAYOUT_FORESEETYPELAYOUT = 26;

  private static final int LAYOUT_FORGOTPASSWORDFRAGMENT = 27;

  private static final int LAYOUT_GOODLAYOUT = 28;

  private static final int LAYOUT_GOODSBYCOUPONFRAGMENT = 29;

  private static final int LAYOUT_IABMONTHSELECTDLG = 30;

  private static final int LAYOUT_IMAGESLIDERADSLAYOUT = 31;

  private static final int LAYOUT_IMAGESLIDERPRODUCTLAYOUT = 32;

  private static final int LAYOUT_ITEMACCOUNTLAYOUT = 33;

  private static final int LAYOUT_KINDLAYOUT = 34;

  private static final int LAYOUT_LOGINFRAGMENT = 35;

  private static final int LAYOUT_LOGOFRAGMENT = 36;

  private static final int LAYOUT_MAINACTIVITY = 37;

  private static final int LAYOUT_MEMBERSHIPFRAGMENT = 38;

  private static final int LAYOUT_MODIFYNAMEFRAGMENT = 39;

  private static final int LAYOUT_MODIFYPASSWORDFRAGMENT = 40;

  private static final int LAYOUT_MONTHLAYOUT = 41;

  private static final int LAYOUT_MONTHSELECTDLG = 42;

  private static final int LAYOUT_MSGDLG = 43;

  private static final int LAYOUT_MYCALENDARFRAGMENT = 44;

  private static final int LAYOUT_MYCALENDARLAYOUT = 45;

  private static final int LAYOUT_OTAFRAGMENT = 46;

  private static final int LAYOUT_PASSWORDVERIFYCODEFRAGMENT = 47;

  private static final int LAYOUT_PRIVACYFRAGMENT = 48;

  private static final int LAYOUT_PRODUCTFRAGMENT = 49;

  /**
   * 50 is the highest id handled by internalGetViewDataBinding0, since (50 - 1) / 50 = 0. If a
   * layout's id is renumbered across this boundary without moving its case to the other method,
   * getDataBinder returns null for it instead of a binding.
   */
  private static final int LAYOUT_RECOVERMACSNFAILFRAGMENT = 50;

  /**
   * 51 is the first id routed to internalGetViewDataBinding1, since (51 - 1) / 50 = 1.
   */
  private static final int LAYOUT_RECOVERMACSNSTEP1FRAGMENT = 51;

  private static final int LAYOUT_RECOVERMACSNSTEP2FRAGMENT = 52;

  private static final int LAYOUT_RESETPASSWORDFRAGMENT = 53;

  private static final int LAYOUT_SCANFRAGMENT = 54;

  private static final int LAYOUT_SCANLAYOUT = 55;

  private static final int LAYOUT_SELECTCALENDARACCOUNTDLG = 56;

  private static final int LAYOUT_SELECTSORTTYPEDLG = 57;

  private static final int LAYOUT_SIGNUPFRAGMENT = 58;

  private static final int LAYOUT_SORTTYPELAYOUT = 59;

  private static final int LAYOUT_STOREFRAGMENT = 60;

  private static final int LAYOUT_TEXTITEM = 61;

  private static final int LAYOUT_USERBINDDEVFRAGMENT = 62;

  private static final int LAYOUT_USERDEVIMAGELAYOUT = 63;

  private static final int LAYOUT_USERDEVIMAGESFRAGMENT = 64;

  /**
   * 65 is both the highest id and the number of layouts; INTERNAL_LAYOUT_ID_LOOKUP and
   * InnerLayoutIdLookup are sized for exactly this many entries. Any value up to 100 still routes
   * to the second method, but 101 or more gives method index 2, which has no case.
   */
  private static final int LAYOUT_USERSETUPFRAGMENT = 65;

  /**
   * Keyed by Android layout resource id, valued by the dense LAYOUT_ ids above. The 65 only
   * presizes the array; it grows if more keys are put. A key not in the table reads back as 0,
   * which getDataBinder treats as a layout this mapper does not handle.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(65);

  static {
    // Filled once when the class is initialized, before any method can read the table. A repeated
    // key would replace the earlier value rather than add a second entry.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.account_info_fragment, LAYOUT_ACCOUNTINFOFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bond_info_fragment, LAYOUT_BONDINFOFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.calendar_by_ctype_fragment, LAYOUT_CALENDARBYCTYPEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.calendar_by_ctype_layout, LAYOUT_CALENDARBYCTYPELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.calender_foresee_fragment, LAYOUT_CALENDERFORESEEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cart_fragment, LAYOUT_CARTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cart_layout, LAYOUT_CARTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.close_apply_fragment, LAYOUT_CLOSEAPPLYFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.close_notice_fragment, LAYOUT_CLOSENOTICEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.close_notice_item, LAYOUT_CLOSENOTICEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coupon_layout, LAYOUT_COUPONLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coupon_product_fragment, LAYOUT_COUPONPRODUCTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coupons_fragment, LAYOUT_COUPONSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cutsom_image_fragment, LAYOUT_CUTSOMIMAGEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_with_permission_layout, LAYOUT_DIALOGWITHPERMISSIONLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dlg_custom_text, LAYOUT_DLGCUSTOMTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dlg_input_coupon_code, LAYOUT_DLGINPUTCOUPONCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dlg_message, LAYOUT_DLGMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dlg_store_incomplete_order, LAYOUT_DLGSTOREINCOMPLETEORDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dlg_waiting, LAYOUT_DLGWAITING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dlg_webview, LAYOUT_DLGWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.email_verify_fragment, LAYOUT_EMAILVERIFYFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.favorite_fragment, LAYOUT_FAVORITEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.find_fragment, LAYOUT_FINDFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.foresee_day_layout, LAYOUT_FORESEEDAYLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.foresee_type_layout, LAYOUT_FORESEETYPELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.forgot_password_fragment, LAYOUT_FORGOTPASSWORDFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.good_layout, LAYOUT_GOODLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.goods_by_coupon_fragment, LAYOUT_GOODSBYCOUPONFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.iab_month_select_dlg, LAYOUT_IABMONTHSELECTDLG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.image_slider_ads_layout, LAYOUT_IMAGESLIDERADSLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.image_slider_product_layout, LAYOUT_IMAGESLIDERPRODUCTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_account_layout, LAYOUT_ITEMACCOUNTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.kind_layout, LAYOUT_KINDLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.login_fragment, LAYOUT_LOGINFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.logo_fragment, LAYOUT_LOGOFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_activity, LAYOUT_MAINACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.membership_fragment, LAYOUT_MEMBERSHIPFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.modify_name_fragment, LAYOUT_MODIFYNAMEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.modify_password_fragment, LAYOUT_MODIFYPASSWORDFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.month_layout, LAYOUT_MONTHLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.month_select_dlg, LAYOUT_MONTHSELECTDLG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.msg_dlg, LAYOUT_MSGDLG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.my_calendar_fragment, LAYOUT_MYCALENDARFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.my_calendar_layout, LAYOUT_MYCALENDARLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ota_fragment, LAYOUT_OTAFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.password_verify_code_fragment, LAYOUT_PASSWORDVERIFYCODEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.privacy_fragment, LAYOUT_PRIVACYFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.product_fragment, LAYOUT_PRODUCTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recover_mac_sn_fail_fragment, LAYOUT_RECOVERMACSNFAILFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recover_mac_sn_step1_fragment, LAYOUT_RECOVERMACSNSTEP1FRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recover_mac_sn_step2_fragment, LAYOUT_RECOVERMACSNSTEP2FRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.reset_password_fragment, LAYOUT_RESETPASSWORDFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.scan_fragment, LAYOUT_SCANFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.scan_layout, LAYOUT_SCANLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.select_calendar_account_dlg, LAYOUT_SELECTCALENDARACCOUNTDLG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.select_sort_type_dlg, LAYOUT_SELECTSORTTYPEDLG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sign_up_fragment, LAYOUT_SIGNUPFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sort_type_layout, LAYOUT_SORTTYPELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.store_fragment, LAYOUT_STOREFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.text_item, LAYOUT_TEXTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_bind_dev_fragment, LAYOUT_USERBINDDEVFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_dev_image_layout, LAYOUT_USERDEVIMAGELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_dev_images_fragment, LAYOUT_USERDEVIMAGESFRAGMENT);
    // The table and the switch methods must stay in step. A layout added here but given no case
    // leaves getDataBinder returning null. A case with no entry here is never reached, because the
    // lookup yields 0.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_setup_fragment, LAYOUT_USERSETUPFRAGMENT);
  }

  /**
   * Builds the binding for dense ids 1 to 50. Each case accepts the view only when its tag equals
   * one exact string, "layout/" plus the layout name plus "_0", and then constructs the matching
   * binding class with the given component and view. Any other tag throws IllegalArgumentException
   * naming the layout and the received tag. The tag is never null here, because getDataBinder
   * throws first.
   */
  private final ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component, View view,
      int internalId, Object tag) {
    // Every case either returns or throws, so no case falls through into the next one even though
    // none has a break.
    switch(internalId) {
      // Case labels are the LAYOUT_ constants, so the dense id from INTERNAL_LAYOUT_ID_LOOKUP
      // selects the branch; for id 1 the only tag accepted is "layout/account_info_fragment_0".
      case  LAYOUT_ACCOUNTINFOFRAGMENT: {
        // The literal is the receiver of equals, so the comparison cannot throw even for a
        // non-String tag; an Integer tag, for example, just compares unequal and reaches the throw
        // below. The match is exact and case-sensitive, so a tag ending in _1 is rejected.
        if ("layout/account_info_fragment_0".equals(tag)) {
          return new AccountInfoFragmentBindingImpl(component, view);
        }
        // String concatenation calls toString on the tag, so the message shows whatever object was
        // found. For example, a cart_layout root reaching the cart_fragment case reports
        // "Received: layout/cart_layout_0".
        throw new IllegalArgumentException("The tag for account_info_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_BONDINFOFRAGMENT: {
        if ("layout/bond_info_fragment_0".equals(tag)) {
          return new BondInfoFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for bond_info_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_CALENDARBYCTYPEFRAGMENT: {
        if ("layout/calendar_by_ctype_fragment_0".equals(tag)) {
          return new CalendarByCtypeFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for calendar_by_ctype_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_CALENDARBYCTYPELAYOUT: {
        if ("layout/calendar_by_ctype_layout_0".equals(tag)) {
          return new CalendarByCtypeLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for calendar_by_ctype_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_CALENDERFORESEEFRAGMENT: {
        if ("layout/calender_foresee_fragment_0".equals(tag)) {
          return new CalenderForeseeFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for calender_foresee_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_CARTFRAGMENT: {
        if ("layout/cart_fragment_0".equals(tag)) {
          return new CartFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for cart_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_CARTLAYOUT: {
        if ("layout/cart_layout_0".equals(tag)) {
          return new CartLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for cart_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_CLOSEAPPLYFRAGMENT: {
        if ("layout/close_apply_fragment_0".equals(tag)) {
          return new CloseApplyFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for close_apply_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_CLOSENOTICEFRAGMENT: {
        if ("layout/close_notice_fragment_0".equals(tag)) {
          return new CloseNoticeFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for close_notice_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_CLOSENOTICEITEM: {
        if ("layout/close_notice_item_0".equals(tag)) {
          return new CloseNoticeItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for close_notice_item is invalid. Received: " + tag);
      }
      case  LAYOUT_COUPONLAYOUT: {
        if ("layout/coupon_layout_0".equals(tag)) {
          return new CouponLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for coupon_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_COUPONPRODUCTFRAGMENT: {
        if ("layout/coupon_product_fragment_0".equals(tag)) {
          return new CouponProductFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for coupon_product_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_COUPONSFRAGMENT: {
        if ("layout/coupons_fragment_0".equals(tag)) {
          return new CouponsFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for coupons_fragment is invalid. Received: " + tag);
      }
      // The spelling cutsom is identical in the constant, the table key, this tag literal and the
      // binding class name; changing it in only one of these places breaks the match.
      case  LAYOUT_CUTSOMIMAGEFRAGMENT: {
        if ("layout/cutsom_image_fragment_0".equals(tag)) {
          return new CutsomImageFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for cutsom_image_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGWITHPERMISSIONLAYOUT: {
        if ("layout/dialog_with_permission_layout_0".equals(tag)) {
          return new DialogWithPermissionLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_with_permission_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_DLGCUSTOMTEXT: {
        if ("layout/dlg_custom_text_0".equals(tag)) {
          return new DlgCustomTextBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dlg_custom_text is invalid. Received: " + tag);
      }
      case  LAYOUT_DLGINPUTCOUPONCODE: {
        if ("layout/dlg_input_coupon_code_0".equals(tag)) {
          return new DlgInputCouponCodeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dlg_input_coupon_code is invalid. Received: " + tag);
      }
      case  LAYOUT_DLGMESSAGE: {
        if ("layout/dlg_message_0".equals(tag)) {
          return new DlgMessageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dlg_message is invalid. Received: " + tag);
      }
      case  LAYOUT_DLGSTOREINCOMPLETEORDER: {
        if ("layout/dlg_store_incomplete_order_0".equals(tag)) {
          return new DlgStoreIncompleteOrderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dlg_store_incomplete_order is invalid. Received: " + tag);
      }
      case  LAYOUT_DLGWAITING: {
        if ("layout/dlg_waiting_0".equals(tag)) {
          return new DlgWaitingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dlg_waiting is invalid. Received: " + tag);
      }
      case  LAYOUT_DLGWEBVIEW: {
        if ("layout/dlg_webview_0".equals(tag)) {
          return new DlgWebviewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dlg_webview is invalid. Received: " + tag);
      }
      case  LAYOUT_EMAILVERIFYFRAGMENT: {
        if ("layout/email_verify_fragment_0".equals(tag)) {
          return new EmailVerifyFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for email_verify_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_FAVORITEFRAGMENT: {
        if ("layout/favorite_fragment_0".equals(tag)) {
          return new FavoriteFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for favorite_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_FINDFRAGMENT: {
        if ("layout/find_fragment_0".equals(tag)) {
          return new FindFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for find_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_FORESEEDAYLAYOUT: {
        if ("layout/foresee_day_layout_0".equals(tag)) {
          return new ForeseeDayLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for foresee_day_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_FORESEETYPELAYOUT: {
        if ("layout/foresee_type_layout_0".equals(tag)) {
          return new ForeseeTypeLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for foresee_type_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_FORGOTPASSWORDFRAGMENT: {
        if ("layout/forgot_password_fragment_0".equals(tag)) {
          return new ForgotPasswordFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for forgot_password_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_GOODLAYOUT: {
        if ("layout/good_layout_0".equals(tag)) {
          return new GoodLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for good_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_GOODSBYCOUPONFRAGMENT: {
        if ("layout/goods_by_coupon_fragment_0".equals(tag)) {
          return new GoodsByCouponFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for goods_by_coupon_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_IABMONTHSELECTDLG: {
        if ("layout/iab_month_select_dlg_0".equals(tag)) {
          return new IabMonthSelectDlgBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for iab_month_select_dlg is invalid. Received: " + tag);
      }
      case  LAYOUT_IMAGESLIDERADSLAYOUT: {
        if ("layout/image_slider_ads_layout_0".equals(tag)) {
          return new ImageSliderAdsLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for image_slider_ads_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_IMAGESLIDERPRODUCTLAYOUT: {
        if ("layout/image_slider_product_layout_0".equals(tag)) {
          return new ImageSliderProductLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for image_slider_product_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMACCOUNTLAYOUT: {
        if ("layout/item_account_layout_0".equals(tag)) {
          return new ItemAccountLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_account_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_KINDLAYOUT: {
        if ("layout/kind_layout_0".equals(tag)) {
          return new KindLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for kind_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_LOGINFRAGMENT: {
        if ("layout/login_fragment_0".equals(tag)) {
          return new LoginFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for login_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_LOGOFRAGMENT: {
        if ("layout/logo_fragment_0".equals(tag)) {
          return new LogoFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for logo_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_MAINACTIVITY: {
        if ("layout/main_activity_0".equals(tag)) {
          return new MainActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for main_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_MEMBERSHIPFRAGMENT: {
        if ("layout/membership_fragment_0".equals(tag)) {
          return new MembershipFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for membership_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_MODIFYNAMEFRAGMENT: {
        if ("layout/modify_name_fragment_0".equals(tag)) {
          return new ModifyNameFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for modify_name_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_MODIFYPASSWORDFRAGMENT: {
        if ("layout/modify_password_fragment_0".equals(tag)) {
          return new ModifyPasswordFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for modify_password_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_MONTHLAYOUT: {
        if ("layout/month_layout_0".equals(tag)) {
          return new MonthLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for month_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_MONTHSELECTDLG: {
        if ("layout/month_select_dlg_0".equals(tag)) {
          return new MonthSelectDlgBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for month_select_dlg is invalid. Received: " + tag);
      }
      case  LAYOUT_MSGDLG: {
        if ("layout/msg_dlg_0".equals(tag)) {
          return new MsgDlgBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for msg_dlg is invalid. Received: " + tag);
      }
      case  LAYOUT_MYCALENDARFRAGMENT: {
        if ("layout/my_calendar_fragment_0".equals(tag)) {
          return new MyCalendarFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for my_calendar_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_MYCALENDARLAYOUT: {
        if ("layout/my_calendar_layout_0".equals(tag)) {
          return new MyCalendarLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for my_calendar_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_OTAFRAGMENT: {
        if ("layout/ota_fragment_0".equals(tag)) {
          return new OtaFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ota_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_PASSWORDVERIFYCODEFRAGMENT: {
        if ("layout/password_verify_code_fragment_0".equals(tag)) {
          return new PasswordVerifyCodeFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for password_verify_code_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_PRIVACYFRAGMENT: {
        if ("layout/privacy_fragment_0".equals(tag)) {
          return new PrivacyFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for privacy_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_PRODUCTFRAGMENT: {
        if ("layout/product_fragment_0".equals(tag)) {
          return new ProductFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for product_fragment is invalid. Received: " + tag);
      }
      // Id 50 is the last case this method owns. The two step layouts of the same group, ids 51
      // and 52, are handled by internalGetViewDataBinding1.
      case  LAYOUT_RECOVERMACSNFAILFRAGMENT: {
        if ("layout/recover_mac_sn_fail_fragment_0".equals(tag)) {
          return new RecoverMacSnFailFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for recover_mac_sn_fail_fragment is invalid. Received: " + tag);
      }
    }
    // Reached only for an id with no case above. getDataBinder sends this method only ids 1 to 50,
    // each of which has a case, so this null appears only if a constant and its case drift apart.
    return null;
  }

  /**
   * Same contract as internalGetViewDataBinding0, for dense ids 51 to 65. An exact tag match
   * returns a new binding, any other tag throws IllegalArgumentException, and an id with no case
   * here returns null.
   */
  private final ViewDataBinding internalGetViewDataBinding1(DataBindingComponent component, View view,
      int internalId, Object tag) {
    switch(internalId) {
      // Id 51: (51 - 1) / 50 = 1, so getDataBinder sends this layout here and not to the first
      // method.
      case  LAYOUT_RECOVERMACSNSTEP1FRAGMENT: {
        if ("layout/recover_mac_sn_step1_fragment_0".equals(tag)) {
          return new RecoverMacSnStep1FragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for recover_mac_sn_step1_fragment is invalid. Received: " + tag);
      }
      // Step 2 sits next to step 1 in this method, while the fail layout of the same group, id 50,
      // is in the first method. Edits to this group of layouts therefore touch both switches.
      case  LAYOUT_RECOVERMACSNSTEP2FRAGMENT: {
        if ("layout/recover_mac_sn_step2_fragment_0".equals(tag)) {
          return new RecoverMacSnStep2FragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for recover_mac_sn_step2_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_RESETPASSWORDFRAGMENT: {
        if ("layout/reset_password_fragment_0".equals(tag)) {
          return new ResetPasswordFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for reset_password_fragment is invalid. Received: " + tag);
      }
      // scan_fragment and scan_layout share a prefix but have separate ids, 54 and 55, and
      // separate tags. A view inflated from scan_layout that reaches this case throws rather than
      // being bound as a scan_fragment.
      case  LAYOUT_SCANFRAGMENT: {
        if ("layout/scan_fragment_0".equals(tag)) {
          return new ScanFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for scan_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_SCANLAYOUT: {
        if ("layout/scan_layout_0".equals(tag)) {
          return new ScanLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for scan_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_SELECTCALENDARACCOUNTDLG: {
        if ("layout/select_calendar_account_dlg_0".equals(tag)) {
          return new SelectCalendarAccountDlgBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for select_calendar_account_dlg is invalid. Received: " + tag);
      }
      case  LAYOUT_SELECTSORTTYPEDLG: {
        if ("layout/select_sort_type_dlg_0".equals(tag)) {
          return new SelectSortTypeDlgBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for select_sort_type_dlg is invalid. Received: " + tag);
      }
      case  LAYOUT_SIGNUPFRAGMENT: {
        if ("layout/sign_up_fragment_0".equals(tag)) {
          return new SignUpFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sign_up_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_SORTTYPELAYOUT: {
        if ("layout/sort_type_layout_0".equals(tag)) {
          return new SortTypeLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sort_type_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_STOREFRAGMENT: {
        if ("layout/store_fragment_0".equals(tag)) {
          return new StoreFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for store_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_TEXTITEM: {
        if ("layout/text_item_0".equals(tag)) {
          return new TextItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for text_item is invalid. Received: " + tag);
      }
      case  LAYOUT_USERBINDDEVFRAGMENT: {
        if ("layout/user_bind_dev_fragment_0".equals(tag)) {
          return new UserBindDevFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for user_bind_dev_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_USERDEVIMAGELAYOUT: {
        if ("layout/user_dev_image_layout_0".equals(tag)) {
          return new UserDevImageLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for user_dev_image_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_USERDEVIMAGESFRAGMENT: {
        if ("layout/user_dev_images_fragment_0".equals(tag)) {
          return new UserDevImagesFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for user_dev_images_fragment is invalid. Received: " + tag);
      }
      // Id 65, the last layout. A layout added after it with id 66 would also come here, since (66
      // - 1) / 50 = 1, and needs its case in this switch.
      case  LAYOUT_USERSETUPFRAGMENT: {
        if ("layout/user_setup_fragment_0".equals(tag)) {
          return new UserSetupFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for user_setup_fragment is invalid. Received: " + tag);
      }
    }
    // Reached for ids outside 51 to 65. getDataBinder never passes one, so this is the fallback
    // when the switch and the constants disagree.
    return null;
  }

  /**
   * Resolves a single root view to its binding in three steps: map the resource id to a dense id,
   * insist on a non-null tag, then pick the switch method by dense id. For example,
   * R.layout.login_fragment yields 35, (35 - 1) / 50 = 0, and internalGetViewDataBinding0 returns
   * a LoginFragmentBindingImpl if the tag is "layout/login_fragment_0". A layoutId not in the
   * table returns null without reading the tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Missing keys read as 0, so an unknown layout id, or one belonging to another module, gives 0
    // here.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // The strict comparison also rules out negative values, though the table only holds 1 to 65.
    if(localizedLayoutId > 0) {
      // The tag is read from the view itself, so a null view throws NullPointerException here for
      // any known layout.
      final Object tag = view.getTag();
      // Checking once here means both switch methods can compare with equals without ever seeing
      // null.
      if(tag == null) {
        // A known layout whose root has no tag is treated as an error rather than a null result,
        // because the switch methods identify the layout file only through the tag.
        throw new RuntimeException("view must have a tag");
      }
      // Layouts are split over two methods of up to 50 ids each; ids start at 1.
      int methodIndex = (localizedLayoutId - 1) / 50;
      // With 65 ids the index is only ever 0 or 1: id 50 gives 49 / 50 = 0 and id 51 gives 50 / 50
      // = 1. There is no default case, so an id above 100 would skip both calls and end at the
      // null below.
      switch(methodIndex) {
        case 0: {
          // Passes the dense id, not the resource id, because the cases switch on the LAYOUT_
          // constants.
          return internalGetViewDataBinding0(component, view, localizedLayoutId, tag);
        }
        case 1: {
          return internalGetViewDataBinding1(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Null means this mapper has no binding for layoutId. It is also where an unmatched method
    // index ends.
    return null;
  }

  /**
   * Multi-view overload. It returns null at once for a null or empty array. For a layout in the
   * table it requires the first view to have a tag and throws RuntimeException otherwise. On every
   * other path it returns null, so none of the 65 layouts gets a binding built through this
   * overload.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Checked before views[0] is read below, so an empty array cannot cause
    // ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup as the single-view overload; 0 means the layout is not one of the 65.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first element is inspected; tags on the other views are not checked, and a null
      // first element throws NullPointerException.
      if(views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Also returned after the first view passes the tag check, so callers get null whether or not
    // the layout is known.
    return null;
  }

  /**
   * Reverse of the binding lookup: turns a tag string such as "layout/cart_layout_0" into
   * R.layout.cart_layout. Null tags and tags that are not keys both return 0, which Android
   * reserves as the null resource id, so 0 is the single "not found" value.
   */
  @Override
  public int getLayoutId(String tag) {
    // HashMap.get(null) would also give null and therefore 0, so this check only skips the lookup.
    if (tag == null) {
      return 0;
    }
    // The first call loads InnerLayoutIdLookup and runs its static block, so the 65-entry map is
    // not built until a tag is first resolved.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The ternary avoids unboxing a null Integer, which would throw NullPointerException; a found
    // value is unboxed to int.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps a variable id to its name through InnerBrLookup; for example, 7 gives "viewModel" and 0
   * gives "_all". An id with no entry, such as 8 or -1, returns null, since SparseArray.get
   * returns null for a missing key.
   */
  @Override
  public String convertBrIdToString(int localizedId) {
    // The first use loads InnerBrLookup and fills its table.
    String tmpVal = InnerBrLookup.sKeys.get(localizedId);
    return tmpVal;
  }

  /**
   * Lists the mappers of other modules whose layouts and variable ids this class does not cover. A
   * new ArrayList holding two new mapper instances is built on every call, so a caller that
   * modifies the list does not affect later calls.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A capacity of 2 matches the two adds below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    // The data binding library's own base adapters mapper.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    // Mapper of the payment gateway kit package this app depends on. This line refers to that
    // class directly, so the class no longer compiles if that dependency is removed and the line
    // is left in.
    result.add(new tw.com.lanrifen.paymentgatewaykit.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the variable names by id. Keeping the table in a nested class means it is built only
   * when convertBrIdToString first needs it, not when DataBinderMapperImpl itself is loaded.
   */
  private static class InnerBrLookup {
    /**
     * Sized for the eight ids 0 to 7 stored below; SparseArray keeps its keys sorted and finds
     * them by binary search.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(8);

    static {
      // Id 0 is "_all", the data binding name for the all-properties id. The layout variables
      // follow in alphabetical order from 1.
      sKeys.put(0, "_all");
      sKeys.put(1, "itemInfo");
      sKeys.put(2, "itemPresenter");
      sKeys.put(3, "mModel");
      sKeys.put(4, "mPresenter");
      sKeys.put(5, "storeName");
      sKeys.put(6, "totalAmount");
      // 7 is the highest id, so convertBrIdToString returns null for anything above it.
      sKeys.put(7, "viewModel");
    }
  }

  /**
   * Maps each layout tag string to its R.layout id for getLayoutId. The keys must be the same
   * strings, character for character, that the switch methods compare against. Otherwise a tag
   * accepted there would map to 0 here, or a tag resolved here would be rejected there.
   */
  private static class InnerLayoutIdLookup {
    /**
     * An initial capacity of 65 rounds up to 128 buckets, with a resize threshold of 96 at the
     * default 0.75 load factor, so all 65 entries go in without rehashing.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(65);

    static {
      // The fully qualified R names the same class as the unqualified R used in
      // INTERNAL_LAYOUT_ID_LOOKUP, because this class is in that package, so both tables hold
      // identical resource ids.
      sKeys.put("layout/account_info_fragment_0", com.mirodex.store.ntxcalendar.R.layout.account_info_fragment);
      sKeys.put("layout/bond_info_fragment_0", com.mirodex.store.ntxcalendar.R.layout.bond_info_fragment);
      sKeys.put("layout/calendar_by_ctype_fragment_0", com.mirodex.store.ntxcalendar.R.layout.calendar_by_ctype_fragment);
      sKeys.put("layout/calendar_by_ctype_layout_0", com.mirodex.store.ntxcalendar.R.layout.calendar_by_ctype_layout);
      sKeys.put("layout/calender_foresee_fragment_0", com.mirodex.store.ntxcalendar.R.layout.calender_foresee_fragment);
      sKeys.put("layout/cart_fragment_0", com.mirodex.store.ntxcalendar.R.layout.cart_fragment);
      sKeys.put("layout/cart_layout_0", com.mirodex.store.ntxcalendar.R.layout.cart_layout);
      sKeys.put("layout/close_apply_fragment_0", com.mirodex.store.ntxcalendar.R.layout.close_apply_fragment);
      sKeys.put("layout/close_notice_fragment_0", com.mirodex.store.ntxcalendar.R.layout.close_notice_fragment);
      sKeys.put("layout/close_notice_item_0", com.mirodex.store.ntxcalendar.R.layout.close_notice_item);
      sKeys.put("layout/coupon_layout_0", com.mirodex.store.ntxcalendar.R.layout.coupon_layout);
      sKeys.put("layout/coupon_product_fragment_0", com.mirodex.store.ntxcalendar.R.layout.coupon_product_fragment);
      sKeys.put("layout/coupons_fragment_0", com.mirodex.store.ntxcalendar.R.layout.coupons_fragment);
      sKeys.put("layout/cutsom_image_fragment_0", com.mirodex.store.ntxcalendar.R.layout.cutsom_image_fragment);
      sKeys.put("layout/dialog_with_permission_layout_0", com.mirodex.store.ntxcalendar.R.layout.dialog_with_permission_layout);
      sKeys.put("layout/dlg_custom_text_0", com.mirodex.store.ntxcalendar.R.layout.dlg_custom_text);
      sKeys.put("layout/dlg_input_coupon_code_0", com.mirodex.store.ntxcalendar.R.layout.dlg_input_coupon_code);
      sKeys.put("layout/dlg_message_0", com.mirodex.store.ntxcalendar.R.layout.dlg_message);
      sKeys.put("layout/dlg_store_incomplete_order_0", com.mirodex.store.ntxcalendar.R.layout.dlg_store_incomplete_order);
      sKeys.put("layout/dlg_waiting_0", com.mirodex.store.ntxcalendar.R.layout.dlg_waiting);
      sKeys.put("layout/dlg_webview_0", com.mirodex.store.ntxcalendar.R.layout.dlg_webview);
      sKeys.put("layout/email_verify_fragment_0", com.mirodex.store.ntxcalendar.R.layout.email_verify_fragment);
      sKeys.put("layout/favorite_fragment_0", com.mirodex.store.ntxcalendar.R.layout.favorite_fragment);
      sKeys.put("layout/find_fragment_0", com.mirodex.store.ntxcalendar.R.layout.find_fragment);
      sKeys.put("layout/foresee_day_layout_0", com.mirodex.store.ntxcalendar.R.layout.foresee_day_layout);
      sKeys.put("layout/foresee_type_layout_0", com.mirodex.store.ntxcalendar.R.layout.foresee_type_layout);
      sKeys.put("layout/forgot_password_fragment_0", com.mirodex.store.ntxcalendar.R.layout.forgot_password_fragment);
      sKeys.put("layout/good_layout_0", com.mirodex.store.ntxcalendar.R.layout.good_layout);
      sKeys.put("layout/goods_by_coupon_fragment_0", com.mirodex.store.ntxcalendar.R.layout.goods_by_coupon_fragment);
      sKeys.put("layout/iab_month_select_dlg_0", com.mirodex.store.ntxcalendar.R.layout.iab_month_select_dlg);
      sKeys.put("layout/image_slider_ads_layout_0", com.mirodex.store.ntxcalendar.R.layout.image_slider_ads_layout);
      sKeys.put("layout/image_slider_product_layout_0", com.mirodex.store.ntxcalendar.R.layout.image_slider_product_layout);
      sKeys.put("layout/item_account_layout_0", com.mirodex.store.ntxcalendar.R.layout.item_account_layout);
      sKeys.put("layout/kind_layout_0", com.mirodex.store.ntxcalendar.R.layout.kind_layout);
      sKeys.put("layout/login_fragment_0", com.mirodex.store.ntxcalendar.R.layout.login_fragment);
      sKeys.put("layout/logo_fragment_0", com.mirodex.store.ntxcalendar.R.layout.logo_fragment);
      sKeys.put("layout/main_activity_0", com.mirodex.store.ntxcalendar.R.layout.main_activity);
      sKeys.put("layout/membership_fragment_0", com.mirodex.store.ntxcalendar.R.layout.membership_fragment);
      sKeys.put("layout/modify_name_fragment_0", com.mirodex.store.ntxcalendar.R.layout.modify_name_fragment);
      sKeys.put("layout/modify_password_fragment_0", com.mirodex.store.ntxcalendar.R.layout.modify_password_fragment);
      sKeys.put("layout/month_layout_0", com.mirodex.store.ntxcalendar.R.layout.month_layout);
      sKeys.put("layout/month_select_dlg_0", com.mirodex.store.ntxcalendar.R.layout.month_select_dlg);
      sKeys.put("layout/msg_dlg_0", com.mirodex.store.ntxcalendar.R.layout.msg_dlg);
      sKeys.put("layout/my_calendar_fragment_0", com.mirodex.store.ntxcalendar.R.layout.my_calendar_fragment);
      sKeys.put("layout/my_calendar_layout_0", com.mirodex.store.ntxcalendar.R.layout.my_calendar_layout);
      sKeys.put("layout/ota_fragment_0", com.mirodex.store.ntxcalendar.R.layout.ota_fragment);
      sKeys.put("layout/password_verify_code_fragment_0", com.mirodex.store.ntxcalendar.R.layout.password_verify_code_fragment);
      sKeys.put("layout/privacy_fragment_0", com.mirodex.store.ntxcalendar.R.layout.privacy_fragment);
      sKeys.put("layout/product_fragment_0", com.mirodex.store.ntxcalendar.R.layout.product_fragment);
      sKeys.put("layout/recover_mac_sn_fail_fragment_0", com.mirodex.store.ntxcalendar.R.layout.recover_mac_sn_fail_fragment);
      sKeys.put("layout/recover_mac_sn_step1_fragment_0", com.mirodex.store.ntxcalendar.R.layout.recover_mac_sn_step1_fragment);
      sKeys.put("layout/recover_mac_sn_step2_fragment_0", com.mirodex.store.ntxcalendar.R.layout.recover_mac_sn_step2_fragment);
      sKeys.put("layout/reset_password_fragment_0", com.mirodex.store.ntxcalendar.R.layout.reset_password_fragment);
      sKeys.put("layout/scan_fragment_0", com.mirodex.store.ntxcalendar.R.layout.scan_fragment);
      sKeys.put("layout/scan_layout_0", com.mirodex.store.ntxcalendar.R.layout.scan_layout);
      sKeys.put("layout/select_calendar_account_dlg_0", com.mirodex.store.ntxcalendar.R.layout.select_calendar_account_dlg);
      sKeys.put("layout/select_sort_type_dlg_0", com.mirodex.store.ntxcalendar.R.layout.select_sort_type_dlg);
      sKeys.put("layout/sign_up_fragment_0", com.mirodex.store.ntxcalendar.R.layout.sign_up_fragment);
      sKeys.put("layout/sort_type_layout_0", com.mirodex.store.ntxcalendar.R.layout.sort_type_layout);
      sKeys.put("layout/store_fragment_0", com.mirodex.store.ntxcalendar.R.layout.store_fragment);
      sKeys.put("layout/text_item_0", com.mirodex.store.ntxcalendar.R.layout.text_item);
      sKeys.put("layout/user_bind_dev_fragment_0", com.mirodex.store.ntxcalendar.R.layout.user_bind_dev_fragment);
      sKeys.put("layout/user_dev_image_layout_0", com.mirodex.store.ntxcalendar.R.layout.user_dev_image_layout);
      sKeys.put("layout/user_dev_images_fragment_0", com.mirodex.store.ntxcalendar.R.layout.user_dev_images_fragment);
      // Last of the 65 entries, matching LAYOUT_USERSETUPFRAGMENT = 65. A new layout needs an
      // entry here as well as in the other three places.
      sKeys.put("layout/user_setup_fragment_0", com.mirodex.store.ntxcalendar.R.layout.user_setup_fragment);
    }
  }
}
