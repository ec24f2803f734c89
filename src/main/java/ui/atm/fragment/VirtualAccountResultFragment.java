/*
 * Shows the result of an ATM payment. It copies the bank code, virtual account number and expiry
 * date from the AtmResult argument into the model's observable fields, which the layout displays
 * through data binding. It also loads an HTML note, and the back action is handed to the
 * presenter.
 */
package ui.atm.fragment;

import app.link.LinkLoader;
import app.model.atm.VirtualAccountModel;
import app.model.bank.AtmResult;
import app.model.bank.OrderResult;
import app.payment.gateway.PaymentHelper;
import app.payment.gateway.PaymentResultMapper;
import app.presenter.VirtualAccountPresenter;
import app.presenter.bank.BaseFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import java.io.Serializable;

import tw.com.lanrifen.paymentgatewaykit.R;
import tw.com.lanrifen.paymentgatewaykit.core.atm.ATMPaymentActivity;
import tw.com.lanrifen.paymentgatewaykit.databinding.PgSdkFragmentVirtualAccountResultBinding;

public class VirtualAccountResultFragment extends BaseFragment {

    public static final String TAG = "a.a.a.a.a.b.a.b";

    public PgSdkFragmentVirtualAccountResultBinding binding;
    public VirtualAccountModel model;
    public VirtualAccountPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.binding = DataBindingUtil.inflate(inflater, R.layout.pg_sdk_fragment_virtual_account_result, container, false);
        this.model = new VirtualAccountModel();
        // The host must be an ATMPaymentActivity or this cast throws. The presenter and the
        // binding share this one model instance.
        this.presenter = new VirtualAccountPresenter((ATMPaymentActivity) this.getActivity(), this, this.model);
        this.binding.setMModel(this.model);
        this.binding.setMPresenter(this.presenter);

        View view = binding.getRoot();

        Bundle args = getArguments();
        if (args != null) {
            Serializable temp;

            temp = args.getSerializable("OrderResult");
            if (temp != null) {
                OrderResult orderResult = (OrderResult) temp;
            }

            temp = args.getSerializable("ATMResult");
            if (temp != null) {
                // ConfirmClickListener later reads atmResult.transactionId and the callback, so
                // "ATMResult" and "SDKCallBack" must both be supplied.
                this.presenter.model.atmResult = (AtmResult) temp;
            }

            temp = args.getSerializable("SDKCallBack");
            if (temp != null) {
                this.presenter.model.callback = (PaymentResultMapper) temp;
            }
        }

        // These lines use atmResult with no null check, so the "ATMResult" argument must be
        // present when the view is created.
        this.presenter.model.bankCode.set(this.presenter.model.atmResult.bankCode);
        this.presenter.model.virtualAccount.set(this.presenter.model.atmResult.virtualAccount);
        this.presenter.model.expireDate.set(this.presenter.model.atmResult.expireDate);

        // Uses a different note key from the select-bank screen, so each screen shows its own
        // text.
        PaymentHelper.loadHtml(binding.wvNote, LinkLoader.load(getContext(), "TextAtmPaymentResultNote"));
        return view;
    }

    @Override
    public void goBack() {
        // Unlike AtmSelectBankFragment, which finishes the activity directly, back here goes
        // through VirtualAccountPresenter.
        this.presenter.goBack();
    }
}
