/*
 * Resolves data-binding objects for the payment kit's 19 layouts, in the form of the app's
 * DataBinderMapperImpl: a table turns each layout resource id into a dense id from 1 to 19, and
 * getDataBinder checks that the root view carries exactly the "layout/<name>_0" tag before it
 * builds the layout's binding. getLayoutId runs the reverse path from tag to resource id, and
 * convertBrIdToString names the variable ids the kit's layouts use.
 */
package tw.com.lanrifen.paymentgatewaykit;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import tw.com.lanrifen.paymentgatewaykit.databinding.PgSdkActivityCreditCardBindingImpl;
import tw.com.lanrifen.paymentgatewaykit.databinding.PgSdkActivityCreditListBindingImpl;
import tw.com.lanrifen.paymentgatewaykit.databinding.PgSdkFragmentCertificateErrorDescriptionBindingImpl;
import tw.com.lanrifen.paymentgatewaykit.databinding.PgSdkFragmentCreditCardPaymentFailBindingImpl;
import tw.com.lanrifen.paymentgatewaykit.databinding.PgSdkFragmentCreditCardPaymentSuccessBindingImpl;
import tw.com.lanrifen.paymentgatewaykit.databinding.PgSdkFragmentCvsBarcodeConfirmBindingImpl;
import tw.com.lanrifen.paymentgatewaykit.databinding.PgSdkFragmentCvsBarcodeResultBindingImpl;
import tw.com.lanrifen.paymentgatewaykit.databinding.PgSdkFragmentCvsCodeConfirmBindingImpl;
import tw.com.lanrifen.paymentgatewaykit.databinding.PgSdkFragmentCvsCodeResultBindingImpl;
import tw.com.lanrifen.paymentgatewaykit.databinding.PgSdkFragmentGwCreditCardPaymentBindingImpl;
import tw.com.lanrifen.paymentgatewaykit.databinding.PgSdkFragmentPaymentListBindingImpl;
import tw.com.lanrifen.paymentgatewaykit.databinding.PgSdkFragmentSelectBankBindingImpl;
import tw.com.lanrifen.paymentgatewaykit.databinding.PgSdkFragmentUnionPayBindingImpl;
import tw.com.lanrifen.paymentgatewaykit.databinding.PgSdkFragmentVirtualAccountResultBindingImpl;
import tw.com.lanrifen.paymentgatewaykit.databinding.PgSdkFragmentWebview3dBindingImpl;
import tw.com.lanrifen.paymentgatewaykit.databinding.PgSdkFragmentWebviewCvsBarcodeBindingImpl;
import tw.com.lanrifen.paymentgatewaykit.databinding.PgSdkLayoutStoreInfoBindingImpl;
import tw.com.lanrifen.paymentgatewaykit.databinding.PgSdkListItemPaymentDescriptionBindingImpl;
import tw.com.lanrifen.paymentgatewaykit.databinding.PgSdkListItemPaymentIconBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each lookup method answers 0 or null for anything outside the kit's own layouts and variable
 * ids, which is how the mapper says a layout or id is not one of its own.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The dense ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 has to
   * stay free to mean "not a layout of this mapper".
   */
  private static final int LAYOUT_PGSDKACTIVITYCREDITCARD = 1;

  private static final int LAYOUT_PGSDKACTIVITYCREDITLIST = 2;

  private static final int LAYOUT_PGSDKFRAGMENTCERTIFICATEERRORDESCRIPTION = 3;

  private static final int LAYOUT_PGSDKFRAGMENTCREDITCARDPAYMENTFAIL = 4;

  private static final int LAYOUT_PGSDKFRAGMENTCREDITCARDPAYMENTSUCCESS = 5;

  private static final int LAYOUT_PGSDKFRAGMENTCVSBARCODECONFIRM = 6;

  private static final int LAYOUT_PGSDKFRAGMENTCVSBARCODERESULT = 7;

  private static final int LAYOUT_PGSDKFRAGMENTCVSCODECONFIRM = 8;

  private static final int LAYOUT_PGSDKFRAGMENTCVSCODERESULT = 9;

  private static final int LAYOUT_PGSDKFRAGMENTGWCREDITCARDPAYMENT = 10;

  private static final int LAYOUT_PGSDKFRAGMENTPAYMENTLIST = 11;

  private static final int LAYOUT_PGSDKFRAGMENTSELECTBANK = 12;

  private static final int LAYOUT_PGSDKFRAGMENTUNIONPAY = 13;

  private static final int LAYOUT_PGSDKFRAGMENTVIRTUALACCOUNTRESULT = 14;

  private static final int LAYOUT_PGSDKFRAGMENTWEBVIEW3D = 15;

  private static final int LAYOUT_PGSDKFRAGMENTWEBVIEWCVSBARCODE = 16;

  private static final int LAYOUT_PGSDKLAYOUTSTOREINFO = 17;

  private static final int LAYOUT_PGSDKLISTITEMPAYMENTDESCRIPTION = 18;

  private static final int LAYOUT_PGSDKLISTITEMPAYMENTICON = 19;

  /**
   * Capacity 19, one slot for each layout put below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(19);

  static {
    // Maps each layout resource id to its dense id; a layout left out of this block is never bound
    // by getDataBinder, even if it has a case in the switch.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pg_sdk_activity_credit_card, LAYOUT_PGSDKACTIVITYCREDITCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pg_sdk_activity_credit_list, LAYOUT_PGSDKACTIVITYCREDITLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pg_sdk_fragment_certificate_error_description, LAYOUT_PGSDKFRAGMENTCERTIFICATEERRORDESCRIPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pg_sdk_fragment_credit_card_payment_fail, LAYOUT_PGSDKFRAGMENTCREDITCARDPAYMENTFAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pg_sdk_fragment_credit_card_payment_success, LAYOUT_PGSDKFRAGMENTCREDITCARDPAYMENTSUCCESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pg_sdk_fragment_cvs_barcode_confirm, LAYOUT_PGSDKFRAGMENTCVSBARCODECONFIRM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pg_sdk_fragment_cvs_barcode_result, LAYOUT_PGSDKFRAGMENTCVSBARCODERESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pg_sdk_fragment_cvs_code_confirm, LAYOUT_PGSDKFRAGMENTCVSCODECONFIRM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pg_sdk_fragment_cvs_code_result, LAYOUT_PGSDKFRAGMENTCVSCODERESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pg_sdk_fragment_gw_credit_card_payment, LAYOUT_PGSDKFRAGMENTGWCREDITCARDPAYMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pg_sdk_fragment_payment_list, LAYOUT_PGSDKFRAGMENTPAYMENTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pg_sdk_fragment_select_bank, LAYOUT_PGSDKFRAGMENTSELECTBANK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pg_sdk_fragment_union_pay, LAYOUT_PGSDKFRAGMENTUNIONPAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pg_sdk_fragment_virtual_account_result, LAYOUT_PGSDKFRAGMENTVIRTUALACCOUNTRESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pg_sdk_fragment_webview3d, LAYOUT_PGSDKFRAGMENTWEBVIEW3D);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pg_sdk_fragment_webview_cvs_barcode, LAYOUT_PGSDKFRAGMENTWEBVIEWCVSBARCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pg_sdk_layout_store_info, LAYOUT_PGSDKLAYOUTSTOREINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pg_sdk_list_item_payment_description, LAYOUT_PGSDKLISTITEMPAYMENTDESCRIPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pg_sdk_list_item_payment_icon, LAYOUT_PGSDKLISTITEMPAYMENTICON);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For a layout id from another module the lookup gives 0, the test below fails and the method
    // falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root's tag names the layout variant it was inflated from; only known layouts reach
      // this check, so a foreign view without a tag is not an error.
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout whose root has no tag cannot be matched to a binding, so it fails here
        // instead of returning null.
        throw new RuntimeException("view must have a tag");
      }
      // Every case follows one rule: build the binding only when the tag equals that layout's
      // single accepted tag, otherwise throw.
      switch(localizedLayoutId) {
        case  LAYOUT_PGSDKACTIVITYCREDITCARD: {
          // The comparison is exact: a tag for any other variant of the same layout, such as
          // "layout-land/pg_sdk_activity_credit_card_0", does not match and throws below.
          if ("layout/pg_sdk_activity_credit_card_0".equals(tag)) {
            return new PgSdkActivityCreditCardBindingImpl(component, view);
          }
          // The message names the layout and the tag actually received, so a stale or swapped root
          // view shows up in the exception text.
          throw new IllegalArgumentException("The tag for pg_sdk_activity_credit_card is invalid. Received: " + tag);
        }
        case  LAYOUT_PGSDKACTIVITYCREDITLIST: {
          if ("layout/pg_sdk_activity_credit_list_0".equals(tag)) {
            return new PgSdkActivityCreditListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pg_sdk_activity_credit_list is invalid. Received: " + tag);
        }
        case  LAYOUT_PGSDKFRAGMENTCERTIFICATEERRORDESCRIPTION: {
          if ("layout/pg_sdk_fragment_certificate_error_description_0".equals(tag)) {
            return new PgSdkFragmentCertificateErrorDescriptionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pg_sdk_fragment_certificate_error_description is invalid. Received: " + tag);
        }
        case  LAYOUT_PGSDKFRAGMENTCREDITCARDPAYMENTFAIL: {
          if ("layout/pg_sdk_fragment_credit_card_payment_fail_0".equals(tag)) {
            return new PgSdkFragmentCreditCardPaymentFailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pg_sdk_fragment_credit_card_payment_fail is invalid. Received: " + tag);
        }
        case  LAYOUT_PGSDKFRAGMENTCREDITCARDPAYMENTSUCCESS: {
          if ("layout/pg_sdk_fragment_credit_card_payment_success_0".equals(tag)) {
            return new PgSdkFragmentCreditCardPaymentSuccessBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pg_sdk_fragment_credit_card_payment_success is invalid. Received: " + tag);
        }
        case  LAYOUT_PGSDKFRAGMENTCVSBARCODECONFIRM: {
          if ("layout/pg_sdk_fragment_cvs_barcode_confirm_0".equals(tag)) {
            return new PgSdkFragmentCvsBarcodeConfirmBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pg_sdk_fragment_cvs_barcode_confirm is invalid. Received: " + tag);
        }
        case  LAYOUT_PGSDKFRAGMENTCVSBARCODERESULT: {
          if ("layout/pg_sdk_fragment_cvs_barcode_result_0".equals(tag)) {
            return new PgSdkFragmentCvsBarcodeResultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pg_sdk_fragment_cvs_barcode_result is invalid. Received: " + tag);
        }
        case  LAYOUT_PGSDKFRAGMENTCVSCODECONFIRM: {
          if ("layout/pg_sdk_fragment_cvs_code_confirm_0".equals(tag)) {
            return new PgSdkFragmentCvsCodeConfirmBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pg_sdk_fragment_cvs_code_confirm is invalid. Received: " + tag);
        }
        case  LAYOUT_PGSDKFRAGMENTCVSCODERESULT: {
          if ("layout/pg_sdk_fragment_cvs_code_result_0".equals(tag)) {
            return new PgSdkFragmentCvsCodeResultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pg_sdk_fragment_cvs_code_result is invalid. Received: " + tag);
        }
        case  LAYOUT_PGSDKFRAGMENTGWCREDITCARDPAYMENT: {
          if ("layout/pg_sdk_fragment_gw_credit_card_payment_0".equals(tag)) {
            return new PgSdkFragmentGwCreditCardPaymentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pg_sdk_fragment_gw_credit_card_payment is invalid. Received: " + tag);
        }
        case  LAYOUT_PGSDKFRAGMENTPAYMENTLIST: {
          if ("layout/pg_sdk_fragment_payment_list_0".equals(tag)) {
            return new PgSdkFragmentPaymentListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pg_sdk_fragment_payment_list is invalid. Received: " + tag);
        }
        case  LAYOUT_PGSDKFRAGMENTSELECTBANK: {
          if ("layout/pg_sdk_fragment_select_bank_0".equals(tag)) {
            return new PgSdkFragmentSelectBankBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pg_sdk_fragment_select_bank is invalid. Received: " + tag);
        }
        case  LAYOUT_PGSDKFRAGMENTUNIONPAY: {
          if ("layout/pg_sdk_fragment_union_pay_0".equals(tag)) {
            return new PgSdkFragmentUnionPayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pg_sdk_fragment_union_pay is invalid. Received: " + tag);
        }
        case  LAYOUT_PGSDKFRAGMENTVIRTUALACCOUNTRESULT: {
          if ("layout/pg_sdk_fragment_virtual_account_result_0".equals(tag)) {
            return new PgSdkFragmentVirtualAccountResultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pg_sdk_fragment_virtual_account_result is invalid. Received: " + tag);
        }
        // Same rule for the web view layouts; each binding class is tied to one tag, so renaming a
        // layout means changing its tag string, this case and both lookup tables together.
        case  LAYOUT_PGSDKFRAGMENTWEBVIEW3D: {
          if ("layout/pg_sdk_fragment_webview3d_0".equals(tag)) {
            return new PgSdkFragmentWebview3dBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pg_sdk_fragment_webview3d is invalid. Received: " + tag);
        }
        case  LAYOUT_PGSDKFRAGMENTWEBVIEWCVSBARCODE: {
          if ("layout/pg_sdk_fragment_webview_cvs_barcode_0".equals(tag)) {
            return new PgSdkFragmentWebviewCvsBarcodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pg_sdk_fragment_webview_cvs_barcode is invalid. Received: " + tag);
        }
        case  LAYOUT_PGSDKLAYOUTSTOREINFO: {
          if ("layout/pg_sdk_layout_store_info_0".equals(tag)) {
            return new PgSdkLayoutStoreInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pg_sdk_layout_store_info is invalid. Received: " + tag);
        }
        // List item layouts go through the same check for each row inflated, so every row root
        // must carry its own tag.
        case  LAYOUT_PGSDKLISTITEMPAYMENTDESCRIPTION: {
          if ("layout/pg_sdk_list_item_payment_description_0".equals(tag)) {
            return new PgSdkListItemPaymentDescriptionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pg_sdk_list_item_payment_description is invalid. Received: " + tag);
        }
        case  LAYOUT_PGSDKLISTITEMPAYMENTICON: {
          if ("layout/pg_sdk_list_item_payment_icon_0".equals(tag)) {
            return new PgSdkListItemPaymentIconBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pg_sdk_list_item_payment_icon is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for a layout id that is not in the lookup, since every known case either
    // returns a binding or throws.
    return null;
  }

  /**
   * The variant for layouts inflated into several root views; none of the kit's layouts is bound
   * this way, so even a known layout gets null here.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array has no root to inspect, so it is answered with null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root's tag is checked; a known layout with an untagged first root still
      // fails as in the single-view variant.
      if(views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same value as an unknown tag.
    if (tag == null) {
      return 0;
    }
    // Reverse of getDataBinder's check: "layout/pg_sdk_fragment_union_pay_0" gives
    // R.layout.pg_sdk_fragment_union_pay, while any other string, including a tag without the "_0"
    // suffix, gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localizedId) {
    // Returns null for an id with no entry, e.g. 2, which the table below leaves out.
    String tmpVal = InnerBrLookup.sKeys.get(localizedId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 for the single mapper added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The base adapters mapper of the data binding library resolves the bindings it owns, next to
    // the kit's own.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Names of the variable ids the kit's bindings take in setVariable.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 6 matches the six entries; the ids are not contiguous, as 2 has no name here.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(6);

    static {
      // Id 0 is "_all", the data binding library's id for a change to every variable of a binding.
      sKeys.put(0, "_all");
      sKeys.put(1, "itemInfo");
      sKeys.put(3, "mModel");
      sKeys.put(4, "mPresenter");
      sKeys.put(5, "storeName");
      sKeys.put(6, "totalAmount");
    }
  }

  /**
   * Keys are the same tag strings getDataBinder compares against, so this table,
   * INTERNAL_LAYOUT_ID_LOOKUP and the switch cases must stay in step.
   */
  private static class InnerLayoutIdLookup {
    /**
     * An initial capacity of 19 gives a table of 32 slots with a resize threshold of 24 at the
     * default load factor 0.75, so the 19 entries fit without a resize.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(19);

    static {
      // The fully qualified R here is the same class as the plain R used in
      // INTERNAL_LAYOUT_ID_LOOKUP, since both are in this package.
      sKeys.put("layout/pg_sdk_activity_credit_card_0", tw.com.lanrifen.paymentgatewaykit.R.layout.pg_sdk_activity_credit_card);
      sKeys.put("layout/pg_sdk_activity_credit_list_0", tw.com.lanrifen.paymentgatewaykit.R.layout.pg_sdk_activity_credit_list);
      sKeys.put("layout/pg_sdk_fragment_certificate_error_description_0", tw.com.lanrifen.paymentgatewaykit.R.layout.pg_sdk_fragment_certificate_error_description);
      sKeys.put("layout/pg_sdk_fragment_credit_card_payment_fail_0", tw.com.lanrifen.paymentgatewaykit.R.layout.pg_sdk_fragment_credit_card_payment_fail);
      sKeys.put("layout/pg_sdk_fragment_credit_card_payment_success_0", tw.com.lanrifen.paymentgatewaykit.R.layout.pg_sdk_fragment_credit_card_payment_success);
      sKeys.put("layout/pg_sdk_fragment_cvs_barcode_confirm_0", tw.com.lanrifen.paymentgatewaykit.R.layout.pg_sdk_fragment_cvs_barcode_confirm);
      sKeys.put("layout/pg_sdk_fragment_cvs_barcode_result_0", tw.com.lanrifen.paymentgatewaykit.R.layout.pg_sdk_fragment_cvs_barcode_result);
      sKeys.put("layout/pg_sdk_fragment_cvs_code_confirm_0", tw.com.lanrifen.paymentgatewaykit.R.layout.pg_sdk_fragment_cvs_code_confirm);
      sKeys.put("layout/pg_sdk_fragment_cvs_code_result_0", tw.com.lanrifen.paymentgatewaykit.R.layout.pg_sdk_fragment_cvs_code_result);
      sKeys.put("layout/pg_sdk_fragment_gw_credit_card_payment_0", tw.com.lanrifen.paymentgatewaykit.R.layout.pg_sdk_fragment_gw_credit_card_payment);
      sKeys.put("layout/pg_sdk_fragment_payment_list_0", tw.com.lanrifen.paymentgatewaykit.R.layout.pg_sdk_fragment_payment_list);
      sKeys.put("layout/pg_sdk_fragment_select_bank_0", tw.com.lanrifen.paymentgatewaykit.R.layout.pg_sdk_fragment_select_bank);
      sKeys.put("layout/pg_sdk_fragment_union_pay_0", tw.com.lanrifen.paymentgatewaykit.R.layout.pg_sdk_fragment_union_pay);
      sKeys.put("layout/pg_sdk_fragment_virtual_account_result_0", tw.com.lanrifen.paymentgatewaykit.R.layout.pg_sdk_fragment_virtual_account_result);
      sKeys.put("layout/pg_sdk_fragment_webview3d_0", tw.com.lanrifen.paymentgatewaykit.R.layout.pg_sdk_fragment_webview3d);
      sKeys.put("layout/pg_sdk_fragment_webview_cvs_barcode_0", tw.com.lanrifen.paymentgatewaykit.R.layout.pg_sdk_fragment_webview_cvs_barcode);
      sKeys.put("layout/pg_sdk_layout_store_info_0", tw.com.lanrifen.paymentgatewaykit.R.layout.pg_sdk_layout_store_info);
      sKeys.put("layout/pg_sdk_list_item_payment_description_0", tw.com.lanrifen.paymentgatewaykit.R.layout.pg_sdk_list_item_payment_description);
      sKeys.put("layout/pg_sdk_list_item_payment_icon_0", tw.com.lanrifen.paymentgatewaykit.R.layout.pg_sdk_list_item_payment_icon);
    }
  }
}
