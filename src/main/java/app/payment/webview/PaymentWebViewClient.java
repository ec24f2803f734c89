/*
 * Drives the payment WebView and turns page-load failures and SSL errors into a failure result for
 * the calling activity. Both error callbacks format a result message from an ErrorCode string
 * resource and have the PaymentResultMapper wrap it with the request code. They then show a
 * one-button alert whose DialogResultListener returns that result and finishes the activity.
 * Navigation is kept inside the view, and result links are never loaded.
 */
package app.payment.webview;

import app.payment.gateway.PaymentHelper;
import app.payment.gateway.PaymentResultMapper;
import app.payment.error.ErrorCode;

import android.app.Activity;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.Serializable;

import tw.com.lanrifen.paymentgatewaykit.R;

/*-----------------------------------
 *  WebView client that reports load
 *  and SSL errors to the activity
 *-----------------------------------*/
public class PaymentWebViewClient extends WebViewClient {
    // vars:global
    public int requestCode;
    /**
     * DialogResultListener sets the result on this activity and finishes it. onReceivedError skips
     * its dialog when this is null or already finishing.
     */
    public Activity activity;
    public PaymentResultMapper resultSerializer;
    // constructor

    public PaymentWebViewClient(Activity activity, PaymentResultMapper resultSerializer, int requestCode) {
        this.activity = activity;
        this.resultSerializer = resultSerializer;
        this.requestCode = requestCode;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        StringBuilder buffer = new StringBuilder();
        { // show a blank page in place of the error page
            buffer.append("<html>");
            buffer.append("<head>");
            buffer.append("<meta charset=\"UTF-8\">");
            buffer.append("<title></title>");
            buffer.append("</head>");
            buffer.append("<body  bgcolor=\"#FFFFFF\">");
            buffer.append("</body>");
            buffer.append("</html>");
            view.loadData(buffer.toString(), null, "utf-8");
        }
        // The dialog needs a live window, so it is shown only while the activity exists and is not
        // finishing. Otherwise the error ends with the blank page and no result is delivered.
        boolean isShowErrorMessage = (null != this.activity) && !this.activity.isFinishing();
        String logMessage = "errorCode=" + errorCode + " description=" + description + " failingUrl=" + failingUrl + " isShowErrorMessage=" + isShowErrorMessage;
        if (isShowErrorMessage) {
            // The result message is formatted with both description and errorCode. The text shown
            // to the user below is formatted with errorCode alone.
            String messageResult = String.format(activity.getString(ErrorCode.WEB_VIEW_RECEIVED_ERROR.messageResId), description, errorCode);
            Serializable dataResult = resultSerializer.failToSerializable(ErrorCode.WEB_VIEW_RECEIVED_ERROR.code, messageResult, requestCode);
            String titleText = activity.getString(R.string.pg_sdk_default_alert_title);
            String messageText = String.format(this.activity.getString(R.string.pg_sdk_web_view_error_no_network), errorCode);
            String buttonText = this.activity.getString(R.string.pg_sdk_default_alert_btn_determine);
            // The activity stays open until the user presses the single button, which returns
            // dataResult through DialogResultListener.
            PaymentHelper.showDialogWithTitle(this.activity, titleText, messageText, new DialogResultListener(this, dataResult), buttonText);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        {
            String logMessage = "onReceivedSslError=" + error.toString();
            try {
                Uri uri = Uri.parse(error.getUrl());
                uri.getHost();
                String hostMessage = "Host=" + uri.getHost() + ", isCancel=true";
            } catch (Exception e) {
                Log.getStackTraceString(e);
            }
            // The user text and the result message both carry only error.getPrimaryError(), the
            // primary SSL error code.
            String messageText = String.format(this.activity.getString(R.string.pg_sdk_web_view_error_ca_error), error.getPrimaryError());
            String messageResult = String.format(activity.getString(ErrorCode.WEB_VIEW_SSL_ERROR.messageResId), error.getPrimaryError());
            Serializable dataResult = resultSerializer.failToSerializable(ErrorCode.WEB_VIEW_SSL_ERROR.code, messageResult, requestCode);
            String titleText = this.activity.getString(R.string.pg_sdk_web_view_error_ca_error_title);
            String buttonText = this.activity.getString(R.string.pg_sdk_default_alert_btn_determine);
            PaymentHelper.showDialogWithTitle(this.activity, titleText, messageText, new DialogResultListener(this, dataResult), buttonText);
        }
        // Cancelling rejects the connection, so the page never loads. This runs for every SSL
        // error, after the dialog has been requested.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String logMessage = "shouldOverrideUrlLoading url = " + url;
        // data:text/html and upwrp links are not loaded in the view
        boolean isResultLink = (url.indexOf("data:text/html") == 0) || (url.indexOf("upwrp") == 0);
        if (!isResultLink) {
            view.loadUrl(url);
        }
        // Returning true always marks the URL as handled here. Other URLs load only through the
        // explicit loadUrl call, and result links go nowhere.
        return true;
    }

}
