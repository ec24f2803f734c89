/*
 * Shows the screen where the user picks a bank for an ATM payment. onCreateView builds a
 * data-bound model and presenter and fills the model with ATM data, order data and the result
 * callback taken from the fragment arguments. It also sets up the activity's title bar and loads
 * an HTML note. The confirm button starts disabled and is enabled only after the bank picker
 * returns both a bank name and a bank code through onActivityResult.
 */
package ui.atm.fragment;

import app.link.LinkLoader;
import app.model.atm.AtmModel;
import app.model.bank.AtmData;
import app.model.bank.OrderData;
import app.payment.gateway.PaymentApi;
import app.payment.gateway.PaymentHelper;
import app.payment.gateway.PaymentResultMapper;
import app.presenter.AtmPresenter;
import app.presenter.BackClickListener;
import app.presenter.bank.BaseFragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import java.io.Serializable;
import java.util.Map;

import tw.com.lanrifen.paymentgatewaykit.R;
import tw.com.lanrifen.paymentgatewaykit.core.atm.ATMPaymentActivity;
import tw.com.lanrifen.paymentgatewaykit.databinding.PgSdkFragmentSelectBankBinding;

public class AtmSelectBankFragment extends BaseFragment {

    public static final String TAG = "a.a.a.a.a.b.a.a";

    public PgSdkFragmentSelectBankBinding binding;
    public AtmModel model;
    public AtmPresenter presenter;

    @Override
    public void goBack() {
        // Back closes the whole host activity rather than returning to an earlier fragment.
        this.presenter.activity.finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.binding = DataBindingUtil.inflate(inflater, R.layout.pg_sdk_fragment_select_bank, container, false);
        this.model = new AtmModel();
        // The host must be an ATMPaymentActivity or this cast throws. The presenter keeps this
        // same model, so the code below reaches it as presenter.model.
        this.presenter = new AtmPresenter((ATMPaymentActivity) getActivity(), this, this.model);
        this.binding.setMModel(this.model);
        this.binding.setMPresenter(this.presenter);

        View view = binding.getRoot();

        // Any missing argument leaves that model field as it was. PaymentRequestTask later reads
        // atmData.tradeNo and orderData.orderNo, so "ATMData" and "OrderData" must be supplied
        // before a payment starts.
        Bundle args = getArguments();
        if (args != null) {
            Serializable temp;

            temp = args.getSerializable("ATMData");
            if (temp != null) {
                this.presenter.model.atmData = (AtmData) temp;
            }

            temp = args.getSerializable("OrderData");
            if (temp != null) {
                this.presenter.model.orderData = (OrderData) temp;
            }

            temp = args.getSerializable("SDKCallBack");
            if (temp != null) {
                this.presenter.model.callback = (PaymentResultMapper) temp;
            }
        }

        // The API client is built here instead of in the presenter, so presenter.apiClient is null
        // until this view has been created.
        this.presenter.apiClient = new PaymentApi(this.presenter.activity);

        ATMPaymentActivity activity = this.presenter.activity;
        activity.toolbar.setTitleText(activity.getString(R.string.pg_sdk_atm_payment_title));
        activity.toolbar.setTitleTextColor(ContextCompat.getColor(activity, R.color.pg_sdk_white_ffffff));
        activity.toolbar.setLeftImage(ContextCompat.getDrawable(activity, R.drawable.pg_sdk_back_white));
        activity.toolbar.setLeftImageVisibility(View.VISIBLE);
        activity.toolbar.setLayoutBackgroundColor(ContextCompat.getColor(activity, R.color.pg_sdk_black_444444));
        activity.toolbar.setLeftImageOnClickListener(new BackClickListener(this.presenter));

        // Stays disabled until onActivityResult receives a non-empty bank name and code.
        binding.determineButton.setEnabled(false);

        // The note text is looked up by key through LinkLoader and shown as HTML in the web view.
        PaymentHelper.loadHtml(binding.wvNote, LinkLoader.load(getContext(), "TextAtmPaymentConfirmNote"));
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // PaymentHelper sees every activity result first, whatever its request code.
        PaymentHelper.logActivityResult(this.presenter.fragment, requestCode, resultCode, intent);
        // 1200: result of the spinner activity
        if (requestCode == 1200 && resultCode == Activity.RESULT_OK) {
            // The loading flag is cleared on every path, including when no entry is returned.
            this.presenter.fragment.clickGuard.locked = false;

            if (intent != null) {
                // The extra must be a serialized Map.Entry whose key is the bank code and whose
                // value is the bank name. For example, the entry ("004", "Bank A") sets bankCode
                // to "004" and bankName to "Bank A".
                Map.Entry<String, String> entry = (Map.Entry<String, String>) intent.getSerializableExtra("SpinnerActivity.Result_Data");
                if (entry != null) {
                    String text = "entry.getValue(): " + entry.getValue() + " , entry.getKey(): " + entry.getKey();
                    this.presenter.model.selectBankName.set(entry.getValue());
                    this.presenter.model.selectBankCode.set(entry.getKey());
                    // Both fields are checked after they are set, so an entry with an empty key or
                    // an empty value disables the button again.
                    if (!TextUtils.isEmpty(this.presenter.model.selectBankName.get()) && !TextUtils.isEmpty(this.presenter.model.selectBankCode.get())) {
                        this.presenter.fragment.binding.determineButton.setEnabled(true);
                    } else {
                        this.presenter.fragment.binding.determineButton.setEnabled(false);
                    }
                }
            }
        } else {
            // A cancelled picker, or a result for any other request, only clears the loading state
            // and leaves the selected bank as it was.
            this.presenter.fragment.clickGuard.locked = false;
        }
    }
}
