/*
 * Shown instead of a payment when the device does not trust the gateway's root certificate
 * (before API 23): hosts CertificateErrorFragment with the data needed to start the payment again.
 */
package tw.com.lanrifen.paymentgatewaykit.core.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.certificate.CertificateErrorData;
import app.certificate.fragment.CertificateErrorFragment;
import app.presenter.bank.BaseFragment;
import app.presenter.bank.BaseToolbarActivity;
import tw.com.lanrifen.paymentgatewaykit.R;

/**
 * Back is passed to CertificateErrorFragment through onBackPressed, the same way PaymentActivity
 * and CVSPaymentActivity handle it.
 */
public class CertificateErrorActivity extends BaseToolbarActivity {

    /**
     * The result returns to activity's onActivityResult with requestCode. The start runs on the UI
     * thread so it may be called from any thread, and the opening animation is turned off.
     */
    public static void start(Activity activity, int requestCode, CertificateErrorData data) {
        Intent intent = new Intent(activity, CertificateErrorActivity.class);
        intent.putExtra("CertificateErrorData", data);
        activity.runOnUiThread(() -> {
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(0, 0);
        });
    }

    /**
     * Works like start, except that fragment receives the result.
     */
    public static void startForResult(Activity activity, Fragment fragment, int requestCode, CertificateErrorData data) {
        Intent intent = new Intent(activity, CertificateErrorActivity.class);
        intent.putExtra("CertificateErrorData", data);
        activity.runOnUiThread(() -> {
            fragment.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(0, 0);
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pg_sdk_activity_container);
        initToolbar();
        // This runs only on first creation; after recreation the restored fragment keeps the
        // arguments it already had.
        if (savedInstanceState == null) {
            Fragment fragment = new CertificateErrorFragment();
            Bundle arguments = new Bundle();
            // The data is forwarded unchanged under the key the fragment reads; a missing extra
            // reaches it as null.
            arguments.putSerializable("CertificateErrorData", getIntent().getSerializableExtra("CertificateErrorData"));
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frameLayout, fragment, CertificateErrorFragment.TAG).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // A BaseFragment in the frame decides what Back does; otherwise the activity finishes as
        // usual.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
