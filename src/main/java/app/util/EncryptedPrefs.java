/*
 * Stores small values in two private SharedPreferences files and reads them back, encrypting every
 * value before it is written and decrypting it after it is read, all through PaymentHelper. Most
 * values use encryptWithAes and decryptWithAes with the given Context. The values written by
 * saveEncryptedKey and saveMobileKey are instead encrypted with the certificate for pgMobileKey,
 * and readDecryptedKey reverses this for the PREF_KEY_ISS entry with the matching private key from
 * the KeyStore. Every method opens its file by name on each call, so the class holds no state
 * beyond constant key names. Writes use apply(), so later reads in the same process see the new
 * value at once while the disk write finishes in the background.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.security.KeyStore;
import java.security.PrivateKey;

import app.payment.gateway.PaymentHelper;
import payment.security.PaymentKeyType;
import tw.com.lanrifen.paymentgatewaykit.core.util.locale.CustomLocale;

/**
 * Centralized utilities to read/write values stored in encrypted SharedPreferences.
 */
public class EncryptedPrefs {

    /**
     * Files are named PREF_KEY_PREFIX + "_" + suffix, so SHARED_PREFS_ONE opens "pg_sdk_001" and
     * SHARED_PREFS_TWO opens "pg_sdk_002".
     */
    private static final String PREF_KEY_PREFIX = "pg_sdk";

    private static final String SHARED_PREFS_ONE = "001";
    private static final String SHARED_PREFS_TWO = "002";
    /**
     * These two keys live in the second file: the session getters read them, and clearSession
     * removes them together with everything else in that file.
     */
    private static final String PREF_KEY_SESSION_TOKEN = "KEY_002_002";
    private static final String PREF_KEY_SESSION_USER_ID = "KEY_002_004";

    /**
     * Clears the whole second file, not just the two session keys, and never touches the first
     * file, so keys, locale, counters and timestamps survive.
     */
    public static void clearSession(Context context) {
        SharedPreferences prefs2 =
                context.getSharedPreferences(PREF_KEY_PREFIX + "_" + SHARED_PREFS_TWO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor2 = prefs2.edit();
        editor2.clear();
        editor2.apply();
    }

    public static byte[] readDecryptedKey(Context context) {
        SharedPreferences prefs =
                context.getSharedPreferences(PREF_KEY_PREFIX + "_" + SHARED_PREFS_ONE, Context.MODE_PRIVATE);

        // The empty array is returned whenever the alias is missing or any step throws, so a
        // length of zero is how callers tell that no key was recovered.
        byte[] keyBytes = new byte[0];
        // PREF_KEY_ISS is declared further down; a static constant may be used in a method body
        // whatever its position, and this entry is the one saveMobileKey writes.
        String encryptedBase64 = prefs.getString(PREF_KEY_ISS, "");
        try {
            KeyStore ks = PaymentHelper.getAndroidKeyStore();
            // With no alias in the KeyStore, decryption is skipped and no key is created, leaving
            // the empty result.
            if (ks.containsAlias(PaymentKeyType.pgMobileKey.keyName)) {
                PrivateKey privateKey = (PrivateKey) ks.getKey(PaymentKeyType.pgMobileKey.keyName, null);
                // The decoded bytes are used only to measure the ciphertext length, because both
                // decrypt helpers take the Base64 text itself.
                byte[] encryptedData = Base64.decode(encryptedBase64, Base64.DEFAULT);
                // Ciphertexts longer than one block are decrypted in chunks
                if (encryptedData.length > PaymentKeyType.pgMobileKey.keySize.blockSize) {
                    keyBytes = PaymentHelper.decryptRsaChunked(privateKey, PaymentKeyType.pgMobileKey.keySize, encryptedBase64);
                } else {
                    keyBytes = PaymentHelper.decryptRsa(privateKey, encryptedBase64);
                }
            }
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
        return keyBytes;
    }

    private static final String PREF_KEY_ENC_MOBILE_KEY = "KEY_001_002";
    public static void saveEncryptedKey(Context context, byte[] keyBytes) {
        SharedPreferences prefs =
                context.getSharedPreferences(PREF_KEY_PREFIX + "_" + SHARED_PREFS_ONE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The string returned by encryptWithCertificate is stored unchanged, so whatever encoding
        // that method produces is what a reader must expect.
        String encKey = PaymentHelper.encryptWithCertificate(PaymentKeyType.pgMobileKey, keyBytes);
        editor.putString(PREF_KEY_ENC_MOBILE_KEY, encKey);
        editor.apply();
    }

    /**
     * The app key as saveEncryptedKey stored it, still encrypted for pgMobileKey (Base64 text);
     * an empty array when none is stored.
     */
    public static byte[] readStoredKey(Context context) {
        SharedPreferences prefs =
                context.getSharedPreferences(PREF_KEY_PREFIX + "_" + SHARED_PREFS_ONE, Context.MODE_PRIVATE);
        return prefs.getString(PREF_KEY_ENC_MOBILE_KEY, "").getBytes();
    }

    private static final String PREF_KEY_ISS = "KEY_001_001";
    /**
     * iss.getBytes() uses the platform default charset, and a null iss throws NullPointerException
     * before anything is written; readDecryptedKey later returns these same bytes after RSA
     * decryption.
     */
    public static void saveMobileKey(Context context, String iss) {
        SharedPreferences prefs =
                context.getSharedPreferences(PREF_KEY_PREFIX + "_" + SHARED_PREFS_ONE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String encKey = PaymentHelper.encryptWithCertificate(PaymentKeyType.pgMobileKey, iss.getBytes());
        editor.putString(PREF_KEY_ISS, encKey);
        editor.apply();
    }

    private static final String PREF_KEY_TIMESTAMP = "KEY_001_013";
    /**
     * Returns 0 both when nothing is stored and when the decrypted text is not a decimal long. For
     * example, after saveTimestamp(context, 12345) this yields 12345, and a null from
     * decryptWithAes also ends in 0 because Long.parseLong(null) throws NumberFormatException,
     * which is caught.
     */
    public static long getStoredTimestamp(Context context) {
        SharedPreferences prefs =
                context.getSharedPreferences(PREF_KEY_PREFIX + "_" + SHARED_PREFS_ONE, Context.MODE_PRIVATE);
        String encTimestamp = prefs.getString(PREF_KEY_TIMESTAMP, "");
        if (TextUtils.isEmpty(encTimestamp)) {
            return 0;
        }
        String plainText = PaymentHelper.decryptWithAes(context, encTimestamp);
        long timeStamp = 0;
        try {
            timeStamp = Long.parseLong(plainText);
        } catch (NumberFormatException e) {
            Log.getStackTraceString(e);
        }
        return timeStamp;
    }
    public static void saveTimestamp(Context context, long timestamp) {
        SharedPreferences prefs =
                context.getSharedPreferences(PREF_KEY_PREFIX + "_" + SHARED_PREFS_ONE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // timestamp + "" writes the value as decimal text, the form getStoredTimestamp parses; the
        // unit is not fixed here, so writers and readers must agree on it.
        String encTimestamp = PaymentHelper.encryptWithAes(context, timestamp + "");
        editor.putString(PREF_KEY_TIMESTAMP, encTimestamp);
        editor.apply();
    }

    private static final String PREF_KEY_CIPHER_MESSAGE = "KEY_001_007";
    /**
     * Unlike most getters there is no empty check, so a missing entry sends "" straight to
     * decryptWithAes; the decrypted text becomes bytes through the default charset.
     */
    public static byte[] getStoredPayload(Context context) {
        SharedPreferences prefs =
                context.getSharedPreferences(PREF_KEY_PREFIX + "_" + SHARED_PREFS_ONE, Context.MODE_PRIVATE);
        String cipherMsg = "";
        cipherMsg = prefs.getString(PREF_KEY_CIPHER_MESSAGE, "");
        return PaymentHelper.decryptWithAes(context, cipherMsg).getBytes();
    }
    public static void saveStoredPayload(Context context, byte[] message) {
        SharedPreferences prefs =
                context.getSharedPreferences(PREF_KEY_PREFIX + "_" + SHARED_PREFS_ONE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // new String(message) decodes with the default charset and replaces invalid sequences, so
        // getStoredPayload returns the same bytes only when message is valid text in that charset.
        String encMessage = PaymentHelper.encryptWithAes(context, new String(message));
        editor.putString(PREF_KEY_CIPHER_MESSAGE, encMessage);
        editor.apply();
    }

    private static final String PREF_KEY_LOCALE = "KEY_001_010";
    /**
     * Returns null when decryption yields empty text, which includes the case of no stored locale;
     * LocaleHelper relies on that null to fall back to zh-TW.
     */
    public static CustomLocale getStoredLocale(Context context) {
        SharedPreferences prefs =
                context.getSharedPreferences(PREF_KEY_PREFIX + "_" + SHARED_PREFS_ONE, Context.MODE_PRIVATE);
        String encLocale = prefs.getString(PREF_KEY_LOCALE, "");
        String locale = PaymentHelper.decryptWithAes(context, encLocale);
        if (TextUtils.isEmpty(locale)) {
            return null;
        }
        return PaymentHelper.parseJson(locale, CustomLocale.class);
    }
    public static void saveLocale(Context context, CustomLocale locale) {
        SharedPreferences prefs =
                context.getSharedPreferences(PREF_KEY_PREFIX + "_" + SHARED_PREFS_ONE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The locale is serialized with toJson2 and then encrypted, the reverse of the parseJson
        // step in getStoredLocale.
        String encLocale = PaymentHelper.encryptWithAes(context, PaymentHelper.toJson2(locale));
        editor.putString(PREF_KEY_LOCALE, encLocale);
        editor.apply();
    }

    private static final String PREF_KEY_MESSAGE_COUNT = "KEY_001_004";
    /**
     * Returns 0 when nothing is stored or when isInteger rejects the decrypted text; for example,
     * saveCount(context, 7) stores the encryption of "7", which reads back as 7.
     */
    public static int getStoredCount(Context context) {
        SharedPreferences prefs =
                context.getSharedPreferences(PREF_KEY_PREFIX + "_" + SHARED_PREFS_ONE, Context.MODE_PRIVATE);
        String encCount = prefs.getString(PREF_KEY_MESSAGE_COUNT, "");
        if (TextUtils.isEmpty(encCount)) {
            return 0;
        }
        String count = PaymentHelper.decryptWithAes(context, encCount);
        if (PaymentHelper.isInteger(count)) {
            return Integer.parseInt(count);
        } else {
            return 0;
        }
    }
    public static void saveCount(Context context, int count) {
        SharedPreferences prefs =
                context.getSharedPreferences(PREF_KEY_PREFIX + "_" + SHARED_PREFS_ONE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String encCount = PaymentHelper.encryptWithAes(context, String.valueOf(count));
        editor.putString(PREF_KEY_MESSAGE_COUNT, encCount);
        editor.apply();
    }

    private static final String PREF_KEY_TEMP_SECRET_KEY = "KEY_001_011";
    /**
     * Returns "" rather than null when nothing is stored; otherwise it returns whatever
     * decryptWithAes produces, with no further check.
     */
    public static String getStoredSecret(Context context) {
        SharedPreferences prefs =
                context.getSharedPreferences(PREF_KEY_PREFIX + "_" + SHARED_PREFS_ONE, Context.MODE_PRIVATE);
        String encSecret = prefs.getString(PREF_KEY_TEMP_SECRET_KEY, "");
        if (TextUtils.isEmpty(encSecret)) {
            return "";
        }
        String secret = PaymentHelper.decryptWithAes(context, encSecret);
        return secret;
    }
    public static void saveSecret(Context context, String secret) {
        SharedPreferences prefs =
                context.getSharedPreferences(PREF_KEY_PREFIX + "_" + SHARED_PREFS_ONE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String encSecret = PaymentHelper.encryptWithAes(context, secret);
        editor.putString(PREF_KEY_TEMP_SECRET_KEY, encSecret);
        editor.apply();
    }

    private static final String PREF_KEY_API_TOKEN = "KEY_001_012";
    /**
     * Returns "" when PREF_KEY_API_TOKEN is absent, and otherwise the decrypted text.
     */
    public static String getStoredToken(Context context) {
        SharedPreferences prefs =
                context.getSharedPreferences(PREF_KEY_PREFIX + "_" + SHARED_PREFS_ONE, Context.MODE_PRIVATE);
        String encToken = prefs.getString(PREF_KEY_API_TOKEN, "");
        if (TextUtils.isEmpty(encToken)) {
            return "";
        }
        String token = PaymentHelper.decryptWithAes(context, encToken);
        return token;
    }

    private static final String PREF_KEY_STORED_HASH = "KEY_001_009";
    private static final String PREF_KEY_CIPHER_HASH = "KEY_001_008";
    /**
     * Reads PREF_KEY_STORED_HASH without an empty check and turns the decrypted text into bytes
     * with the default charset.
     */
    public static byte[] getStoredHash(Context context) {
        SharedPreferences prefs =
                context.getSharedPreferences(PREF_KEY_PREFIX + "_" + SHARED_PREFS_ONE, Context.MODE_PRIVATE);
        String cipherHash = prefs.getString(PREF_KEY_STORED_HASH, "");
        String hash = PaymentHelper.decryptWithAes(context, cipherHash);
        return hash.getBytes();
    }
    public static void saveHash(Context context, byte[] hash) {
        SharedPreferences prefs =
                context.getSharedPreferences(PREF_KEY_PREFIX + "_" + SHARED_PREFS_ONE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The hash bytes pass through new String with the default charset, so arbitrary binary
        // hash bytes may not survive unchanged.
        String cipherMessage = PaymentHelper.encryptWithAes(context, new String(hash));
        editor.putString(PREF_KEY_CIPHER_HASH, cipherMessage);
        editor.apply();
    }

    /**
     * Reads from the second file; after clearSession the entry is gone, and the empty default is
     * passed to decryptWithAes, so the result for a missing token depends on that method.
     */
    public static String getSessionToken(Context context) {
        SharedPreferences prefs =
                context.getSharedPreferences(PREF_KEY_PREFIX + "_" + SHARED_PREFS_TWO, Context.MODE_PRIVATE);
        String encToken = prefs.getString(PREF_KEY_SESSION_TOKEN, "");
        String token = PaymentHelper.decryptWithAes(context, encToken);

        return token;
    }

    /**
     * Same path as getSessionToken, but for the user id key in the second file.
     */
    public static String getSessionUserId(Context context) {
        SharedPreferences prefs =
                context.getSharedPreferences(PREF_KEY_PREFIX + "_" + SHARED_PREFS_TWO, Context.MODE_PRIVATE);
        String encId = prefs.getString(PREF_KEY_SESSION_USER_ID, "");
        String userId = PaymentHelper.decryptWithAes(context, encId);

        return userId;
    }

}
