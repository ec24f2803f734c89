/*
 * Hosts the ATM payment: the bank choice (AtmSelectBankFragment) and then the virtual account to
 * pay into (VirtualAccountResultFragment); a is how the method list starts it for a result.
 */
package tw.com.lanrifen.paymentgatewaykit.core.atm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.model.bank.AtmData;
import app.model.bank.AtmResult;
import app.model.bank.OrderData;
import app.model.bank.OrderResult;
import app.payment.gateway.PaymentResultMapper;
import app.presenter.bank.BaseFragment;
import app.presenter.bank.BaseToolbarActivity;
import tw.com.lanrifen.paymentgatewaykit.R;
import ui.atm.fragment.AtmSelectBankFragment;
import ui.atm.fragment.VirtualAccountResultFragment;

public class ATMPaymentActivity extends BaseToolbarActivity {

    /**
     * Starts the activity through the fragment, so the result for requestCode comes back to that
     * fragment's onActivityResult rather than the activity's; the three extras are read back by
     * onCreate under the same keys. A zero transition removes the open animation.
     */
    public static void a(Activity activity, Fragment fragment, OrderData order, AtmData atmData, PaymentResultMapper callback, int requestCode) {
        Intent intent = new Intent(activity, ATMPaymentActivity.class);
        intent.putExtra("OrderData", order);
        intent.putExtra("ATMData", atmData);
        intent.putExtra("SDKCallBack", callback);
        fragment.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pg_sdk_activity_container);
        initToolbar();
        // Only on a first creation: after a recreation the fragment manager restores the fragment
        // already in frameLayout, and replacing it here would lose its state.
        if (savedInstanceState == null) {
            Fragment fragment = new AtmSelectBankFragment();
            Bundle arguments = new Bundle();
            // The intent extras pass unchanged into the fragment arguments, under the same keys.
            arguments.putSerializable("OrderData", getIntent().getSerializableExtra("OrderData"));
            arguments.putSerializable("ATMData", getIntent().getSerializableExtra("ATMData"));
            arguments.putSerializable("SDKCallBack", getIntent().getSerializableExtra("SDKCallBack"));
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frameLayout, fragment, AtmSelectBankFragment.TAG).commit();
        }
    }

    /**
     * Replaces the bank choice with the virtual account the gateway gave.
     */
    public void showVirtualAccountResult(OrderResult orderResult, AtmResult atmResult, PaymentResultMapper callback) {
        Fragment fragment = new VirtualAccountResultFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("OrderResult", orderResult);
        arguments.putSerializable("ATMResult", atmResult);
        arguments.putSerializable("SDKCallBack", callback);
        fragment.setArguments(arguments);
        // No back stack entry is added, so Back from the account result does not return to the
        // bank choice.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameLayout, fragment, VirtualAccountResultFragment.TAG).commit();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        // A BaseFragment in the container handles Back itself, and the default handling is not
        // invoked from here. Any other content, or an empty container, gets the default, which
        // finishes the activity.
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
