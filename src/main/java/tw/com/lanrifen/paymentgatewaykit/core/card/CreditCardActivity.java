/*
 * Hosts one card payment flow in a single frame. The static launchers pack order data, either card
 * or UnionPay data, a payment mode and a result callback into the intent; onCreate copies them
 * into the presenter's PaymentData and shows either the UnionPay fragment or the card gateway
 * fragment, and the show methods later swap in the 3-D Secure or result fragments. Every fragment
 * replaces the contents of R.id.frameLayout, so only one is shown at a time, and Back is routed to
 * it when it is a BaseFragment. The extra keys are plain strings shared by the launchers and
 * onCreate, so renaming one side breaks the hand-off.
 */
package tw.com.lanrifen.paymentgatewaykit.core.card;

import app.card.payment.ui.CreditCardGatewayFragment;
import app.card.payment.ui.CreditCardPaymentFailFragment;
import app.card.payment.ui.CreditCardPaymentSuccessFragment;
import app.card.payment.ui.ThreeDSecureFragment;
import app.card.payment.ui.UnionPayFragment;
import app.model.bank.CreditCard3DSecureData;
import app.model.bank.CreditCardResult;
import app.model.bank.OrderData;
import app.model.bank.OrderResult;
import app.model.bank.PaymentMode;
import app.model.bank.PaymentOptions;
import app.model.bank.UnionPayInfo;
import app.payment.gateway.PaymentResultMapper;
import app.card.presenter.CreditCardPresenter;
import app.presenter.bank.BaseFragment;
import app.presenter.bank.BaseToolbarActivity;
import app.presenter.unionpay.PaymentData;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.io.Serializable;

import tw.com.lanrifen.paymentgatewaykit.R;
import tw.com.lanrifen.paymentgatewaykit.databinding.PgSdkActivityCreditCardBinding;

public class CreditCardActivity extends BaseToolbarActivity {

    /**
     * Created fresh in onCreate and passed to the CreditCardPresenter constructor; the intent
     * extras are written through presenter.paymentData, not through this field.
     */
    public PaymentData paymentInfo;
    /**
     * Built in onCreate from this activity and paymentInfo; its activity and paymentData fields
     * decide the first fragment.
     */
    public CreditCardPresenter presenter;

    /**
     * Replaces the frame with CreditCardPaymentFailFragment, passing the order result, card
     * result, payment mode and callback; the tag is CreditCardGatewayFragment.TAG, so a lookup by
     * that tag finds whichever of the gateway or result fragments is current.
     */
    public void showCreditCardPaymentFragment(OrderResult data, CreditCardResult result, PaymentMode paymentType, PaymentResultMapper callback) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new CreditCardPaymentFailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("OrderResult", data);
        bundle.putSerializable("CreditCardResult", result);
        bundle.putSerializable("CreditCardPaymentType", paymentType);
        bundle.putSerializable("SDKCallBack", callback);
        fragment.setArguments(bundle);
        transaction.replace(R.id.frameLayout, fragment, CreditCardGatewayFragment.TAG).commit();
    }
    /**
     * Same as showCreditCardPaymentFragment but shows CreditCardPaymentSuccessFragment with the
     * same four arguments and tag.
     */
    public void showCreditCardResultFragment(OrderResult data, CreditCardResult result, PaymentMode paymentType, PaymentResultMapper callback) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new CreditCardPaymentSuccessFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("OrderResult", data);
        bundle.putSerializable("CreditCardResult", result);
        bundle.putSerializable("CreditCardPaymentType", paymentType);
        bundle.putSerializable("SDKCallBack", callback);
        fragment.setArguments(bundle);
        transaction.replace(R.id.frameLayout, fragment, CreditCardGatewayFragment.TAG).commit();
    }
    /**
     * Shows ThreeDSecureFragment under its own tag with the order, 3-D Secure data and callback;
     * unlike the other fragments it gets no payment mode.
     */
    public void showThreeDSecureFragment(OrderData order, CreditCard3DSecureData threeDSecureData, PaymentResultMapper callBack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new ThreeDSecureFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("OrderData", order);
        bundle.putSerializable("CreditCard3DSecureData", threeDSecureData);
        bundle.putSerializable("SDKCallBack", callBack);
        fragment.setArguments(bundle);
        transaction.replace(R.id.frameLayout, fragment, ThreeDSecureFragment.TAG).commit();
    }




    /**
     * Order matters: the layout must be set before fragments are committed into R.id.frameLayout,
     * and the presenter must exist before extras are copied into its paymentData.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final PgSdkActivityCreditCardBinding binding = DataBindingUtil.setContentView(this, R.layout.pg_sdk_activity_credit_card);
        paymentInfo = new PaymentData();
        presenter = new CreditCardPresenter(this, paymentInfo);
        initToolbar();

        // Copy the data passed in the intent into the presenter's payment data
        Bundle extras = getIntent().getExtras();
        // Each extra is copied only when present, so a missing key leaves that PaymentData field
        // as it was.
        if (extras != null) {
            Serializable orderData = extras.getSerializable("OrderData");
            if (orderData != null) {
                presenter.paymentData.orderData = (OrderData) orderData;
            }
            Serializable creditCardData = extras.getSerializable("CreditCardData");
            if (creditCardData != null) {
                presenter.paymentData.creditCardData = (PaymentOptions) creditCardData;
            }
            Serializable paymentType = extras.getSerializable("CreditCardPaymentType");
            if (paymentType != null) {
                presenter.paymentData.paymentType = (PaymentMode) paymentType;
            }
            Serializable callBack = extras.getSerializable("SDKCallBack");
            if (callBack != null) {
                presenter.paymentData.callBack = (PaymentResultMapper) callBack;
            }
            Serializable unionPayData = extras.getSerializable("UnionPayData");
            if (unionPayData != null) {
                presenter.paymentData.unionPayData = (UnionPayInfo) unionPayData;
            }
        }

        // The UnionPay branch forwards UnionPayData and the other branch CreditCardData;
        // startUnionPayForResult supplies only the former and the card launchers only the latter.
        AppCompatActivity activity = presenter.activity;
        PaymentData paymentData = presenter.paymentData;
        // paymentType is the receiver of equals, so the CreditCardPaymentType extra must be
        // present; every launcher here puts one.
        if (paymentData.paymentType.equals(PaymentMode.UNION_PAY)) {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            Fragment fragment = new UnionPayFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("OrderData", paymentData.orderData);
            bundle.putSerializable("UnionPayData", paymentData.unionPayData);
            bundle.putSerializable("CreditCardPaymentType", paymentData.paymentType);
            bundle.putSerializable("SDKCallBack", paymentData.callBack);
            fragment.setArguments(bundle);
            transaction.replace(R.id.frameLayout, fragment, UnionPayFragment.TAG).commit();
        } else {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            Fragment fragment = new CreditCardGatewayFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("OrderData", paymentData.orderData);
            bundle.putSerializable("CreditCardData", paymentData.creditCardData);
            bundle.putSerializable("CreditCardPaymentType", paymentData.paymentType);
            bundle.putSerializable("SDKCallBack", paymentData.callBack);
            fragment.setArguments(bundle);
            transaction.replace(R.id.frameLayout, fragment, CreditCardGatewayFragment.TAG).commit();
        }

        // On API 26 and later, excludes this window and all its views from autofill, so the card
        // fields are not offered to autofill services.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setImportantForAutofill(
                    View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
    }

    /**
     * Starts from a Fragment, so the result goes to that fragment's onActivityResult with
     * requestCode; context only builds the intent and suppresses the transition.
     */
    public static void startCreditCardForResult(Activity context, Fragment fragment, OrderData order, PaymentOptions information, PaymentMode selectCreditCardType, PaymentResultMapper callBack, int requestCode) {
        Intent intent = new Intent(context, CreditCardActivity.class);
        intent.putExtra("OrderData", order);
        intent.putExtra("CreditCardData", information);
        intent.putExtra("CreditCardPaymentType", selectCreditCardType);
        intent.putExtra("SDKCallBack", callBack);
        fragment.startActivityForResult(intent, requestCode);
        // Passing 0, 0 turns off the enter and exit animations for this launch.
        context.overridePendingTransition(0, 0);
    }
    /**
     * Puts UnionPayData instead of CreditCardData; the caller must pass PaymentMode.UNION_PAY for
     * onCreate to show UnionPayFragment, since any other mode opens the card gateway fragment
     * without card data.
     */
    public static void startUnionPayForResult(Activity context, Fragment fragment, OrderData order, UnionPayInfo information, PaymentMode selectCreditCardType, PaymentResultMapper callBack, int requestCode) {
        Intent intent = new Intent(context, CreditCardActivity.class);
        intent.putExtra("OrderData", order);
        intent.putExtra("UnionPayData", information);
        intent.putExtra("CreditCardPaymentType", selectCreditCardType);
        intent.putExtra("SDKCallBack", callBack);
        fragment.startActivityForResult(intent, requestCode);
        context.overridePendingTransition(0, 0);
    }
    /**
     * Same extras as startCreditCardForResult, but started from the activity, so the result
     * returns to the activity's onActivityResult.
     */
    public static void startCreditCardFromActivity(Activity context, OrderData order, PaymentOptions information, PaymentMode selectCreditCardType, PaymentResultMapper callBack, int requestCode) {
        Intent intent = new Intent(context, CreditCardActivity.class);
        intent.putExtra("OrderData", order);
        intent.putExtra("CreditCardData", information);
        intent.putExtra("CreditCardPaymentType", selectCreditCardType);
        intent.putExtra("SDKCallBack", callBack);
        context.startActivityForResult(intent, requestCode);
        context.overridePendingTransition(0, 0);
    }

    /**
     * Only forwards to the superclass; keeping the super call lets results reach fragments that
     * started activities.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * A BaseFragment in the frame handles Back itself; the activity's default Back runs only when
     * the frame is empty or holds another fragment type.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        if (fragment != null && fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }


}
