/*
 * Presenter of the certificate error screen. installCertificate offers the gateway's root
 * certificate for installation (request 13000); once installed, onInsertConfirmed starts the
 * payment again (request 13001), whose result the screen passes on. close ends the payment as an
 * exit.
 */
package app.certificate.presenter;

import android.app.Activity;
import android.content.Intent;
import android.security.KeyChain;
import android.util.Base64;

import java.io.Serializable;

import app.certificate.CertificateErrorData;
import app.certificate.fragment.CertificateErrorFragment;
import app.certificate.model.CertificateErrorModel;
import app.payment.gateway.PaymentHelper;
import tw.com.lanrifen.paymentgatewaykit.core.other.CertificateErrorActivity;
import tw.com.lanrifen.paymentgatewaykit.manager.PaymentkitManager;

public class CertificateErrorPresenter {
    public final CertificateErrorActivity activity;
    public final CertificateErrorFragment fragment;
    public final CertificateErrorModel model;

    public CertificateErrorPresenter(CertificateErrorActivity activity, CertificateErrorFragment fragment, CertificateErrorModel model) {
        this.activity = activity;
        this.fragment = fragment;
        this.model = model;
    }

    public void installCertificate() {
        // The lock ignores repeat taps: it is taken before the install screen opens, so a second
        // tap does nothing while that screen is open.
        if (!fragment.lock.isAvailable()) {
            return;
        }
        fragment.lock.isLocked = true;
        Intent intent = KeyChain.createInstallIntent();
        // The certificate string is Base64-decoded to raw bytes, the form EXTRA_CERTIFICATE takes.
        intent.putExtra(KeyChain.EXTRA_CERTIFICATE, Base64.decode(PaymentHelper.getCertificatePem(), Base64.DEFAULT));
        // Started from the fragment, so the result returns to the fragment's onActivityResult with
        // request 13000.
        fragment.startActivityForResult(intent, 13000);
    }

    public void onInsertConfirmed() {
        CertificateErrorData data = model.errorData;
        // Every value comes from model.errorData, which must be set before this is called.
        PaymentkitManager.callSdkCreatePayment(activity, fragment, data.orderNo, data.payToken, data.code,
                data.international, data.merchantId, 13001);
    }

    public void close() {
        // Even an exit is reported with RESULT_OK; the outcome lies in the mapper's serialized
        // exit value under "CallBackData".
        Serializable result = model.errorData.payment.exitToSerializable();
        Intent intent = new Intent();
        intent.putExtra("CallBackData", result);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
