/*
 * Hosts a convenience-store payment: the confirm screen of a payment code or of barcodes, then the
 * code (on its own screen, or the gateway's page when it gives one) or the barcodes; a is how the
 * method list starts it for a result. confirmed keeps the payment from being sent twice.
 */
package tw.com.lanrifen.paymentgatewaykit.core.cvscode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import app.model.bank.CvsBarcodeInfo;
import app.model.bank.CvsBarcodeResult;
import app.model.bank.CvsCodeResult;
import app.model.bank.CvsType;
import app.model.bank.OrderData;
import app.model.bank.OrderResult;
import app.payment.cvs.fragment.CvsBarcodeConfirmFragment;
import app.payment.cvs.fragment.CvsBarcodeResultFragment;
import app.payment.cvs.fragment.CvsCodeConfirmFragment;
import app.payment.cvs.fragment.CvsCodeResultFragment;
import app.payment.cvs.fragment.WebCvsBarcodeFragment;
import app.payment.gateway.PaymentResultMapper;
import app.presenter.bank.BaseFragment;
import app.presenter.bank.BaseToolbarActivity;
import tw.com.lanrifen.paymentgatewaykit.R;

/**
 * Each screen this activity shows goes into R.id.frameLayout through replace(), so one hosted
 * screen is attached there at a time and can be found again by its TAG. No transaction is added to
 * the back stack, so Back never steps to an earlier screen by itself.
 */
public class CVSPaymentActivity extends BaseToolbarActivity {
    /**
     * Left at Java's default false, and nothing in this class writes it, so the hosted screens
     * must set it once the payment is sent and read it back through isConfirmed().
     */
    public boolean confirmed;

    /**
     * The four extras go under the same keys that onCreate reads back. Starting through fragment,
     * not activity, sends the result to that fragment's onActivityResult with requestCode.
     * overridePendingTransition(0, 0) turns off the opening animation.
     */
    public static void a(Activity activity, Fragment fragment, OrderData order, CvsBarcodeInfo cvsData, CvsType type, PaymentResultMapper callback, int requestCode) {
        Intent intent = new Intent(activity, CVSPaymentActivity.class);
        intent.putExtra("OrderData", order);
        intent.putExtra("CVSData", cvsData);
        intent.putExtra("CVSType", type);
        intent.putExtra("SDKCallBack", callback);
        fragment.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Whether the confirm button may still send the payment, i.e. it has not been sent yet.
     */
    public boolean isConfirmed() {
        // With confirmed at its default false this returns true. Once a screen sets confirmed to
        // true it returns false, and stays false because nothing here clears it.
        return !confirmed;
    }

    /**
     * onCreate chooses the first screen from the CVSType extra.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pg_sdk_activity_container);
        initToolbar();
        // A null state means first creation. After recreation the fragment manager restores
        // whichever screen was showing, possibly a result screen, and building the confirm screen
        // again would replace it.
        if (savedInstanceState == null) {
            // Only CVS_BARCODE picks the barcode flow. Any other value, or a missing extra that
            // reads as null, falls to the code confirm screen.
            boolean barcode = getIntent().getSerializableExtra("CVSType") == CvsType.CVS_BARCODE;
            Fragment fragment = barcode ? new CvsBarcodeConfirmFragment() : new CvsCodeConfirmFragment();
            Bundle arguments = new Bundle();
            // The extras are copied one by one under the keys the confirm screens read. CVSType is
            // not passed on, because the choice of fragment already carries it.
            arguments.putSerializable("OrderData", getIntent().getSerializableExtra("OrderData"));
            arguments.putSerializable("CVSData", getIntent().getSerializableExtra("CVSData"));
            arguments.putSerializable("SDKCallBack", getIntent().getSerializableExtra("SDKCallBack"));
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frameLayout, fragment, barcode ? CvsBarcodeConfirmFragment.TAG : CvsCodeConfirmFragment.TAG)
                    .commit();
        }
    }

    /**
     * Shows the payment code: the gateway's page when it gave one, otherwise the code screen.
     */
    public void showCvsCodeResult(OrderResult orderResult, CvsCodeResult codeResult, PaymentResultMapper callback) {
        // codeResult must not be null, since its url is read. TextUtils.isEmpty treats null and ""
        // alike, so both give CvsCodeResultFragment; any non-empty url gives the web page instead.
        boolean web = !TextUtils.isEmpty(codeResult.url);
        Fragment fragment = web ? new WebCvsBarcodeFragment() : new CvsCodeResultFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("OrderResult", orderResult);
        arguments.putSerializable("CVSCodeResult", codeResult);
        arguments.putSerializable("SDKCallBack", callback);
        fragment.setArguments(arguments);
        // The confirm screen is replaced without a back-stack entry. Back on the result screen
        // therefore reaches that screen's own onBackPressed through the override below, not the
        // confirm screen.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameLayout, fragment, web ? WebCvsBarcodeFragment.TAG : CvsCodeResultFragment.TAG)
                .commit();
    }

    /**
     * Shows the barcodes to pay with.
     */
    public void showCvsBarcodeResult(OrderResult orderResult, CvsBarcodeResult barcodeResult, PaymentResultMapper callback) {
        // There is no web branch here: a barcode result always uses the native barcode screen.
        Fragment fragment = new CvsBarcodeResultFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("OrderResult", orderResult);
        arguments.putSerializable("CVSBarcodeResult", barcodeResult);
        arguments.putSerializable("SDKCallBack", callback);
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameLayout, fragment, CvsBarcodeResultFragment.TAG).commit();
    }

    @Override
    public void onBackPressed() {
        // The screen in the frame gets Back first when it is a BaseFragment, and it decides how to
        // leave. Only another fragment type, or an empty frame, falls to the default, which
        // finishes the activity.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
