/*
 * Hosts the payment method list (PaymentListFragment) for a PaymentInfo, under the kit's title
 * bar; Back goes to the list, which asks before cancelling.
 */
package tw.com.lanrifen.paymentgatewaykit.core.payment.gateway;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.model.bank.PaymentInfo;
import app.model.bank.PaymentOptions2;
import app.presenter.bank.BaseFragment;
import app.presenter.bank.BaseToolbarActivity;
import payment.ui.list.PaymentListFragment;
import tw.com.lanrifen.paymentgatewaykit.R;

/**
 * Both launchers build the same Intent through newIntent and differ only in who receives the
 * result.
 */
public class PaymentActivity extends BaseToolbarActivity {

    /**
     * The start runs on the UI thread, so callers on a worker thread may use this. The result
     * comes back to activity's onActivityResult with requestCode.
     */
    public static void start(Activity activity, PaymentOptions2 options, PaymentInfo info, int requestCode) {
        Intent intent = newIntent(activity, options, info);
        activity.runOnUiThread(() -> {
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(0, 0);
        });
    }

    /**
     * Works like start, but fragment's onActivityResult receives the result.
     */
    public static void startForResult(Activity activity, Fragment fragment, PaymentOptions2 options, PaymentInfo info, int requestCode) {
        Intent intent = newIntent(activity, options, info);
        activity.runOnUiThread(() -> {
            fragment.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(0, 0);
        });
    }

    /**
     * The keys here must match onCreate. "PaymentGatewayData" is the extra passed on to the list;
     * "PaymentOptions" is not read in this class.
     */
    private static Intent newIntent(Activity activity, PaymentOptions2 options, PaymentInfo info) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra("PaymentOptions", options);
        intent.putExtra("PaymentGatewayData", info);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pg_sdk_activity_container);
        initToolbar();
        // This runs only on first creation; on recreation the list fragment is restored with its
        // own arguments.
        if (savedInstanceState == null) {
            Fragment fragment = new PaymentListFragment();
            Bundle arguments = new Bundle();
            // The list receives just the PaymentInfo, under the same key.
            arguments.putSerializable("PaymentGatewayData", getIntent().getSerializableExtra("PaymentGatewayData"));
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frameLayout, fragment, PaymentListFragment.TAG).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // A BaseFragment in the frame handles Back itself; any other case falls back to the
        // default finish.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
