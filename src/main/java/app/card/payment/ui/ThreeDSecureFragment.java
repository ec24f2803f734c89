/*
 * Runs a 3-D Secure verification page inside a WebView. onCreateView builds a CancelPaymentDialog
 * presenter around a new ThreeDSecureViewModel and copies the 3-D Secure data and result callback
 * from the arguments. It points the toolbar's back button at the cancel listener and installs a
 * PaymentWebViewClient carrying the callback and result code. It then builds an encrypted, signed
 * redirect URL, enables JavaScript and exposes an AndroidtoJs bridge, and loads the URL. Closing
 * the screen asks through the cancel dialog instead of finishing at once.
 */
package app.card.payment.ui;

import app.config.ApiEnvironments;
import app.model.bank.CreditCard3DSecureData;
import app.model.bank.OrderData;
import app.pay.credit.ui.CancelPaymentClickListener;
import app.pay.credit.ui.CancelPaymentDialog;
import app.payment.gateway.PaymentHelper;
import app.payment.gateway.PaymentResultMapper;
import app.payment.webview.PaymentWebViewClient;
import payment.widget.PaymentWebChromeClient;
import app.presenter.bank.BaseFragment;
import app.presenter.bank.BaseToolbarActivity;
import app.presenter.unionpay.ThreeDSecureViewModel;
import app.util.EncryptedPrefs;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.databinding.DataBindingUtil;

import java.io.Serializable;

import tw.com.lanrifen.paymentgatewaykit.R;
import tw.com.lanrifen.paymentgatewaykit.core.api.model.KeyInfo;
import tw.com.lanrifen.paymentgatewaykit.core.api.model.WebViewInfo;
import tw.com.lanrifen.paymentgatewaykit.core.card.CreditCardActivity;
import tw.com.lanrifen.paymentgatewaykit.core.security.model.AppKeyInfo;
import tw.com.lanrifen.paymentgatewaykit.core.util.webview.AndroidtoJs;
import tw.com.lanrifen.paymentgatewaykit.databinding.PgSdkFragmentWebview3dBinding;

public class ThreeDSecureFragment extends BaseFragment {

    public static final String TAG = ThreeDSecureFragment.class.getName();

    public PgSdkFragmentWebview3dBinding binding;

    public ThreeDSecureViewModel viewModel;

    public CancelPaymentDialog presenter;

    public ThreeDSecureFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        binding = DataBindingUtil.inflate(inflater, R.layout.pg_sdk_fragment_webview3d,
                container, false);

        viewModel = new ThreeDSecureViewModel();
        // The cast requires a CreditCardActivity host; the presenter later supplies activity, view
        // and model to the rest of this method.
        presenter = new CancelPaymentDialog(
                (CreditCardActivity) this.getActivity(),
                this, viewModel);

        WebView webView = binding.webView;
        getActivity();
        // Base WebView configuration is applied first, and the explicit settings further down run
        // after it.
        PaymentHelper.configureWebView(webView, null);

        View view = binding.getRoot();

        // Copy the values passed in the arguments into the model
        Bundle arguments = this.getArguments();
        // These arguments are optional here, but threeDSecureData is dereferenced below, so the
        // CreditCard3DSecureData argument must be present.
        if (arguments != null) {
            Serializable orderData = arguments.getSerializable("OrderData");
            if (orderData != null) {
                // The order is only type-checked; this screen does not keep it
                OrderData order = (OrderData) orderData;
            }
            Serializable secureData = arguments.getSerializable("CreditCard3DSecureData");
            if (secureData != null) {
                presenter.state.threeDSecureData = (CreditCard3DSecureData) secureData;
            }
            Serializable callback = arguments.getSerializable("SDKCallBack");
            if (callback != null) {
                presenter.state.callback = (PaymentResultMapper) callback;
            }
        }

        // Toolbar
        CreditCardActivity activity = presenter.activity;
        String title = activity.getString(R.string.pg_sdk_credit_card_payment_web_view_title);
        activity.toolbar.setTitleText(title);
        BaseToolbarActivity toolbarActivity = presenter.activity;
        CancelPaymentClickListener cancelClickListener = new CancelPaymentClickListener(presenter);
        toolbarActivity.toolbar.setLeftImageOnClickListener(cancelClickListener);

        ThreeDSecureFragment fragment = presenter.view;
        ThreeDSecureViewModel model = presenter.state;
        PaymentResultMapper callback = model.callback;
        // Throws NullPointerException if no 3-D Secure data was supplied; the result code travels
        // to the WebViewClient.
        int resultCode = model.threeDSecureData.resultCode;
        fragment.binding.webView.setWebViewClient(new PaymentWebViewClient(fragment.getActivity(), callback, resultCode));

        // Build the encrypted redirect URL
        CreditCardActivity context = presenter.activity;
        CreditCard3DSecureData threeDSecureData = presenter.state.threeDSecureData;
        String token = threeDSecureData.url;
        String orderId = threeDSecureData.rqId;
        String url;
        try {
            // The stored environment code selects the server: 21 gives STAGE, 22 gives DEVELOPMENT
            // and any other value gives PRODUCTION.
            int environment = EncryptedPrefs.getStoredCount(context);
            ApiEnvironments apiEnvironment = environment != 21
                    ? (environment != 22 ? ApiEnvironments.PRODUCTION : ApiEnvironments.DEVELOPMENT)
                    : ApiEnvironments.STAGE;
            Uri uri = Uri.parse(apiEnvironment.baseUrl + "/app/app_redirect");
            // The redirect URI is handed to PaymentHelper before the URL is built from it.
            PaymentHelper.logUri(uri);
            // The plaintext payload is JSON built from the 3-D Secure token.
            String webViewJson = new WebViewInfo().toJson(context, token);
            AppKeyInfo keyInfo = PaymentHelper.generateAppKeyInfo();
            // Hybrid scheme: the AES key and IV are serialized and wrapped with the stored public
            // key, while the payload itself is AES-encrypted with that same key and IV.
            String keyJson = PaymentHelper.toJson2(new KeyInfo(keyInfo.getKey(), keyInfo.getIv()));
            String encryptedKey = PaymentHelper.encryptWithPublicKey(EncryptedPrefs.getSessionToken(context), keyJson.getBytes());
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            String encryptedData = PaymentHelper.encryptAesWithKey(webViewJson.getBytes(), keyInfo.getKey().getBytes(),
                    keyInfo.getIv().getBytes());
            // The signature covers the encrypted payload, not the plaintext JSON.
            String signature = PaymentHelper.signWithKeyAlias("paymentGatewayAPIKey", encryptedData.getBytes());
            // The final URL carries the platform id, signature, wrapped key, encrypted payload,
            // merchant id and order id.
            url = PaymentHelper.buildRedirectUrl(uri, PaymentHelper.getDeviceId(context), signature, encryptedKey,
                    encryptedData, EncryptedPrefs.getSessionUserId(context), orderId);
        } catch (Exception exception) {
            Log.e(TAG, Log.getStackTraceString(exception));
            // Any failure in the steps above leaves url empty, and the WebView is still given that
            // value below.
            url = "";
        }
        String message = "url " + url;

        // Web view
        ThreeDSecureFragment webFragment = presenter.view;
        ThreeDSecureViewModel webModel = presenter.state;
        PaymentResultMapper webCallback = webModel.callback;
        CreditCard3DSecureData webSecureData = webModel.threeDSecureData;
        WebSettings settings = webFragment.binding.webView.getSettings();
        // JavaScript must be on for page scripts to reach the JSContext bridge and to open
        // windows.
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The bridge gets the activity, the result callback and the 3-D Secure data, and is
        // exposed to page scripts as JSContext.
        webFragment.binding.webView.addJavascriptInterface(
                new AndroidtoJs(webFragment.getActivity(), webCallback, webSecureData), "JSContext");
        webFragment.binding.webView.setWebChromeClient(
                new PaymentWebChromeClient(webFragment.getActivity(), webFragment.binding.webviewInfoProgressBar));
        // Loading happens last, so the client, settings, bridge and progress handling are all in
        // place for the first page.
        webFragment.binding.webView.loadUrl(url);

        return view;
    }

    @Override
    public void closeFragment() {
        // Unlike the UnionPay screen, closing here only shows the cancel dialog and does not
        // finish the activity directly.
        this.presenter.showCancelDialog();
    }
}
