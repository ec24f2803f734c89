/*
 * Shows the result screen for a successful card payment, built in the same order as the failure
 * screen. It inflates a data-bound layout, creates a CreditCardPaymentSuccessModel and its
 * presenter bound to the hosting CreditCardActivity, and copies the card result, payment mode and
 * callback from the arguments into the model. It then sets the toolbar title, a back listener and
 * the formatted amount text. The back arrow and the system back press both reach the presenter.
 */
package app.card.payment.ui;

import app.model.bank.CreditCardResult;
import app.model.bank.OrderResult;
import app.model.bank.PaymentMode;
import app.payment.gateway.PaymentHelper;
import app.payment.gateway.PaymentResultMapper;
import app.pay.credit.ui.BackClickListener2;
import app.pay.credit.ui.CreditCardPaymentSuccessPresenter;
import app.presenter.bank.BaseFragment;
import app.presenter.unionpay.CreditCardPaymentSuccessModel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import java.io.Serializable;

import tw.com.lanrifen.paymentgatewaykit.R;
import tw.com.lanrifen.paymentgatewaykit.core.card.CreditCardActivity;
import tw.com.lanrifen.paymentgatewaykit.databinding.PgSdkFragmentCreditCardPaymentSuccessBinding;

public class CreditCardPaymentSuccessFragment extends BaseFragment {

    public PgSdkFragmentCreditCardPaymentSuccessBinding binding;
    public CreditCardPaymentSuccessModel model;
    public CreditCardPaymentSuccessPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = DataBindingUtil.inflate(inflater, R.layout.pg_sdk_fragment_credit_card_payment_success, container, false);
        model = new CreditCardPaymentSuccessModel();
        // The unchecked cast requires the host to be a CreditCardActivity; the presenter keeps
        // that activity and this fragment as its view.
        presenter = new CreditCardPaymentSuccessPresenter((CreditCardActivity) getActivity(), this, model);
        binding.setMModel(model);
        binding.setMPresenter(presenter);
        View view = binding.getRoot();
        Bundle arguments = getArguments();
        // Arguments are read by string key. An absent key or null value leaves the model field
        // untouched, so later lines see the model's own default.
        if (arguments != null) {
            Serializable orderResult = arguments.getSerializable("OrderResult");
            if (orderResult != null) {
                // 僅做型別轉換，模型不保存訂單結果
                OrderResult result = (OrderResult) orderResult;
            }
            Serializable creditCardResult = arguments.getSerializable("CreditCardResult");
            if (creditCardResult != null) {
                presenter.model.creditCardResult = (CreditCardResult) creditCardResult;
            }
            Serializable paymentType = arguments.getSerializable("CreditCardPaymentType");
            if (paymentType != null) {
                presenter.model.paymentType = (PaymentMode) paymentType;
            }
            Serializable sdkCallBack = arguments.getSerializable("SDKCallBack");
            if (sdkCallBack != null) {
                presenter.model.sdkCallBack = (PaymentResultMapper) sdkCallBack;
            }
        }
        CreditCardActivity activity = presenter.activity;
        activity.toolbar.setTitleText(activity.getString(R.string.pg_sdk_credit_card_payment_result_title));
        // BackClickListener2 holds this presenter, so the toolbar arrow does what onBackPressed
        // below does.
        presenter.activity.toolbar.setLeftImageOnClickListener(new BackClickListener2(presenter));
        // creditCardResult must be set by now, because its amount is read without a null check.
        // The amount goes through PaymentHelper.formatAmount with two empty strings, and the
        // observable amountText updates the bound layout.
        presenter.model.amountText.set(PaymentHelper.formatAmount(presenter.model.creditCardResult.amount, "", ""));
        return view;
    }

    @Override
    public void onBackPressed() {
        presenter.onBackPressed();
    }
}
