/*
 * Static, stateless device-protection helpers. One compares the public key of a bundled PEM
 * certificate with the keys of PaymentHelper's default certificates, using a hex encoding of each
 * key. Others set a window flag that blocks screenshots, guess at an emulator from Build fields,
 * and split long messages into pieces.
 */
package app.util;

import android.app.Activity;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;

import java.security.cert.X509Certificate;

import app.payment.gateway.PaymentHelper;

public class DeviceSecurity {


    /**
     * Returns true only if every certificate in urls has a public key whose hex form equals that
     * of some default certificate. Keys are compared rather than whole certificates, so a reissued
     * certificate with the same key still matches. A parse failure returns false, and a failure
     * while listing defaults leaves trusted false, which also returns false.
     */
    public static boolean verifyCertificate() {

        try {
            String[] urls = {
                    PaymentHelper.getCertificatePem()
            };
            for (String url : urls) {
                byte[] decode = Base64.decode(url, Base64.DEFAULT);

                X509Certificate x509Certificate = (X509Certificate) PaymentHelper.parseCertificate(decode);

                boolean trusted = false;
                String publicHash = bytesToHex(x509Certificate.getPublicKey().getEncoded());

                try {
                    X509Certificate[] certificates = PaymentHelper.getDefaultCertificates();

                    for (int i = 0; i < certificates.length; i++) {
                        X509Certificate dCert = certificates[i];
                        String dHash = bytesToHex(dCert.getPublicKey().getEncoded());

                        if (dHash.equals(publicHash)) {
                            trusted = true;
                            break;
                        }
                    }
                } catch (Exception e) {
                    Log.getStackTraceString(e);
                }
                if (!trusted) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            Log.getStackTraceString(e);
            return false;
        }
    }


    /**
     * Masking with 0xff turns negative bytes into 0–255, and single digits are zero-padded: {0x0A,
     * (byte)0xF3} gives "0af3", then "0AF3". An empty array gives "".
     */
    public static String bytesToHex(byte[] hash) {
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < hash.length; i++) {
            String hex = Integer.toHexString(0xff & hash[i]);
            if (hex.length() == 1) hexString.append('0');
            hexString.append(hex);
        }
        return hexString.toString().toUpperCase();
    }

    public static void disableScreenshots(Activity activity) {
        // FLAG_SECURE stops the window's content from appearing in screenshots and on non-secure
        // displays; it applies only to this activity's window.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * Splits the message into chunks of 2000 characters; the chunks are not output.
     */
    public static void logInChunks(String name, String message) {
        int chunkSize = 2000;
        int i = 0;
        // Runs length/2000 + 1 times: 4500 chars yields 0–2000, 2000–4000 and 4000–4500; exactly
        // 4000 chars ends with substring(4000), an empty piece, and an empty message yields one
        // empty piece.
        while (i <= message.length() / chunkSize) {
            int endIndex = (i + 1) * chunkSize;
            String msg =
                    endIndex >= message.length() ? message.substring(i * chunkSize)
                            : message.substring(i * chunkSize, endIndex);
            i++;
        }
    }

    /**
     * Returns true at the first Build marker that matches; false only means none of these markers
     * were found.
     */
    public static boolean isEmulator() {
        boolean result = Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion");
        if (result) return true;
        result |= Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic");
        if (result) return true;
        result |= "google_sdk".equals(Build.PRODUCT);
        return result;
    }





}
