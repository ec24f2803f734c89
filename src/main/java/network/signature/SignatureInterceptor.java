/*
 * Checks each HTTP response for a valid RSA signature before letting it through, unless the
 * request path is in ExemptPaths. The check reads the whole body without consuming it and checks
 * it against the "Signature" header, using a Base64 public key read from EncryptedPrefs. The same
 * bytes are then checked for two server-defined errors: a status code from 900 to 950, and a
 * TransCode of 123 in the JSON body. These errors are thrown before any signature failure. If
 * nothing is thrown, the response is returned unchanged.
 */
package network.signature;

import app.payment.gateway.ExemptPaths;
import app.payment.gateway.PaymentHelper;
import app.util.EncryptedPrefs;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSource;

import tw.com.lanrifen.paymentgatewaykit.core.api.exception.ReqSignVerifyFalseException;
import tw.com.lanrifen.paymentgatewaykit.core.api.exception.ResHttpStatusDefineException;
import tw.com.lanrifen.paymentgatewaykit.core.api.exception.ResSignVerifyFalseException;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.BaseEncResponse;

public class SignatureInterceptor implements Interceptor {
    /**
     * Only used to read the stored public key from EncryptedPrefs.
     */
    public Context context;

    public SignatureInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // The request always goes out first, because the check is on the response; a response that
        // fails the check has still reached the server.
        Response response = chain.proceed(originalRequest);
        // 使用response获取 headers
        String signature = response.header("Signature");

        // Exemption keys must match the encoded path with no query string, for example "/a%20b"
        // rather than "/a b".
        String path = originalRequest.url().encodedPath();

        if (!ExemptPaths.paths.containsKey(path)) {
            boolean result = false;
            byte[] orginBytes = null;
            try {
                BufferedSource source = response.body().source();
                try {
                    // Asks for the whole body to be buffered; if this read fails, the error is
                    // dropped and whatever was buffered so far is still checked.
                    boolean success = source.request(Long.MAX_VALUE);
                } catch (IOException e) {
                    Log.getStackTraceString(e);
                }
                // Reading from a clone leaves the original buffer full, so the caller can still
                // read the response body.
                orginBytes = source.getBuffer().clone().readByteArray();

                String publicKeyStr = EncryptedPrefs.getSessionToken(context);

                // The stored string must be a Base64 X.509 SubjectPublicKeyInfo RSA key.
                X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(publicKeyStr, Base64.DEFAULT));
                KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                PublicKey publicKey = keyFactory.generatePublic(keySpec);
                // Any exception in this block leaves result false: no body, a missing key, a bad
                // key, or a failed verify.
                result = PaymentHelper.verifySignature(publicKey, orginBytes, signature);
            } catch (Exception ex) {
                // verification failed, result stays false
            }
            String s = "clientVerifySignature " + result;

            Exception returnException = null;
            // orginBytes stays null only if the body could not be read; the response then skips
            // the error checks and fails on the signature.
            if (orginBytes != null) {
                try {
                    if (response.code() >= 900 && response.code() <= 950) {
                        // The status message is URL-decoded, so a code of 920 with message
                        // "Key%20expired" gives an exception carrying "Key expired".
                        returnException = new ResHttpStatusDefineException(URLDecoder.decode(response.message(), "UTF-8"), response.code());
                    } else {
                        // The body is decoded with the platform default charset before JSON
                        // parsing.
                        BaseEncResponse baseEncResponse = PaymentHelper.parseJson(new String(orginBytes), BaseEncResponse.class);
                        if (baseEncResponse.TransCode == 123) {
                            returnException = new ReqSignVerifyFalseException(baseEncResponse.TransCode, baseEncResponse.TransMsg);
                        }
                    }
                } catch (Exception ex) {
                    // A body that cannot be parsed raises no error of its own; the outcome then
                    // depends only on the signature result.
                    returnException = null;
                }
            }
            // The two server-defined errors are thrown first, so they take precedence even when
            // the signature is also wrong.
            if (returnException instanceof ResHttpStatusDefineException) {
                throw (ResHttpStatusDefineException) returnException;
            }
            if (returnException instanceof ReqSignVerifyFalseException) {
                throw (ReqSignVerifyFalseException) returnException;
            }
            if (!result) {
                throw new ResSignVerifyFalseException();
            }
        }
        return response;
    }
}
