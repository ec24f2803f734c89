/*
 * Shows a convenience-store code payment as a web page inside CVSPaymentActivity. onCreateView
 * prepares the WebView, fills a CvsBackData model from the fragment arguments, and sets the
 * toolbar title and back listener. It then installs a PaymentWebViewClient tied to the result
 * callback and the CVS payment type, plus a PaymentWebChromeClient that drives the progress bar.
 * Last, it loads the URL carried in the code result. Back asks the presenter to confirm a return
 * to the store.
 */
package app.payment.cvs.fragment;

import app.model.bank.CvsCodeResult;
import app.model.bank.OrderResult;
import app.payment.callback.WebCvsBarcodeClickListener;
import app.payment.callback.WebCvsBarcodePresenter;
import app.payment.cvs.model.CvsBackData;
import app.payment.gateway.PaymentHelper;
import app.payment.gateway.PaymentResultMapper;
import app.payment.type.PaymentType;
import app.payment.webview.PaymentWebViewClient;
import payment.widget.PaymentWebChromeClient;
import app.presenter.bank.BaseFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.databinding.DataBindingUtil;

import java.io.Serializable;

import tw.com.lanrifen.paymentgatewaykit.R;
import tw.com.lanrifen.paymentgatewaykit.core.cvscode.CVSPaymentActivity;
import tw.com.lanrifen.paymentgatewaykit.databinding.PgSdkFragmentWebviewCvsBarcodeBinding;

public class WebCvsBarcodeFragment extends BaseFragment {
    public static final String TAG = "a.a.a.a.a.g.a.e";
    public PgSdkFragmentWebviewCvsBarcodeBinding binding;
    public CvsBackData model;
    public WebCvsBarcodePresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        this.binding = DataBindingUtil.inflate(
                inflater, R.layout.pg_sdk_fragment_webview_cvs_barcode, container, false);
        this.model = new CvsBackData();
        this.presenter = new WebCvsBarcodePresenter((CVSPaymentActivity) getActivity(), this, this.model);

        WebView webView = this.binding.webView;
        getActivity();
        // The WebView gets its base setup from PaymentHelper first, and the settings applied
        // further down are layered on afterwards.
        PaymentHelper.configureWebView(webView, null);

        View rootView = binding.getRoot();

        Bundle arguments = this.getArguments();
        if (arguments != null) {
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

        WebCvsBarcodePresenter initPresenter = this.presenter;
        CVSPaymentActivity activity = initPresenter.activity;
        activity.toolbar.setTitleText(activity.getString(R.string.pg_sdk_cvs_code_payment_title));
        activity.toolbar.setLeftImageOnClickListener(new WebCvsBarcodeClickListener(initPresenter));
        WebCvsBarcodeFragment fragment = initPresenter.fragment;
        // The callback is read only after the argument block, so the web client receives the
        // SDKCallBack value; if that key was absent, it receives whatever the model already held.
        PaymentResultMapper callback = initPresenter.model.callback;
        int paymentType = PaymentType.CVS.code;
        fragment.binding.webView.setWebViewClient(new PaymentWebViewClient(fragment.getActivity(), callback, paymentType));

        // codeResult must be present: its url is read without a null check, and that URL is what
        // the WebView opens.
        String url = initPresenter.model.codeResult.url;
        String logMessage = "url " + url;
        PaymentResultMapper pageCallback = initPresenter.model.callback;
        WebSettings settings = fragment.binding.webView.getSettings();
        // JavaScript runs and may open windows on its own. Pinch zoom works, while the on-screen
        // zoom buttons stay hidden.
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        fragment.binding.webView.setWebChromeClient(
                new PaymentWebChromeClient(fragment.getActivity(), fragment.binding.webviewInfoProgressBar));
        // Loading comes last so the web client, chrome client and settings above are all in place
        // before the first request.
        fragment.binding.webView.loadUrl(url);

        return rootView;
    }

    @Override
    public void onBack() {
        this.presenter.confirmBackToStore();
    }
}
