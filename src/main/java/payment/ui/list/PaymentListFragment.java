/*
 * Shows the payment-method list inside a PaymentActivity. onCreateView builds a fresh
 * PaymentViewState and a PaymentPresenter that shares it, and binds both to the layout. It copies
 * the PaymentInfo passed under "PaymentGatewayData" into the presenter and sets up the host
 * toolbar. It then shows the progress layout and starts an availability check whose
 * PaymentMethodsLoader callback gets the presenter. Payment pages opened later report back through
 * onActivityResult, and both back paths cancel through the presenter.
 */
package payment.ui.list;

import app.presenter.bank.BaseFragment;
import app.payment.gateway.PaymentHelper;
import app.payment.gateway.PaymentResultMapper;
import app.model.bank.OrderData;
import app.model.bank.PaymentInfo;
import app.payment.ui.CancelClickListener;
import app.payment.ui.PaymentMethodsLoader;
import app.payment.ui.PaymentPresenter;
import app.payment.state.PaymentViewState;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import java.io.Serializable;

import tw.com.lanrifen.paymentgatewaykit.R;
import tw.com.lanrifen.paymentgatewaykit.core.payment.gateway.PaymentActivity;
import tw.com.lanrifen.paymentgatewaykit.databinding.PgSdkFragmentPaymentListBinding;

/**
 * Fragment to list all available payment methods
 */
public class PaymentListFragment extends BaseFragment {

    public static final String TAG = "a.a.a.a.a.k.a.z.a";
    public PgSdkFragmentPaymentListBinding binding;
    public PaymentViewState viewModel;
    /**
     * Created anew in every onCreateView; onActivityResult and onBack dereference presenter, so
     * they rely on the view having been created first.
     */
    public PaymentPresenter presenter;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PaymentPresenter presenter = this.presenter;
        // Every result is logged before the request code is examined, including codes that are
        // then ignored.
        PaymentHelper.logActivityResult(presenter.view, requestCode, resultCode, data);

        // pass the result of the payment pages back to the caller
        switch (requestCode) {
            // Only these request codes are forwarded; a non-OK result or any other code leaves the
            // activity open on this list.
            case 1300:
            case 1301:
            case 1302:
            case 1305:
            case 1306:
            case 1307:
            case 1308:
                if (resultCode == Activity.RESULT_OK) {
                    Intent endIntent = new Intent();
                    // All extras the payment page returned are copied onto a new Intent, so the
                    // original caller receives them unchanged.
                    endIntent.putExtras(data.getExtras());
                    // The result is set on the host activity rather than the fragment, and
                    // finishing the activity is what delivers it to the caller.
                    presenter.activity.setResult(Activity.RESULT_OK, endIntent);
                    presenter.activity.finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = DataBindingUtil.inflate(inflater, R.layout.pg_sdk_fragment_payment_list, container, false);

        // initial view model
        viewModel = new PaymentViewState();

        // initial presenter
        presenter = new PaymentPresenter((PaymentActivity) getActivity(), this, viewModel);

        // Binding both objects lets the layout read view-state fields and call presenter methods
        // directly.
        binding.setMModel(viewModel);
        binding.setMPresenter(presenter);

        View view = binding.getRoot();

        // read the payment data from the arguments
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The value is cast to PaymentInfo, so any other Serializable stored under this key
            // throws ClassCastException here.
            Serializable data = arguments.getSerializable("PaymentGatewayData");
            if (data != null) {
                presenter.request = (PaymentInfo) data;
                OrderData orderInfo = presenter.request.orderInfo;
                if (orderInfo != null) {
                    // The summary shows the order id and the detail shows the amount formatted by
                    // PaymentHelper; without orderInfo both keep their defaults.
                    presenter.viewState.summaryField.set(orderInfo.orderNo);
                    presenter.viewState.detailField.set(PaymentHelper.formatAmount(presenter.request.orderInfo.totalAmount, null, null));
                }
                PaymentResultMapper callback = presenter.request.request;
                if (callback != null) {
                    // A null callback leaves presenter.result as it was rather than clearing it.
                    presenter.result = callback;
                }
            }
        }

        // initial toolbar
        PaymentActivity activity = presenter.activity;
        String title = activity.getString(R.string.pg_sdk_payment_type_title);
        activity.toolbar.setTitleText(title);
        activity.toolbar.setTitleTextColor(ContextCompat.getColor(activity, R.color.pg_sdk_white_ffffff));
        activity.toolbar.setLeftImage(ContextCompat.getDrawable(activity, R.drawable.pg_sdk_back_white));
        activity.toolbar.setLeftImageVisibility(View.VISIBLE);
        activity.toolbar.setLayoutBackgroundColor(ContextCompat.getColor(activity, R.color.pg_sdk_black_444444));
        // The back icon goes through CancelClickListener with the same presenter, so it reaches
        // the same cancel path as onBack.
        activity.toolbar.setLeftImageOnClickListener(new CancelClickListener(presenter));

        // show the loading page and get the payment type list
        presenter.view.binding.progressBarLayout.setVisibility(View.VISIBLE);
        // presenter.request is dereferenced without a check, so the arguments must carry
        // "PaymentGatewayData" or this line throws; the progress layout is shown first because the
        // check reports back through the loader.
        presenter.request.proxy.isGooglePayAvailable(presenter.activity, new PaymentMethodsLoader(presenter));
        return view;
    }

    @Override
    public void onBack() {
        presenter.cancelPayment();
    }
}
