/*
 * Shows the result screen for a failed card payment. It inflates a data-bound layout, creates a
 * CreditCardFailModel and a CreditCardFailPresenter bound to the hosting CreditCardActivity, fills
 * the model from the fragment arguments, then sets the activity toolbar title, the back handler
 * and the result-code text. The toolbar back arrow and the system back press both end in the
 * presenter.
 */
package app.card.payment.ui;

import app.model.bank.CreditCardResult;
import app.model.bank.OrderResult;
import app.model.bank.PaymentMode;
import app.payment.gateway.PaymentResultMapper;
import app.pay.credit.ui.BackClickListener;
import app.pay.credit.ui.CreditCardFailPresenter;
import app.presenter.bank.BaseFragment;
import app.presenter.unionpay.CreditCardFailModel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import java.io.Serializable;

import tw.com.lanrifen.paymentgatewaykit.R;
import tw.com.lanrifen.paymentgatewaykit.core.card.CreditCardActivity;
import tw.com.lanrifen.paymentgatewaykit.databinding.PgSdkFragmentCreditCardPaymentFailBinding;

public class CreditCardPaymentFailFragment extends BaseFragment {

    public PgSdkFragmentCreditCardPaymentFailBinding binding;
    public CreditCardFailModel model;
    public CreditCardFailPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = DataBindingUtil.inflate(inflater, R.layout.pg_sdk_fragment_credit_card_payment_fail, container, false);
        model = new CreditCardFailModel();
        // getActivity() is cast without a check, so this fragment must be hosted by a
        // CreditCardActivity or the cast throws ClassCastException.
        presenter = new CreditCardFailPresenter((CreditCardActivity) getActivity(), this, model);
        // Giving the binding both objects lets layout expressions read the model's observable
        // fields, such as returnCodeDescription, and call the presenter.
        binding.setMModel(model);
        binding.setMPresenter(presenter);
        View view = binding.getRoot();
        Bundle arguments = getArguments();
        // Each argument key is optional; a missing key leaves the matching model field as
        // CreditCardFailModel set it.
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
        // The listener wraps the same presenter that onBackPressed uses, so tapping the arrow and
        // pressing back take one path.
        presenter.activity.toolbar.setLeftImageOnClickListener(new BackClickListener(presenter));
        // This dereferences creditCardResult, so it relies on the CreditCardResult argument having
        // been supplied above. The result code is put into the
        // pg_sdk_credit_card_payment_result_code format string, and the observable set pushes it
        // to the bound view.
        presenter.model.returnCodeDescription.set(presenter.view.getString(R.string.pg_sdk_credit_card_payment_result_code,
                presenter.model.creditCardResult.rtnCode));
        return view;
    }

    @Override
    public void onBackPressed() {
        presenter.onBackPressed();
    }
}
