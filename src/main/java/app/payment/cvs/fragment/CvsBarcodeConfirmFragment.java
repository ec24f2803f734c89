/*
 * Builds the confirm screen for a convenience-store barcode payment inside CVSPaymentActivity.
 * onCreateView inflates the data-bound layout and creates a CvsBarcodeConfirmModel plus a
 * CvsCallbackPresenter over the host activity, this fragment and that model. It then copies the
 * order data, CVS data and result callback from the fragment arguments into the presenter's model.
 * With that model filled, it styles the activity toolbar, wires the toolbar's back button and
 * renders an HTML note built from the CVS data.
 */
package app.payment.cvs.fragment;

import app.model.bank.CvsBarcodeInfo;
import app.model.bank.OrderData;
import app.payment.callback.CvsBarcodeConfirmClickListener;
import app.payment.callback.CvsCallbackPresenter;
import app.payment.cvs.model.CvsBarcodeConfirmModel;
import app.payment.gateway.PaymentApi;
import app.payment.gateway.PaymentHelper;
import app.payment.gateway.PaymentResultMapper;
import app.link.LinkLoader;
import app.presenter.bank.BaseFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import java.io.Serializable;

import tw.com.lanrifen.paymentgatewaykit.R;
import tw.com.lanrifen.paymentgatewaykit.core.cvscode.CVSPaymentActivity;
import tw.com.lanrifen.paymentgatewaykit.databinding.PgSdkFragmentCvsBarcodeConfirmBinding;

public class CvsBarcodeConfirmFragment extends BaseFragment {
    public static final String TAG = "a.a.a.a.a.g.a.a";
    public PgSdkFragmentCvsBarcodeConfirmBinding binding;
    public CvsBarcodeConfirmModel model;
    public CvsCallbackPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        this.binding = DataBindingUtil.inflate(inflater, R.layout.pg_sdk_fragment_cvs_barcode_confirm, container, false);
        this.model = new CvsBarcodeConfirmModel();
        // The host must be a CVSPaymentActivity; any other activity makes this cast throw
        // ClassCastException.
        this.presenter = new CvsCallbackPresenter((CVSPaymentActivity)getActivity(), this, this.model);

        binding.setMModel(this.model);
        binding.setMPresenter(this.presenter);
        View rootView = binding.getRoot();

        // Each key is optional: a missing argument leaves the matching model field untouched,
        // while a value of the wrong type fails at its cast.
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

        // This must run after the arguments are copied, because the note below reads cvsData from
        // the presenter's model.
        CvsCallbackPresenter initPresenter = this.presenter;
        initPresenter.paymentApi = new PaymentApi(initPresenter.activity);
        CVSPaymentActivity activity = initPresenter.activity;
        activity.toolbar.setTitleText(activity.getString(R.string.pg_sdk_cvs_barcode_payment_title));
        activity.toolbar.setTitleTextColor(ContextCompat.getColor(activity, R.color.pg_sdk_white_ffffff));
        activity.toolbar.setLeftImage(ContextCompat.getDrawable(activity, R.drawable.pg_sdk_back_white));
        activity.toolbar.setLeftImageVisibility(View.VISIBLE);
        activity.toolbar.setLayoutBackgroundColor(ContextCompat.getColor(activity, R.color.pg_sdk_black_444444));
        activity.toolbar.setLeftImageOnClickListener(new CvsBarcodeConfirmClickListener(initPresenter));

        CvsBarcodeConfirmFragment fragment = initPresenter.fragment;
        // cvsData is read without a null check, so the CVSData argument is required; without it
        // this line throws NullPointerException.
        int noteValue = initPresenter.model.cvsData.barcodeExpireDate;
        // The loaded text is a format template filled with noteValue; for example, a text with one
        // %d and a noteValue of 3 shows that text with 3 in its place.
        PaymentHelper.loadHtml(fragment.binding.wvNote,
                String.format(LinkLoader.load(fragment.getContext(), "TextCvsBarcodePaymentConfirmNote"),
                        Integer.valueOf(noteValue)));

        return rootView;
    }

    @Override
    public void onBack() {
        presenter.activity.finish();
    }
}
