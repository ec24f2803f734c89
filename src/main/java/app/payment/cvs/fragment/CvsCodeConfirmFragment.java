/*
 * Builds the confirm screen for a convenience-store payment code, the code counterpart of the
 * barcode confirm page. onCreateView wires a BarcodeCallbackPresenter to a new BarcodeCallbackData
 * model and copies order data, CVS data and the result callback from the arguments into the
 * presenter's model. It then creates the PaymentApi, styles the toolbar and fills an HTML note
 * with a formatted time taken from the CVS data. Back closes the activity.
 */
package app.payment.cvs.fragment;

import app.model.bank.CvsBarcodeInfo;
import app.model.bank.OrderData;
import app.payment.callback.BarcodeCallbackPresenter;
import app.payment.callback.CvsCodeConfirmClickListener;
import app.payment.cvs.model.BarcodeCallbackData;
import app.payment.gateway.PaymentApi;
import app.payment.gateway.PaymentHelper;
import app.payment.gateway.PaymentResultMapper;
import app.link.LinkLoader;
import app.presenter.bank.BaseFragment;
import app.util.TimeUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import java.io.Serializable;

import tw.com.lanrifen.paymentgatewaykit.R;
import tw.com.lanrifen.paymentgatewaykit.core.cvscode.CVSPaymentActivity;
import tw.com.lanrifen.paymentgatewaykit.databinding.PgSdkFragmentCvsCodeConfirmBinding;

public class CvsCodeConfirmFragment extends BaseFragment {
    public static final String TAG = "a.a.a.a.a.g.a.c";
    public PgSdkFragmentCvsCodeConfirmBinding binding;
    public BarcodeCallbackData model;
    public BarcodeCallbackPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        this.binding = DataBindingUtil.inflate(inflater, R.layout.pg_sdk_fragment_cvs_code_confirm, container, false);
        this.model = new BarcodeCallbackData();
        this.presenter = new BarcodeCallbackPresenter(
            (CVSPaymentActivity) getActivity(), this, this.model);

        this.binding.setMModel(this.model);
        this.binding.setMPresenter(this.presenter);
        View rootView = this.binding.getRoot();

        // A missing key leaves its model field as it was, while a present value of another type
        // throws ClassCastException at its cast.
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            Serializable orderData = arguments.getSerializable("OrderData");
            if (orderData != null) {
                this.presenter.model.orderData = (OrderData) orderData;
            }
            Serializable cvsData = arguments.getSerializable("CVSData");
            if (cvsData != null) {
                this.presenter.model.cvsData = (CvsBarcodeInfo) cvsData;
            }
            Serializable sdkCallBack = arguments.getSerializable("SDKCallBack");
            if (sdkCallBack != null) {
                this.presenter.model.callback = (PaymentResultMapper) sdkCallBack;
            }
        }

        BarcodeCallbackPresenter initPresenter = this.presenter;
        initPresenter.paymentApi = new PaymentApi(initPresenter.activity);
        // The toolbar is restyled here because the fragments all use the same activity toolbar;
        // the result pages only swap its back listener.
        CVSPaymentActivity activity = initPresenter.activity;
        activity.toolbar.setTitleText(activity.getString(R.string.pg_sdk_cvs_code_payment_title));
        activity.toolbar.setTitleTextColor(ContextCompat.getColor(activity, R.color.pg_sdk_white_ffffff));
        activity.toolbar.setLeftImage(ContextCompat.getDrawable(activity, R.drawable.pg_sdk_back_white));
        activity.toolbar.setLeftImageVisibility(View.VISIBLE);
        activity.toolbar.setLayoutBackgroundColor(ContextCompat.getColor(activity, R.color.pg_sdk_black_444444));
        activity.toolbar.setLeftImageOnClickListener(new CvsCodeConfirmClickListener(initPresenter));

        CvsCodeConfirmFragment fragment = initPresenter.fragment;
        // noteTime is boxed to Long and turned into display text by TimeUtils using the fragment's
        // context. cvsData must be present, since it is read without a null check.
        String noteTime = TimeUtils.formatPeriod(fragment.getContext(), Long.valueOf(initPresenter.model.cvsData.cvsExpireDate));
        // Unlike the barcode pages, the template argument here is the formatted time string, not
        // an int count.
        PaymentHelper.loadHtml(fragment.binding.wvNote,
                String.format(LinkLoader.load(fragment.getContext(), "TextCvsCodePaymentConfirmNote"), noteTime));

        return rootView;
    }

    @Override
    public void onBack() {
        this.presenter.activity.finish();
    }
}
