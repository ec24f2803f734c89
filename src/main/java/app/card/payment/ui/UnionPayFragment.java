/*
 * Builds the UnionPay payment screen from a data-bound layout, a new UnionPayViewModel and a
 * PaymentController that holds the host activity, this fragment and a model. onCreateView copies
 * the order, UnionPay data, result callback and payment mode from the arguments into the
 * presenter's model. It then styles the host toolbar, fills the merchant name and formatted
 * amount, and inserts a UnionPay brand icon. The host must be a CreditCardActivity, and
 * onActivityResult and closeFragment both rely on presenter, which exists only after onCreateView
 * has run.
 */
package app.card.payment.ui;

import app.model.bank.OrderData;
import app.model.bank.PaymentMode;
import app.model.bank.UnionPayInfo;
import app.pay.credit.ui.FinishClickListener;
import app.pay.credit.ui.PaymentController;
import app.payment.gateway.PaymentApi;
import app.payment.gateway.PaymentHelper;
import app.payment.gateway.PaymentResultMapper;
import app.presenter.bank.BaseFragment;
import app.presenter.bank.BaseToolbarActivity;
import app.presenter.unionpay.UnionPayViewModel;
import app.util.DeviceSecurity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import java.io.Serializable;

import tw.com.lanrifen.paymentgatewaykit.R;
import tw.com.lanrifen.paymentgatewaykit.core.card.CreditCardActivity;
import tw.com.lanrifen.paymentgatewaykit.databinding.PgSdkFragmentUnionPayBinding;

public class UnionPayFragment extends BaseFragment {

    public static final String TAG = UnionPayFragment.class.getName();

    public UnionPayViewModel viewModel;
    public PgSdkFragmentUnionPayBinding binding;
    /**
     * Set only in onCreateView, so any callback that reads it before the view is created would hit
     * null.
     */
    public PaymentController presenter;

    public UnionPayFragment() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result, together with the presenter's view, to PaymentHelper for logging,
        // after the superclass has handled it.
        PaymentHelper.logActivityResult(presenter.view, requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        binding = DataBindingUtil.inflate(inflater, R.layout.pg_sdk_fragment_union_pay,
                container, false);

        // Screenshots are blocked for the host activity before any payment content is bound.
        DeviceSecurity.disableScreenshots(this.getActivity());

        viewModel = new UnionPayViewModel();
        // The cast requires the host to be a CreditCardActivity; any other host throws
        // ClassCastException here.
        presenter = new PaymentController(
                (CreditCardActivity) this.getActivity(),
                this, viewModel);
        // Model and presenter are bound so that layout expressions can read fields and call
        // presenter methods.
        binding.setMModel(viewModel);
        binding.setMPresenter(presenter);

        View view = binding.getRoot();

        // Copy the values passed in the arguments into the model
        Bundle arguments = this.getArguments();
        // Every key is optional: an absent key or null value leaves that model field unchanged,
        // and a wrong type fails at its cast.
        if (arguments != null) {
            Serializable orderData = arguments.getSerializable("OrderData");
            if (orderData != null) {
                presenter.state.order = (OrderData) orderData;
            }
            Serializable unionPayData = arguments.getSerializable("UnionPayData");
            if (unionPayData != null) {
                presenter.state.unionPayData = (UnionPayInfo) unionPayData;
            }
            Serializable callback = arguments.getSerializable("SDKCallBack");
            if (callback != null) {
                presenter.state.callback = (PaymentResultMapper) callback;
            }
            Serializable paymentType = arguments.getSerializable("CreditCardPaymentType");
            if (paymentType != null) {
                presenter.state.paymentType = (PaymentMode) paymentType;
            }
        }

        // Created only after the arguments are copied, and tied to the presenter's activity.
        presenter.gateway = new PaymentApi(presenter.activity);

        // Toolbar
        CreditCardActivity activity = presenter.activity;
        String title = activity.getString(R.string.pg_sdk_credit_card_payment_title);
        activity.toolbar.setTitleText(title);
        BaseToolbarActivity toolbarActivity = presenter.activity;
        int titleColor = ContextCompat.getColor(toolbarActivity, R.color.pg_sdk_white_ffffff);
        toolbarActivity.toolbar.setTitleTextColor(titleColor);
        Drawable backImage = ContextCompat.getDrawable(toolbarActivity, R.drawable.pg_sdk_back_white);
        toolbarActivity.toolbar.setLeftImage(backImage);
        toolbarActivity.toolbar.setLeftImageVisibility(View.VISIBLE);
        int backgroundColor = ContextCompat.getColor(toolbarActivity, R.color.pg_sdk_black_444444);
        toolbarActivity.toolbar.setLayoutBackgroundColor(backgroundColor);
        FinishClickListener finishClickListener = new FinishClickListener(presenter);
        toolbarActivity.toolbar.setLeftImageOnClickListener(finishClickListener);

        // Order
        UnionPayViewModel model = presenter.state;
        // Reads model.order, so the OrderData argument is effectively required; without it this
        // line throws NullPointerException.
        model.merchantName.set(model.order.merchantId);
        // The formatted amount goes into payload, which the layout shows.
        model.payload.set(PaymentHelper.formatAmount(model.order.totalAmount, null, null));

        // Card type icon
        UnionPayFragment fragment = presenter.view;
        RelativeLayout cardTypeLayout = new RelativeLayout(presenter.activity);
        // Left padding of 10sp is converted to pixels and truncated by the int cast; for example,
        // a scaled density of 2.0 gives 20 px.
        cardTypeLayout.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10.0F,
                presenter.activity.getResources().getDisplayMetrics()), 0, 0, 0);
        // Width wraps the icon and height is 40dp in pixels; for example, a density of 3.0 gives
        // 120 px.
        cardTypeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0F,
                        presenter.activity.getResources().getDisplayMetrics())));
        ImageView cardTypeImage = new ImageView(presenter.activity);
        cardTypeImage.setImageResource(R.drawable.pg_sdk_credit_card_type_unionpay);
        cardTypeLayout.setGravity(Gravity.CENTER_VERTICAL);
        cardTypeLayout.addView(cardTypeImage);
        // The icon row is appended to the merchantCardType container of this fragment's binding.
        fragment.binding.merchantCardType.addView(cardTypeLayout);

        String nextText = presenter.activity.getResources().getString(R.string.pg_sdk_default_btn_next);
        // Replaces whatever label the layout gives the determine button with the default "next"
        // text.
        presenter.view.binding.determineButton.setText(nextText);

        return view;
    }

    @Override
    public void closeFragment() {
        // Closing this screen finishes the whole host activity rather than removing only the
        // fragment.
        this.presenter.activity.finish();
    }

}
