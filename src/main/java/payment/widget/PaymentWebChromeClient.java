/*
 * Backs a payment WebView's JavaScript dialogs and load progress. alert and confirm calls are
 * shown as native dialogs through PaymentHelper and answered on the JsResult when a button is
 * pressed. Both handlers return true, so the WebView waits for that answer instead of showing its
 * own dialog. Progress updates drive the given ProgressBar, which is hidden shortly after loading
 * finishes.
 */
package payment.widget;

import app.payment.gateway.PaymentHelper;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * The chrome client for loading the progress.
 */
public class PaymentWebChromeClient extends WebChromeClient {

    public Activity activity;
    public ProgressBar progressBar;

    /**
     * Constructor for the PaymentWebChromeClient
     *
     * @param activity The Activity which holds the WebView
     * @param progressBar The ProgressBar showing the loading progress
     */
    public PaymentWebChromeClient(Activity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        ((PaymentHelper) null).showAlertDialog(activity, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming releases the page's pending alert call; the JsResult must be answered
                // once or the page stays blocked.
                result.confirm();
            }
        });
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        ((PaymentHelper) null).showConfirmDialog(activity, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The first listener cancels, so the page's confirm() returns false.
                result.cancel();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The second listener confirms, so confirm() returns true.
                result.confirm();
            }
        });
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        if ((progress == 0) || (progress > 25 && progress < 30) || (progress > 60 && progress < 65) || (progress > 80 && progress < 85) || progress == 100) {
            String Message = "onProgressChanged, progress:" + progress;
        }

        progressBar.setProgress(progress);
        // At 100 the bar is hidden after a 300 ms delay, so the full bar is briefly visible; any
        // lower value, including a new load starting at 0, shows it again.
        if (progress >= 100) {
            // new Handler() binds to the calling thread's looper, which is the UI thread here
            // because WebChromeClient callbacks arrive there.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                }
            }, 300);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(view, progress);
    }
}
