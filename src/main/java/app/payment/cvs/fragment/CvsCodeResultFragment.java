/*
 * Shows the result of a convenience-store code payment: the payment code, its info text and a time
 * note. onCreateView pairs a CvsBackConfirm presenter with a new CvsCodeResultModel and copies the
 * order result, code result and callback from the arguments into the presenter's model. It then
 * publishes the code fields to the layout and loads the HTML note. Unlike the confirm pages, it
 * leaves the toolbar's title and colors as they are and only replaces its back listener.
 */
package app.payment.cvs.fragment;

import app.model.bank.OrderResult;
import app.payment.callback.CvsBackConfirm;
import app.payment.callback.CvsCodeResultClickListener;
import app.payment.cvs.model.CvsCodeResultModel;
import app.payment.gateway.PaymentHelper;
import app.payment.gateway.PaymentResultMapper;
import app.link.LinkLoader;
import app.presenter.bank.BaseFragment;
import app.util.TimeUtils;
import app.model.bank.CvsCodeResult;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import java.io.Serializable;

import tw.com.lanrifen.paymentgatewaykit.R;
import tw.com.lanrifen.paymentgatewaykit.core.cvscode.CVSPaymentActivity;
import tw.com.lanrifen.paymentgatewaykit.databinding.PgSdkFragmentCvsCodeResultBinding;

public class CvsCodeResultFragment extends BaseFragment {
    public static final String TAG = "a.a.a.a.a.g.a.d";
    public PgSdkFragmentCvsCodeResultBinding binding;
    public CvsCodeResultModel model;
    public CvsBackConfirm presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        this.binding = DataBindingUtil.inflate(inflater, R.layout.pg_sdk_fragment_cvs_code_result, container, false);
        this.model = new CvsCodeResultModel();
        this.presenter = new CvsBackConfirm((CVSPaymentActivity)getActivity(), this, this.model);

        this.binding.setMModel(this.model);
        this.binding.setMPresenter(this.presenter);
        View rootView = this.binding.getRoot();

        Bundle arguments = this.getArguments();
        if (arguments != null) {
            // Unlike the barcode result page, this page keeps the order result on the model.
            Serializable orderResult = arguments.getSerializable("OrderResult");
            if (orderResult != null) {
                this.presenter.model.orderResult = (OrderResult) orderResult;
            }
            Serializable codeResult = arguments.getSerializable("CVSCodeResult");
            if (codeResult != null) {
                this.presenter.model.codeResult = (CvsCodeResult) codeResult;
            }
            Serializable sdkCallBack = arguments.getSerializable("SDKCallBack");
            if (sdkCallBack != null) {
                this.presenter.model.callback = (PaymentResultMapper) sdkCallBack;
            }
        }

        CvsBackConfirm initPresenter = this.presenter;
        // codeResult is required from here on: a missing CVSCodeResult argument makes the next
        // reads throw NullPointerException.
        initPresenter.activity.toolbar.setLeftImageOnClickListener(new CvsCodeResultClickListener(initPresenter));
        CvsCodeResultModel resultModel = initPresenter.model;
        // code and codeInfo are observable fields read by the bound layout, so setting them
        // updates the displayed text.
        resultModel.code.set(resultModel.codeResult.code);
        resultModel.codeInfo.set(resultModel.codeResult.codeInfo);

        CvsCodeResultFragment fragment = initPresenter.fragment;
        String noteTime = TimeUtils.formatPeriod(fragment.getContext(), Long.valueOf(resultModel.codeResult.noteTime));
        PaymentHelper.loadHtml(fragment.binding.wvNote,
                String.format(LinkLoader.load(fragment.getContext(), "TextCvsCodePaymentResultNote"), noteTime));

        return rootView;
    }

    @Override
    public void onBack() {
        this.presenter.confirmBackToStore();
    }
}
