/*
 * Static helpers for an Android payment SDK: AES/CBC encryption keyed from a stored JSON key
 * record, RSA encryption, decryption and SHA256withRSA signing with keys held in the Android
 * Keystore, card-number and CVV pattern checks, a Retrofit service with added trusted
 * certificates, barcode bitmaps, WebView setup, alert dialogs and redirect-URL building. initKeys
 * creates the mobile key pair and saves a random AES key and IV as AppKeyInfo JSON, and
 * loadAesKeyIv parses that same AppKeyInfo shape back for the AES helpers. Keystore entries are
 * looked up by alias, mostly through PaymentKeyType. Several methods catch every exception and
 * return an empty string, an empty array or null instead of throwing. The dialog methods all fill
 * one shared alert layout, and the simpler ones delegate to showTwoButtonDialog.
 */
package app.payment.gateway;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.security.keystore.StrongBoxUnavailableException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.security.auth.x500.X500Principal;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import tw.com.lanrifen.paymentgatewaykit.R;
import tw.com.lanrifen.paymentgatewaykit.core.api.exception.ReqSignVerifyFalseException;
import tw.com.lanrifen.paymentgatewaykit.core.api.exception.ResHttpStatusDefineException;
import tw.com.lanrifen.paymentgatewaykit.core.api.exception.ResSignVerifyFalseException;
import tw.com.lanrifen.paymentgatewaykit.core.api.model.AppInfo;
import tw.com.lanrifen.paymentgatewaykit.core.security.model.AppKeyInfo;
import tw.com.lanrifen.paymentgatewaykit.core.util.json.GsonDateAdapter;

import app.model.bank.PaymentMode;
import app.payment.error.ApiEnvironment;
import app.payment.error.ApiEnvironments;
import app.payment.error.ErrorCode;
import app.payment.type.CardBrand;
import app.payment.type.PaymentType;
import app.util.CardField;
import app.util.EncryptedPrefs;
import app.util.InstanceHolder;
import app.util.LogHelper;
import app.util.model.PayloadHolder;
import app.payment.gateway.api.ApiEndpoint;
import network.api.HttpLogger;
import app.payment.gateway.api.PaymentGatewayService;
import network.pool.ConnectionPoolProvider;
import network.signature.SignatureInterceptor;
import payment.security.AesKeyIv;
import payment.security.PaymentKeyType;
import payment.security.RandomGenerator;
import payment.security.keysize.RsaKeySize;
import payment.widget.DismissOnClickListener;
import payment.widget.WebDialogClickListener;

/**
 * Has only static methods and no fields, so calls share no in-memory state; the state they share
 * lives in the Android Keystore and in EncryptedPrefs, and the synchronized methods all lock on
 * this class object.
 */
public class PaymentHelper {

    /**
     * Encrypts the string's bytes with the key and IV from loadAesKeyIv and returns Base64 without
     * line breaks. Any failure, including a missing or unparsable key record, returns an empty
     * string. A real result is never empty, because PKCS5 padding makes even an empty input
     * encrypt to one 16-byte block. Equal inputs give equal outputs, since the key and IV come
     * from the same stored record on every call, which is what lets decryptWithAes reverse it.
     */
    public static String encryptWithAes(Context context, String str) {
        String encryptStr = "";
        try {
            AesKeyIv keyIv = loadAesKeyIv(context);
            AlgorithmParameterSpec ivSpec = new IvParameterSpec(keyIv.iv);
            // The AES variant is decided by the key length (16, 24 or 32 bytes), not by the
            // algorithm string; initKeys draws 24 random bytes, which is AES-192. The IV must be
            // exactly 16 bytes or init throws and the method returns an empty string.
            SecretKeySpec newKey =
                    new SecretKeySpec(keyIv.key, "AES/CBC/PKCS5Padding");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, newKey, ivSpec);
            // Android's default charset is UTF-8, which matches the decode in decryptWithAes.
            encryptStr =
                    Base64.encodeToString(cipher.doFinal(str.getBytes(Charset.defaultCharset())), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
        return encryptStr;
    }

    /**
     * Returns the dialog unshown, and the caller shows and dismisses it. Because it is not
     * cancelable, neither the back key nor a tap outside closes it, so the caller must dismiss it
     * on every path, including errors.
     */
    public static ProgressDialog createLoadingDialog(Context context) {
        String msg = context.getString(R.string.pg_sdk_default_msg_loading);
        ProgressDialog loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage(msg);
        loadingDialog.setCancelable(false);
        return loadingDialog;
    }

    /**
     * Prefers ANDROID_ID. Only when that lookup throws or returns an empty value does it fall back
     * to the value from EncryptedPrefs.getStoredHash, and it creates a random UUID when that is
     * empty too.
     */
    public static String getDeviceId(Context context) {
        String id = "";
        String storedHashStr;
        try {
            id = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            // fall back to the stored id below
        }
        if (TextUtils.isEmpty(id)) {
            byte[] storedHashBArr = EncryptedPrefs.getStoredHash(context);
            // new String on a byte array decodes with the default charset; an empty array gives an
            // empty string, which sends the method into UUID creation.
            storedHashStr = new String(storedHashBArr);
            if (TextUtils.isEmpty(storedHashStr)) {
                // The new UUID is returned in plain form and also written, AES-encrypted through
                // encryptWithAes, to the pg_sdk_001 preferences under KEY_001_009. If the
                // encryption fails, the value written is an empty string. Turning the UUID into
                // bytes and back leaves it unchanged because it is ASCII.
                storedHashStr = UUID.randomUUID().toString();
                byte[] bytes = storedHashStr.getBytes();
                SharedPreferences.Editor edit = context.getSharedPreferences("pg_sdk_001", Context.MODE_PRIVATE).edit();
                edit.putString("KEY_001_009", encryptWithAes(context, new String(bytes)));
                edit.apply();
            }
            id = storedHashStr;
        }
        return id;
    }

    /**
     * Decodes the stored key bytes to a string, parses it as AppKeyInfo JSON and Base64-decodes
     * its key and iv fields. initKeys writes this shape with a 24-byte key and a 16-byte IV.
     * Malformed JSON or a missing field throws here, and encryptWithAes and decryptWithAes turn
     * that into an empty result.
     */
    public static AesKeyIv loadAesKeyIv(Context context) {
        String string = new String(EncryptedPrefs.readDecryptedKey(context));
        AppKeyInfo keyInfo = parseJson(string, AppKeyInfo.class);
        return new AesKeyIv(Base64.decode(keyInfo.getKey(), Base64.DEFAULT),
                Base64.decode(keyInfo.getIv(), Base64.DEFAULT));
    }

    /**
     * Picks the regex by the enum's ordinal, not by the constant, so reordering CardField changes
     * which field gets which check. Ordinal 0 needs four dash-separated groups of four digits,
     * ordinal 1 needs MM/YY with a month from 01 to 12, and any other field returns false.
     * matches() must cover the whole input, so 1234-5678-9012-3456 passes and 1234567890123456
     * fails; a null input throws from Pattern.matcher.
     */
    public static boolean validateCardField(CardField cardField, String input) {
        String pattern;
        switch (cardField.ordinal()) {
            case 0:
                pattern = "[0-9]{4}-[0-9]{4}-[0-9]{4}-[0-9]{4}";
                break;
            case 1:
                pattern = "^(0[1-9]|1[0-2])/([0-9][0-9])";
                break;
            default:
                return false;
        }
        return Pattern.compile(pattern)
                .matcher(input)
                .matches();
    }

    /**
     * Maps an exception to an ErrorInfo code and message, testing types in order. An HTTP-status
     * exception formats its code into a resource message, a request-sign failure passes its own
     * trans code and message through unchanged, a response-sign failure and any IOException get
     * fixed codes, and everything else becomes API_SYSTEM. The custom types are tested before
     * IOException, so any of them that extends IOException still gets its own code.
     */
    public static ErrorInfo toErrorResult(Context context, Exception exception) {

        if (exception instanceof ResHttpStatusDefineException) {
            ErrorCode errorCode = ErrorCode.API_HTTP_STATUS_DEFINE_ERROR;
            // The resource string is used as a format pattern with the HTTP code as its only
            // argument, so it must hold one specifier that accepts that value, or String.format
            // throws.
            String str = String.format(context.getString(ErrorCode.API_HTTP_STATUS_DEFINE_ERROR.messageResId), ((ResHttpStatusDefineException) exception).getHttpCode());
            return new ErrorInfo(errorCode.code, str);
        } else if (exception instanceof ReqSignVerifyFalseException) {
            ReqSignVerifyFalseException e = (ReqSignVerifyFalseException) exception;
            return new ErrorInfo(e.getTransCode(), e.getTransMsg());
        } else if (exception instanceof ResSignVerifyFalseException) {
            ErrorCode errorCode = ErrorCode.API_SIGN_VERIFY_FALSE;
            return new ErrorInfo(errorCode.code, context.getString(errorCode.messageResId));
        } else if (exception instanceof IOException) {
            ErrorCode errorCode = ErrorCode.API_NETWORK;
            return new ErrorInfo(errorCode.code, context.getString(errorCode.messageResId));
        } else {
            ErrorCode errorCode = ErrorCode.API_SYSTEM;
            return new ErrorInfo(errorCode.code, context.getString(errorCode.messageResId));
        }
    }

    /**
     * Initialising with a null KeyStore loads the platform's default trust store, and the accepted
     * issuers of its first trust manager are returned, which on Android are the system and user CA
     * certificates. An empty array is returned when the factory yields no trust managers.
     */
    public static X509Certificate[] getDefaultCertificates()
            throws KeyStoreException, NoSuchAlgorithmException {
        TrustManagerFactory trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init((KeyStore) null);
        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        StringBuilder builder = new StringBuilder().append("TrustManager length ");
        int length = trustManagers.length;
        String msg = builder.append(length).toString();
        X509Certificate[] result;
        if (trustManagers.length > 0) {
            X509TrustManager trustManager = (X509TrustManager) trustManagers[0];
            X509Certificate[] acceptedIssuers = trustManager.getAcceptedIssuers();
            result = acceptedIssuers;
        } else {
            result = new X509Certificate[0];
        }
        return result;
    }

    /**
     * Builds an in-memory keystore holding the given certificates plus every default trusted
     * issuer, so a server chain is accepted if it leads to any of them. It then installs a TLSv1.2
     * SSLContext and the matching trust manager on the builder. Any failure is swallowed and the
     * builder keeps OkHttp's default TLS setup.
     */
    public static void applyTrustedCertificates(
            OkHttpClient.Builder okHttpClient,
            Certificate[] certificates) {
        try {
            KeyStore keystore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) creates an empty keystore; setCertificateEntry throws on a keystore
            // that has not been loaded.
            keystore.load(null, null);
            for (int i = 0; i < certificates.length; i++) {
                // Aliases must be unique, because setting an existing alias replaces its entry;
                // the index suffix keeps ca0, ca1 and so on distinct from each other and from the
                // defaultX509Certificate prefix below.
                String alias = "ca" + i;
                keystore.setCertificateEntry(alias, certificates[i]);
            }

            X509Certificate[] defaultCertificates = getDefaultCertificates();
            StringBuilder builder1 = new StringBuilder().append("defaultX509Certificate length ");
            int length = defaultCertificates.length;
            String msg1 = builder1.append(length).toString();
            for (int i = 0; i < defaultCertificates.length; i++) {
                String alias = "defaultX509Certificate" + i;
                keystore.setCertificateEntry(alias, defaultCertificates[i]);
            }

            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keystore);
            X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            X509Certificate[] acceptedIssuers = trustManager.getAcceptedIssuers();
            StringBuilder builder = new StringBuilder().append("all length ");
            int length1 = acceptedIssuers.length;
            String msg = builder
                    .append(length1).toString();

            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // uses the default source.
            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);

            SSLSocketFactory socketFactory = sslContext.getSocketFactory();
            // OkHttp is given the trust manager together with the socket factory, so both are
            // taken from the factory initialised with the combined keystore above.
            X509TrustManager x509TrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            okHttpClient.sslSocketFactory(socketFactory, x509TrustManager);
        } catch (Exception e) {
            String str = Log.getStackTraceString(e);
        }
    }

    /**
     * Generates an RSA key pair in AndroidKeyStore under the alias and key size from keyType. On
     * API 23 and later it uses buildKeySpec. Below that it uses KeyPairGeneratorSpec, which needs
     * a self-signed certificate: subject CN set to the alias, serial 10, valid from now for 30
     * years.
     */
    public static void createKeyPair(Context context, PaymentKeyType keyType)
            throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        int sdkVersion = Build.VERSION.SDK_INT;
        String keyName = keyType.keyName;
        RsaKeySize keySize = keyType.keySize;

        if (sdkVersion >= android.os.Build.VERSION_CODES.M) {
            KeyPairGenerator keyPairGenerator =
                    KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");
            // The builder is rebuilt for each attempt, since build() gives a fixed spec.
            KeyGenParameterSpec.Builder specBuilder = buildKeySpec(keyName, keySize);
            KeyGenParameterSpec spec = specBuilder.build();

            // tryGenerateKey returns false only on StrongBoxUnavailableException; every other
            // generation failure propagates to the caller.
            boolean generated = tryGenerateKey(keyPairGenerator, spec);

            StringBuilder builder = new StringBuilder();
            // isStrongBoxBacked exists only from API 28, so older devices report false without
            // calling it.
            if (Build.VERSION.SDK_INT >= 28) {
                boolean strongBoxBacked = spec.isStrongBoxBacked();
                String msg = builder.append("generateKey isSuccess ")
                        .append(generated)
                        .append(", isStrongBoxBacked ")
                        .append(strongBoxBacked)
                        .toString();
            } else {
                String msg = builder.append("generateKey isSuccess ")
                        .append(generated)
                        .append(", isStrongBoxBacked ")
                        .append(false)
                        .toString();
            }

            if (!generated) {
                // A second attempt with a freshly built spec of the same alias and size; its
                // boolean result is not checked, and any other exception from it still propagates.
                KeyGenParameterSpec.Builder builder1 = buildKeySpec(keyName, keySize);
                KeyGenParameterSpec spec2 = builder1.build();
                tryGenerateKey(keyPairGenerator, spec2);
            }
        } else {
            Calendar now = Calendar.getInstance();
            Calendar expiration = Calendar.getInstance();

            expiration.add(Calendar.YEAR, 30);
            // KeyPairGeneratorSpec requires a subject, serial number and validity window, because
            // the keystore wraps the public key in a self-signed certificate.
            X500Principal subject = new X500Principal("CN=" + keyName);
            KeyPairGeneratorSpec.Builder legacyBuilder = new KeyPairGeneratorSpec.Builder(context).setAlias(keyName)
                    .setSubject(subject)
                    .setSerialNumber(BigInteger.TEN)
                    .setStartDate(now.getTime())
                    .setEndDate(expiration.getTime())
                    .setKeySize(keySize.keyBits);
            KeyPairGeneratorSpec pgLegacySpec = legacyBuilder.build();
            // Before API 23 KeyProperties does not exist, so the algorithm is given as the plain
            // string RSA.
            KeyPairGenerator legacyKeyPairGenerator =
                    KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
            legacyKeyPairGenerator.initialize(pgLegacySpec);
            legacyKeyPairGenerator.generateKeyPair();
        }
    }

    /**
     * Keystore refuses any operation whose padding or digest is not listed here. The
     * RSA/ECB/PKCS1Padding cipher and SHA256withRSA signature used elsewhere in this class stay
     * within these settings, so one alias can both encrypt and sign. The builder is returned
     * unbuilt so options can be added before build().
     */
    public static KeyGenParameterSpec.Builder buildKeySpec(
            String keyName,
            RsaKeySize keySize) {
        // purposes need encrypt, decrypt, sign and verify
        int purposes = KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT
                | KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY;
        // Both SHA-256 and SHA-512 are allowed; signing here uses only SHA-256.
        String[] digests = {KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512};
        String padding = KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1;
        String padding1 = KeyProperties.SIGNATURE_PADDING_RSA_PKCS1;

        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyName, purposes)
                .setDigests(digests)
                .setEncryptionPaddings(padding)
                .setSignaturePaddings(padding1)
                .setKeySize(keySize.keyBits);
        return builder;
    }

    /**
     * Initialises and generates in one step and reports success as true. Only
     * StrongBoxUnavailableException becomes false; InvalidAlgorithmParameterException and runtime
     * failures reach the caller.
     */
    public static boolean tryGenerateKey(KeyPairGenerator generator, KeyGenParameterSpec spec)
            throws InvalidAlgorithmParameterException {
        // try to generate a key with spec
        boolean result;
        try {
            generator.initialize(spec);
            generator.generateKeyPair();
            result = true;
        } catch (StrongBoxUnavailableException ex) {
            result = false;
        }
        return result;
    }

    /**
     * Walks brands in array order and returns the first that yields a non-empty label, or null.
     * find() is used, so the number may sit anywhere inside the input. Ordinal 3 runs the
     * Amex-shaped search and labels the hit CardBrand.AMEX; every other ordinal runs the 4-4-4-4
     * search and labels the hit CardBrand.VISA.
     */
    public static PayloadHolder detectCardBrandMatch(CardBrand[] brands, String input) {
        for (int i = 0; i < brands.length; i++) {
            PayloadHolder cardPayload = null;
            int cardIndex = brands[i].ordinal();
            if (cardIndex == 3) {

                // Accepts five or six digits in the last group, then the second search below keeps
                // only the first five. For 3712-345678-123456 the first search takes the whole
                // text and the second yields 3712-345678-12345.
                String amexRegex = "3[47][0-9]{2}-[0-9]{6}-[0-9]{5,6}";
                ArrayList<String> allMatches = findAllMatches(amexRegex, input);

                String match;
                if (allMatches.size() > 0) {
                    match = allMatches.get(0);
                } else {
                    match = null;
                }
                if (match != null) {
                    String amexPatternRegex = "3[47][0-9]{2}-[0-9]{6}-[0-9]{5}";
                    ArrayList<String> allMatches1 = findAllMatches(amexPatternRegex, match);
                    String match2;
                    if (allMatches1.size() > 0) {
                        match2 = allMatches1.get(0);
                    } else {
                        match2 = null;
                    }
                    cardPayload = new PayloadHolder();
                    cardPayload.label = match2;
                    cardPayload.config = CardBrand.AMEX;
                }
            } else {
                String regex = "[0-9]{4}-[0-9]{4}-[0-9]{4}-[0-9]{4}";
                ArrayList<String> allMatches2 = findAllMatches(regex, input);
                String match3;
                if (allMatches2.size() > 0) {
                    match3 = allMatches2.get(0);
                } else {
                    match3 = null;
                }
                if (match3 != null) {
                    cardPayload = new PayloadHolder();
                    cardPayload.label = match3;
                    cardPayload.config = CardBrand.VISA;
                }
            }
            // Reached with a null payload when nothing matched, and the next brand is then tried;
            // when the input holds both shapes, the order of brands decides which one wins.
            if ((cardPayload == null) || (TextUtils.isEmpty(cardPayload.label))) {
                continue;
            }

            return cardPayload;
        }

        return null;
    }

    /**
     * Requires exactly four digits when the payload's brand has ordinal 3, and exactly three
     * otherwise, including when no card was detected. For example 123 passes for a VISA payload
     * and fails for an ordinal-3 one, while 1234 does the opposite.
     */
    public static boolean validateCvv(PayloadHolder cardPayload, String input) {
        boolean isValidCardCode = false;
        if (cardPayload != null) {
            CardBrand brand = cardPayload.config;
            int brandIndex = brand.ordinal();
            if (brandIndex != 3) {
                isValidCardCode = matchesRegex("[0-9]{3}", input);
            } else {
                isValidCardCode = matchesRegex("[0-9]{4}", input);
            }
        } else {
            isValidCardCode = matchesRegex("[0-9]{3}", input);
        }
        return isValidCardCode;
    }

    /**
     * Returns a payload with an empty label for targetBrand only when the array contains that
     * constant; == is the right comparison for enum constants. Returns null otherwise. Unlike
     * detectCardBrandMatch, no input text is matched.
     */
    public static PayloadHolder buildCardResult(CardBrand[] brands, CardBrand targetBrand) {
        for (int i = 0; i < brands.length; i++) {
            CardBrand brand = brands[i];
            if (brand == targetBrand) {
                PayloadHolder cardPayload = new PayloadHolder();
                cardPayload.label = "";
                cardPayload.config = targetBrand;
                return cardPayload;
            }
        }
        return null;
    }

    /**
     * Builds the Retrofit service. The stored count picks the environment, the endpoint's ordinal
     * picks the base URL, and the OkHttp client gets the added trust, logging, 40-second timeouts,
     * request signing and the provider's connection pool. Retrofit rejects an empty base URL and
     * one that does not end in a slash, so any endpoint other than ordinal 0 makes build() throw
     * IllegalArgumentException.
     */
    public static PaymentGatewayService createPaymentApi(Context context, ApiEndpoint baseUrl) {
        // initKeys passes its count argument to EncryptedPrefs.saveCount, and this reads
        // EncryptedPrefs.getStoredCount. Only 21 and 22 choose their own environments; every other
        // value falls to DEFAULT.
        int storedCount = EncryptedPrefs.getStoredCount(context);
        ApiEnvironment environment;
        switch (storedCount) {
            case 21:
                environment = ApiEnvironments.OPTION_21;
                break;
            case 22:
                environment = ApiEnvironments.OPTION_22;
                break;
            default:
                environment = ApiEnvironments.DEFAULT;
                break;
        }
        String baseUrlValue;
        switch (baseUrl.ordinal()) {
            case 0:
                baseUrlValue = environment.url;
                break;
            default:
                baseUrlValue = "";
                break;
        }
        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
        try {
            // Adds a single certificate, the Base64 DER text from getCertificatePem. A decode or
            // parse failure jumps to the catch and skips applyTrustedCertificates, leaving default
            // TLS trust.
            String[] certPinList = new String[]{getCertificatePem()};
            String value = "addCertificatePinning:" + certPinList.length;
            Certificate[] certificateList = new Certificate[certPinList.length];
            for (int i = 0; i < certPinList.length; i++) {
                certificateList[i] = parseCertificate(Base64.decode(certPinList[i], Base64.DEFAULT));
            }
            applyTrustedCertificates(okHttpClient, certificateList);
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLogger());
        // Full bodies are logged only when the SDK's log tag is loggable at DEBUG, which is off by
        // default and can be turned on with setprop log.tag.<tag> DEBUG. Otherwise BASIC logs only
        // request and response lines.
        if (Log.isLoggable("PaymentGatewayKit", Log.DEBUG)) {
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        } else {
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        }
        // As a network interceptor it sees each request after the application interceptors,
        // including the signing one, have changed it.
        okHttpClient.addNetworkInterceptor(logging);
        okHttpClient.connectTimeout(40000L, TimeUnit.MILLISECONDS);
        okHttpClient.readTimeout(40000L, TimeUnit.MILLISECONDS);
        okHttpClient.writeTimeout(40000L, TimeUnit.MILLISECONDS);
        // Application interceptors run once per call and before network interceptors, whatever
        // order they are added in.
        okHttpClient.addInterceptor(new SignatureInterceptor(context));
        okHttpClient.connectionPool(ConnectionPoolProvider.getConnectionPool());
        OkHttpClient client = okHttpClient.build();
        PaymentGatewayService paymentApi = new Retrofit.Builder().baseUrl(baseUrlValue)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(PaymentGatewayService.class);
        return paymentApi;
    }

    /**
     * Asks for a 1000x150 image. An encoding error gives null, and encodeBarcodeBitmap also
     * returns null for null contents or a format and contents pair that ZXing rejects.
     */
    public static Bitmap createBarcodeBitmap(Context context, BarcodeFormat format, String inputStr) {
        Bitmap bitmap = null;
        try {
            bitmap = encodeBarcodeBitmap(inputStr, format, 1000, 150);
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
        return bitmap;
    }

    /**
     * Reverses encryptWithAes: it Base64-decodes the input, decrypts with the same stored key and
     * IV, and decodes the bytes as default-charset text. A wrong key or altered data usually fails
     * with BadPaddingException, and bad Base64 throws IllegalArgumentException; either way an
     * empty string is returned.
     */
    public static String decryptWithAes(Context context, String input) {
        String decryptedStr = "";
        try {
            AesKeyIv keyIv = loadAesKeyIv(context);
            byte[] src = Base64.decode(input, Base64.DEFAULT);
            AlgorithmParameterSpec ivSpec = new IvParameterSpec(keyIv.iv);
            SecretKeySpec newKey = new SecretKeySpec(keyIv.key, "AES/CBC/PKCS5Padding");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, newKey, ivSpec);
            decryptedStr = new String(cipher.doFinal(src), Charset.defaultCharset());
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
        return decryptedStr;
    }

    /**
     * Same AES/CBC/PKCS5 decryption, but with a key and IV supplied by the caller instead of the
     * stored record. keyInput is Base64 ciphertext; the key must be 16, 24 or 32 bytes and the IV
     * 16. Returns the raw plaintext, or an empty array on any failure.
     */
    public static byte[] decryptAesWithKey(String keyInput, byte[] key, byte[] iv) {
        byte[] resultBytes = new byte[0];
        try {
            byte[] bytes = Base64.decode(keyInput, Base64.DEFAULT);
            byte[] bytes2 = key;
            byte[] bytes3 = iv;
            AlgorithmParameterSpec ivSpec = new IvParameterSpec(bytes3);
            SecretKeySpec newKey = new SecretKeySpec(bytes2, "AES/CBC/PKCS5Padding");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, newKey, ivSpec);
            resultBytes = cipher.doFinal(bytes);
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
        return resultBytes;
    }

    /**
     * Splits the decoded input into blocks of keySize.blockSize bytes, decrypts each as its own
     * RSA PKCS#1 block and concatenates the plaintexts. Every RSA ciphertext block is exactly the
     * modulus length, so blockSize must equal the key size in bytes (256 for 2048 bits), and the
     * input must be whole blocks, as encryptRsaChunked produces.
     */
    public static synchronized byte[] decryptRsaChunked(
            PrivateKey privateKey,
            RsaKeySize keySize,
            String input)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        byte[] bytes = Base64.decode(input, Base64.DEFAULT);
        int limit = bytes.length;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        // With blockSize 256 and 512 input bytes, i takes 0 and then 256, each slice has 256
        // bytes, and the loop stops at 512. A remainder equal to blockSize takes the else branch
        // with the same length.
        for (int i = 0; limit - i > 0; i += keySize.blockSize) {
            byte[] newBytes;
            int remaining = limit - i;
            if (remaining > keySize.blockSize) {
                newBytes = cipher.doFinal(bytes, i, keySize.blockSize);
                byteArrayOutputStream.write(newBytes, 0, newBytes.length);
            } else {
                newBytes = cipher.doFinal(bytes, i, limit - i);
                byteArrayOutputStream.write(newBytes, 0, newBytes.length);
            }
        }
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        byteArrayOutputStream.close();
        return byteArray;
    }

    /**
     * Single-block form: the decoded input must be one modulus-length ciphertext, so data from
     * encryptRsaChunked with more than one block has to go through decryptRsaChunked.
     */
    public static synchronized byte[] decryptRsa(
            PrivateKey privateKey,
            String input)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        byte[] bytes = Base64.decode(input, Base64.DEFAULT);
        return cipher.doFinal(bytes);
    }

    /**
     * Encrypts with the public key of the certificate stored under keyType's alias, using the
     * chunked path when the data is longer than keySize.maxPlainSize and a single block otherwise.
     * A missing alias or any failure gives an empty string. PKCS#1 v1.5 fits at most the modulus
     * bytes minus 11 in one block, for example 245 for 2048 bits, so maxPlainSize must not exceed
     * that.
     */
    public static String encryptWithCertificate(PaymentKeyType keyType, byte[] bytes) {
        String result = "";
        try {
            KeyStore keyStore = getAndroidKeyStore();
            boolean containsAlias = keyStore.containsAlias(keyType.keyName);
            if (containsAlias) {
                Certificate certificate = keyStore.getCertificate(keyType.keyName);
                PublicKey publicKey = certificate.getPublicKey();
                if (bytes.length > keyType.keySize.maxPlainSize) {
                    result = encryptRsaChunked(publicKey, keyType.keySize, bytes);
                } else {
                    result = encryptRsa(publicKey, bytes);
                }
            }
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
        return result;
    }

    /**
     * Builds a new Gson on each call with GsonDateAdapter for Date fields, the same setup as
     * toJson2, so dates round-trip between the two. A null or empty input string gives null, and
     * malformed JSON throws JsonSyntaxException.
     */
    public static <T> T parseJson(String input, Class<T> clazz) {
        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new GsonDateAdapter())
                .create();
        return gson.fromJson(input, clazz);
    }

    /**
     * Returns null for null contents or when ZXing rejects the format or contents with
     * IllegalArgumentException; a WriterException still reaches the caller. The matrix can be
     * larger than requested when the code needs more room, so the bitmap takes the matrix's own
     * size.
     */
    public static Bitmap encodeBarcodeBitmap(
            String contents,
            BarcodeFormat format,
            int desiredWidth,
            int desiredHeight)
            throws WriterException {
        if (contents == null) {
            return null;
        } else {
            EnumMap<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.MARGIN, 1);  // QR code周圍保留的空間, 數值越大空間越大
            String encoding = null;

            // Any character above 255 is outside ISO-8859-1, ZXing's default charset for QR, so
            // UTF-8 is requested instead. ABC adds no hint, while a single CJK character switches
            // the hint to UTF-8.
            for (int i = 0; i < contents.length(); ++i) {
                if (contents.charAt(i) > 255) {
                    encoding = "UTF-8";
                    break;
                }
            }

            if (encoding != null) {
                hints.put(EncodeHintType.CHARACTER_SET, encoding);
            }

            MultiFormatWriter writer = new MultiFormatWriter();

            BitMatrix result;
            try {
                result = writer.encode(contents, format, desiredWidth, desiredHeight, hints);
            } catch (IllegalArgumentException iae) {
                return null;
            }

            int width = result.getWidth();
            int height = result.getHeight();
            int[] pixels = new int[width * height];

            // Fills row by row: module (x, y) goes to index y*width + x, which matches the stride
            // passed to setPixels. Set modules are black and the rest white.
            for (int y = 0; y < height; ++y) {
                int offset = y * width;

                for (int x = 0; x < width; ++x) {
                    pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        }
    }

    /**
     * Counterpart of decryptAesWithKey: encrypts raw bytes with the given key and IV and returns
     * Base64 without line breaks, or an empty string on any failure.
     */
    public static String encryptAesWithKey(byte[] bytes, byte[] key, byte[] iv) {
        String encryptStr = "";
        try {
            byte[] bytes2 = key;
            byte[] bytes3 = iv;
            AlgorithmParameterSpec ivSpec = new IvParameterSpec(bytes3);
            SecretKeySpec newKey = new SecretKeySpec(bytes2, "AES/CBC/PKCS5Padding");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, newKey, ivSpec);
            encryptStr = Base64.encodeToString(cipher.doFinal(bytes), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
        return encryptStr;
    }

    /**
     * Cuts the plaintext into slices of keySize.maxPlainSize bytes, encrypts each as a separate
     * RSA PKCS#1 block, and Base64-encodes the joined ciphertexts. With maxPlainSize 245 and 600
     * bytes, the slices are 245, 245 and 110, giving three modulus-length blocks, which is 768
     * bytes for a 2048-bit key. An empty input makes no block and returns an empty string.
     */
    public static synchronized String encryptRsaChunked(PublicKey publicKey, RsaKeySize keySize, byte[] bytes)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        int limit = bytes.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        int i = 0;
        while (limit - i > 0) {
            int remaining = limit - i;
            if (remaining > keySize.maxPlainSize) {
                byte[] newBytes = cipher.doFinal(bytes, i, keySize.maxPlainSize);
                out.write(newBytes, 0, newBytes.length);
            } else {
                byte[] newBytes = cipher.doFinal(bytes, i, limit - i);
                out.write(newBytes, 0, newBytes.length);
            }

            // The step is the full slice size even after a short final slice; the loop test then
            // finds nothing left and stops.
            i += keySize.maxPlainSize;
        }
        byte[] byteArray = out.toByteArray();
        out.close();
        return Base64.encodeToString(byteArray, Base64.NO_WRAP);
    }

    /**
     * Single block: the input must fit the key's PKCS#1 limit, or doFinal throws. Each call
     * produces a new ciphertext because PKCS#1 v1.5 encryption padding is random.
     */
    public static synchronized String encryptRsa(
            PublicKey publicKey,
            byte[] bytes)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] newBytes = cipher.doFinal(bytes);
        return Base64.encodeToString(newBytes, Base64.NO_WRAP);
    }

    // encrypts with an X.509-encoded RSA public key given as Base64
    public static String encryptWithPublicKey(String publicKeyStr, byte[] bytes)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(publicKeyStr, Base64.DEFAULT));
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(keySpec);
        // Always uses the rsa2048 slice and block sizes, so the decoded key must be 2048 bits for
        // the per-slice limit to fit.
        return encryptRsaChunked(publicKey, RsaKeySize.rsa2048, bytes);
    }

    /**
     * Returns a Base64 SHA256withRSA signature without line breaks; verifySignature checks it with
     * the matching public key over the same bytes.
     */
    public static synchronized String signSha256(PrivateKey privateKey, byte[] bytes)
            throws InvalidKeyException, NoSuchAlgorithmException, SignatureException {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(privateKey);
        signature.update(bytes);
        byte[] signBytes = signature.sign();
        return Base64.encodeToString(signBytes, Base64.NO_WRAP);
    }

    /**
     * Decodes the Base64 signature and verifies it over the same bytes. A mismatch returns false,
     * while a signature with the wrong length or encoding can throw SignatureException instead.
     */
    public static synchronized boolean verifySignature(PublicKey publicKey, byte[] bytes, String signature)
            throws InvalidKeyException, NoSuchAlgorithmException, SignatureException {
        Signature signatureInstance = Signature.getInstance("SHA256withRSA");
        signatureInstance.initVerify(publicKey);
        signatureInstance.update(bytes);
        byte[] data = Base64.decode(signature, Base64.DEFAULT);
        return signatureInstance.verify(data);
    }

    /**
     * Looks up the private key under the alias with a null password, which AndroidKeyStore
     * expects, and signs with SHA-256, one of the digests buildKeySpec allows. A missing alias or
     * any failure gives an empty string.
     */
    public static String signWithKeyAlias(String keyAlias, byte[] bytes) {
        String result = "";
        try {
            KeyStore keyStore = getAndroidKeyStore();
            if (keyStore.containsAlias(keyAlias)) {
                Key key = keyStore.getKey(keyAlias, null);
                PrivateKey privateKey = (PrivateKey) key;
                String signature = signSha256(privateKey, bytes);
                result = signature;
            }
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
        return result;
    }

    public static void logActivityResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        new StringBuilder().append(fragment.getClass()
                .getSimpleName())
                .append(" onActivityResult -> requestCode:")
                .append(requestCode)
                .append(" resultCode:")
                .append(resultCode)
                .toString();
    }

    /**
     * AndroidKeyStore must be loaded with null parameters before use; each call returns a new
     * handle onto the same device-wide store.
     */
    public static KeyStore getAndroidKeyStore()
            throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        KeyStore localKeyStore = KeyStore.getInstance("AndroidKeyStore");
        localKeyStore.load(null, null);
        return localKeyStore;
    }

    /**
     * Maps by PaymentMode ordinal, so the first six constants in declaration order map to these
     * six types, any later one maps to null, and reordering PaymentMode changes the mapping.
     */
    public static PaymentType toPaymentMethod(PaymentMode paymentMode) {
        PaymentType paymentType;
        switch (paymentMode.ordinal()) {
            case 0:
                paymentType = PaymentType.CreditCard;
                break;
            case 1:
                paymentType = PaymentType.CreditInstallment;
                break;
            case 2:
                paymentType = PaymentType.FlexibleInstallment;
                break;
            case 3:
                paymentType = PaymentType.PeriodicFixedAmount;
                break;
            case 4:
                paymentType = PaymentType.NationalTravelCard;
                break;
            case 5:
                paymentType = PaymentType.UnionPay;
                break;
            default:
                paymentType = null;
                break;
        }
        return paymentType;
    }

    /**
     * Returns one certificate as Base64 DER text with no PEM header or footer lines;
     * createPaymentApi decodes it with Base64.DEFAULT and parses it as X.509. The pieces are
     * joined with no separators.
     */
    public static String getCertificatePem() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("MIIF3jCCA8agAwIBAgIQAf1tMPyjylGoG7xkDjUDLTANBgkqhkiG9w0BAQwFADCB");
        stringBuffer.append("iDELMAkGA1UEBhMCVVMxEzARBgNVBAgTCk5ldyBKZXJzZXkxFDASBgNVBAcTC0pl");
        stringBuffer.append("cnNleSBDaXR5MR4wHAYDVQQKExVUaGUgVVNFUlRSVVNUIE5ldHdvcmsxLjAsBgNV");
        stringBuffer.append("BAMTJVVTRVJUcnVzdCBSU0EgQ2VydGlmaWNhdGlvbiBBdXRob3JpdHkwHhcNMTAw");
        stringBuffer.append("MjAxMDAwMDAwWhcNMzgwMTE4MjM1OTU5WjCBiDELMAkGA1UEBhMCVVMxEzARBgNV");
        stringBuffer.append("BAgTCk5ldyBKZXJzZXkxFDASBgNVBAcTC0plcnNleSBDaXR5MR4wHAYDVQQKExVU");
        stringBuffer.append("aGUgVVNFUlRSVVNUIE5ldHdvcmsxLjAsBgNVBAMTJVVTRVJUcnVzdCBSU0EgQ2Vy");
        stringBuffer.append("dGlmaWNhdGlvbiBBdXRob3JpdHkwggIiMA0GCSqGSIb3DQEBAQUAA4ICDwAwggIK");
        stringBuffer.append("AoICAQCAEmUXNg7D2wiz0KxXDXbtzSfTTK1Qg2HiqiBNCS1kCdzOiZ/MPans9s/B");
        stringBuffer.append("3PHTsdZ7NygRK0faOca8Ohm0X6a9fZ2jY0K2dvKpOyuR+OJv0OwWIJAJPuLodMkY");
        stringBuffer.append("tJHUYmTbf6MG8YgYapAiPLz+E/CHFHv25B+O1ORRxhFnRghRy4YUVD+8M/5+bJz/");
        stringBuffer.append("Fp0YvVGONaanZshyZ9shZrHUm3gDwFA66Mzw3LyeTP6vBZY1H1dat//O+T23LLb2");
        stringBuffer.append("VN3I5xI6Ta5MirdcmrS3ID3KfyI0rn47aGYBROcBTkZTmzNg95S+UzeQc0PzMsNT");
        stringBuffer.append("79uq/nROacdrjGCT3sTHDN/hMq7MkztReJVni+49Vv4M0GkPGw/zJSZrM233bkf6");
        stringBuffer.append("c0Plfg6lZrEpfDKEY1WJxA3Bk1QwGROs0303p+tdOmw1XNtB1xLaqUkL39iAigmT");
        stringBuffer.append("Yo61Zs8liM2EuLE/pDkP2QKe6xJMlXzzawWpXhaDzLhn4ugTncxbgtNMs+1b/97l");
        stringBuffer.append("c6wjOy0AvzVVdAlJ2ElYGn+SNuZRkg7zJn0cTRe8yexDJtC/QV9AqURE9JnnV4ee");
        stringBuffer.append("UB9XVKg+/XRjL7FQZQnmWEIuQxpMtPAlR1n6BB6T1CZGSlCBst6+eLf8ZxXhyVeE");
        stringBuffer.append("Hg9j1uliutZfVS7qXMYoCAQlObgOK6nyTJccBz8NUvXt7y+CDwIDAQABo0IwQDAd");
        stringBuffer.append("BgNVHQ4EFgQUU3m/WqorSs9UgOHYm8Cd8rIDZsswDgYDVR0PAQH/BAQDAgEGMA8G");
        stringBuffer.append("A1UdEwEB/wQFMAMBAf8wDQYJKoZIhvcNAQEMBQADggIBAFzUfA3P9wF9QZllDHPF");
        stringBuffer.append("Up/L+M+ZBn8b2kMVn54CVVeWFPFSPCeHlCjtHzoBN6J2/FNQwISbxmtOuowhT6KO");
        stringBuffer.append("VWKR82kV2LyI48SqC/3vqOlLVSoGIG1VeCkZ7l8wXEskEVX/JJpuXior7gtNn3/3");
        stringBuffer.append("ATiUFJVDBwn7YKnuHKsSjKCaXqeYalltiz8I+8jRRa8YFWSQEg9zKC7F4iRO/Fjs");
        stringBuffer.append("8PRF/iKz6y+O0tlFYQXBl2+odnKPi4w2r78NBc5xjeambx9spnFixdjQg3IM8WcR");
        stringBuffer.append("iQycE0xyNN+81XHfqnHd4blsjDwSXWXavVcStkNr/+XeTWYRUc+ZruwXtuhxkYze");
        stringBuffer.append("Sf7dNXGiFSeUHM9h4ya7b6NnJSFd5t0dCy5oGzuCr+yDZ4XUmFF0sbmZgIn/f3gZ");
        stringBuffer.append("XHlKYC6SQK5MNyosycdiyA5d9zZbyuAlJQG03RoHnHcAP9Dc1ew91Pq7P8yF1m9/");
        stringBuffer.append("qS3fuQL39ZeatTXaw2ewh0qpKJ4jjv9cJ2vhsE/zB+4ALtRZh8tSQZXq9EfX7mRB");
        stringBuffer.append("VXyNWQKV3WKdwrnuWih0hKWbt5DHDAff9Yk2dDLWKMGwsAvgnEzDHNb842m1R0aB");
        stringBuffer.append("L6KCq9NjRHDEjf8tM7qtj3u1cIiuPhnPQCjY/MiQu12ZIvVS5ljFH4gxQ+6IHdfG");
        stringBuffer.append("jjxDah2nGN59PRbxYvnKkKj9");
        return stringBuffer.toString();
    }

    /**
     * True only when Integer.parseInt accepts the whole string, meaning an optional sign and
     * decimal digits within int range. 2147483648, an empty string and null all return false,
     * because the catch takes every exception.
     */
    public static boolean isInteger(String str) {
        try {
            Integer.parseInt(str);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Each position first picks one of three classes, then a digit, an uppercase letter or a
     * lowercase letter. If nextInt(bound) draws evenly from 0 to bound-1, each digit appears with
     * chance 1/30 and each letter with 1/78, not 1/62 per character. A zero or negative length
     * gives an empty string.
     */
    public static String generateRandomString(int length) {
        StringBuilder randomStringGenerator = new StringBuilder();
        RandomGenerator random = InstanceHolder.getInstance();
        for (int i = 0; i < length; i++) {
            int nextInt = random.nextInt(3);
            switch (nextInt) {
                case 0:
                    randomStringGenerator.append(random.nextInt(10));
                    break;
                case 1: {
                    // 65 and 97 are the codes of A and a, so an offset of 0 to 25 gives a letter
                    // of that case.
                    int then = random.nextInt(26) + 65;
                    randomStringGenerator.append((char) then);
                    break;
                }
                case 2: {
                    int thenLower = random.nextInt(26) + 97;
                    randomStringGenerator.append((char) thenLower);
                    break;
                }
            }
        }

        String randomStr = randomStringGenerator.toString();
        return randomStr;
    }

    /**
     * Parses the bytes as one X.509 certificate and throws CertificateException on malformed
     * input. The X.509 factory returns X509Certificate objects, which the cast on the next line
     * relies on.
     */
    public static Certificate parseCertificate(byte[] bytes) throws CertificateException {
        ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
        CertificateFactory certificateFactory =
                CertificateFactory.getInstance("X.509");
        Certificate cert =
                certificateFactory.generateCertificate(stream);
        String msg = "ca -> " + ((X509Certificate) cert).getSubjectDN();
        return cert;
    }

    /**
     * Compiles the pattern on every call and requires the whole input to match; a null input
     * throws NullPointerException.
     */
    public static boolean matchesRegex(String regex, String input) {
        Matcher matcher = Pattern.compile(regex)
                .matcher(input);
        boolean result = matcher.matches();
        return result;
    }

    /**
     * Collects successive non-overlapping matches from left to right; an input with none gives an
     * empty list, never null.
     */
    public static ArrayList<String> findAllMatches(String regex, String input) {
        Matcher matcher = Pattern.compile(regex).matcher(input);
        ArrayList<String> result = new ArrayList<>();
        while ((matcher.find())) {
            result.add(matcher.group());
        }
        return result;
    }

    /**
     * Enables JavaScript and DOM storage, fits wide pages to the screen, stops saving form data,
     * lets media play without a user gesture and blocks HTTP content inside HTTPS pages. It then
     * extends the user agent, clears the cache and takes focus.
     */
    public static void configureWebView(WebView webView, String userAgent) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSaveFormData(false);
        settings.setDomStorageEnabled(true);
        // setMediaPlaybackRequiresUserGesture exists from API 17 and setMixedContentMode from API
        // 21, hence the version checks.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        String outputUserAgent;
        if (userAgent == null || userAgent.length() == 0) {
            String defaultUserAgent = settings.getUserAgentString();
            StringBuilder defaultAgentBuilder = new StringBuilder(50);
            defaultAgentBuilder.append(defaultUserAgent);
            defaultAgentBuilder.append("/PGSDK 1.2.1.3/");
            outputUserAgent = defaultAgentBuilder.toString();
        } else {
            String userAgentStr = settings.getUserAgentString();
            StringBuilder providedAgentBuilder = new StringBuilder(50);
            providedAgentBuilder.append(userAgentStr);
            providedAgentBuilder.append(userAgent);
            outputUserAgent = providedAgentBuilder.toString();
        }
        settings.setUserAgentString(outputUserAgent);
        String agentLog = "UserAgent -> " + settings.getUserAgentString();

        // Passing true also deletes disk cache files, and the WebView cache is shared by every
        // WebView in the app.
        webView.clearCache(true);
        webView.requestFocus();
    }

    public static void logUri(Uri uriStr) {
        StringBuffer logStr = new StringBuffer();
        logStr.append("Scheme:");
        logStr.append(uriStr.getScheme());
        logStr.append("Host:");
        logStr.append(uriStr.getHost());
        logStr.append(",");
        logStr.append("Path:");
        logStr.append(uriStr.getPath());
        logStr.append(",");
        logStr.append("Query:");
        logStr.append(uriStr.getQuery());
        logStr.append(",");
        logStr.append("Fragment:");
        logStr.append(uriStr.getFragment());
    }

    /**
     * Returns the stored bytes decoded as a default-charset string.
     */
    public static String loadEncryptedKey(Context context) {
        String encryptedKey = new String(EncryptedPrefs.readStoredKey(context));
        return encryptedKey;
    }

    /**
     * Reads a string from the app manifest's meta-data under the given name and saves its bytes
     * through EncryptedPrefs. When the manifest has no meta-data or no such entry, the next lines
     * hit a null, the exception is caught, and nothing is saved.
     */
    public static void storeEventId(Activity activity) {
        try {
            PackageManager pkMg = activity.getPackageManager();
            String pkName = activity.getPackageName();
            ApplicationInfo applicationInfo =
                    pkMg.getApplicationInfo(pkName, PackageManager.GET_META_DATA);
            String eventId =
                    applicationInfo.metaData.getString("tw.com.lanrifen.paymentgateway.framework.core.event.id");
            byte[] idBytes = eventId.getBytes();
            EncryptedPrefs.saveStoredPayload(activity, idBytes);
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
    }

    public static void loadHtml(WebView webView, String htmlStr) {
        // A null base URL loads the page as about:blank, so relative links and resources in it do
        // not resolve; the MIME type and encoding make non-ASCII text decode as UTF-8.
        webView.loadDataWithBaseURL(null, htmlStr, "text/html; charset=utf-8", "UTF-8", null);
    }

    /**
     * Serialises with the same Gson setup as parseJson, so Date fields go through GsonDateAdapter
     * on both sides.
     */
    public static String toJson2(Object object) {
        Gson gson2 = new GsonBuilder().registerTypeAdapter(Date.class, new GsonDateAdapter()).create();
        return gson2.toJson(object);
    }

    /**
     * Runs the one-time setup only when the Keystore lacks the paymentGatewayMobileKey alias: it
     * creates that key pair, draws a 24-byte AES key and 16-byte IV, saves them as AppKeyInfo JSON
     * and saves 64 more random bytes. The count is saved on every call, so later calls update it
     * without new keys. The literal alias must stay equal to PaymentKeyType.pgMobileKey's keyName,
     * or the setup repeats on every call.
     */
    public static void initKeys(Context context, int count)
            throws IOException, InvalidAlgorithmParameterException, KeyStoreException,
            NoSuchAlgorithmException, NoSuchProviderException, CertificateException {
        KeyStore keyStore = getAndroidKeyStore();
        boolean containsAlias = keyStore.containsAlias("paymentGatewayMobileKey");
        if (!containsAlias) {
            createKeyPair(context, PaymentKeyType.pgMobileKey);
            byte[] keyBytes = new byte[24];
            RandomGenerator rg = InstanceHolder.getInstance();
            rg.nextBytes(keyBytes);
            byte[] ivBytes = new byte[16];
            rg.nextBytes(ivBytes);

            // Base64 of 24 bytes is 32 characters with no padding, and of 16 bytes is 24
            // characters ending in two = signs; loadAesKeyIv decodes them back to 24 and 16 bytes.
            String key = Base64.encodeToString(keyBytes, Base64.NO_WRAP);
            String iv = Base64.encodeToString(ivBytes, Base64.NO_WRAP);

            AppKeyInfo appKeyInfo = new AppKeyInfo(key, iv);
            String json = toJson2(appKeyInfo);
            EncryptedPrefs.saveMobileKey(context, json);

            byte[] encryptedBytes = new byte[64];
            InstanceHolder.getInstance().nextBytes(encryptedBytes);
            EncryptedPrefs.saveEncryptedKey(context, encryptedBytes);
        }
        EncryptedPrefs.saveCount(context, count);
    }

    /**
     * Fills the shared alert layout. The title, the message and each button appear only when their
     * text is non-empty. A hidden title swaps in the top spacer, and hiding either button also
     * hides the divider between them. Each visible button gets a DismissOnClickListener with its
     * listener. The dialog is not cancelable, so at least one button text is needed to close it. A
     * failing show(), such as on a finished activity, is caught.
     */
    public static void showTwoButtonDialog(
            Context context,
            String dialogTitle,
            String message,
            DialogInterface.OnClickListener leftClickListener,
            String leftBtnTitle,
            DialogInterface.OnClickListener rightClickListener,
            String rightBtnTitle) {
        Dialog dialog = new Dialog(context, R.style.pg_sdk_dialog_alert_style);
        dialog.setContentView(R.layout.pg_sdk_dialog_alert);
        RelativeLayout titleLayout = dialog.findViewById(R.id.layout_title);
        RelativeLayout topLayout = dialog.findViewById(R.id.layout_top);
        if (dialogTitle != null && dialogTitle.length() > 0) {
            TextView titleText = dialog.findViewById(R.id.title);
            titleText.setText(dialogTitle);
        } else {
            titleLayout.setVisibility(View.GONE);
            topLayout.setVisibility(View.VISIBLE);
        }

        RelativeLayout messageLayout = dialog.findViewById(R.id.layout_message);
        if (message != null && message.length() > 0) {
            TextView messageText = dialog.findViewById(R.id.message);
            messageText.setText(message);
        } else {
            messageLayout.setVisibility(View.GONE);
        }

        boolean setPositive = false;
        if (leftBtnTitle != null && !leftBtnTitle.isEmpty()) {
            setPositive = true;
        }

        boolean showRightButton = false;
        if (rightBtnTitle != null && !rightBtnTitle.isEmpty()) {
            showRightButton = true;
        }

        View lineView = dialog.findViewById(R.id.lineView);
        RelativeLayout leftLayout = dialog.findViewById(R.id.layout_left);
        if (setPositive) {
            leftLayout.setOnClickListener(new DismissOnClickListener(leftClickListener, dialog));
            TextView leftText = dialog.findViewById(R.id.txt_left);
            leftText.setText(leftBtnTitle);
        } else {
            leftLayout.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }

        RelativeLayout rightLayout = dialog.findViewById(R.id.layout_right);
        if (showRightButton) {
            rightLayout.setOnClickListener(new DismissOnClickListener(rightClickListener, dialog));
            TextView rightText = dialog.findViewById(R.id.txt_right);
            rightText.setText(rightBtnTitle);

        } else {
            rightLayout.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }
        dialog.setCancelable(false);

        try {
            dialog.show();
        } catch (Exception e) {
            String msg = Log.getStackTraceString(e);
        }
    }

    public static void showAlertDialog(
            Context context,
            String message,
            DialogInterface.OnClickListener rightListener) {
        // Uses the default title and confirm text, and goes through showDialogWithTitle, which
        // leaves only the right button.
        String title = context.getString(R.string.pg_sdk_default_alert_title);
        String btnTitleRight = context.getString(R.string.pg_sdk_default_alert_btn_determine);
        showDialogWithTitle(context, title, message, rightListener, btnTitleRight);
    }


    /**
     * Shows the success or failure icon with the message and one confirm button bound to
     * onClickListener. The left button and the divider are always hidden, and the right button
     * appears only while the confirm text resource is non-empty. Like the other dialogs it cannot
     * be cancelled, and a failing show() is caught.
     */
    public static void showResultDialog(
            Context context,
            String message,
            DialogInterface.OnClickListener onClickListener,
            boolean success) {
        String title = context.getString(R.string.pg_sdk_default_alert_title);
        String btnTitleRight = context.getString(R.string.pg_sdk_default_alert_btn_determine);

        Dialog dialog = new Dialog(context, R.style.pg_sdk_dialog_alert_style);
        dialog.setContentView(R.layout.pg_sdk_dialog_alert);

        //初始化圖片
        ImageView img = (ImageView) dialog.findViewById(R.id.img);
        img.setVisibility(View.VISIBLE);
        Drawable imgIcon;
        if (success) {
            //成功圖片
            imgIcon = ContextCompat.getDrawable(context, R.drawable.pg_sdk_successfull);
        } else {
            //失敗圖片
            imgIcon = ContextCompat.getDrawable(context, R.drawable.pg_sdk_cancelfull);
        }
        img.setImageDrawable(imgIcon);

        RelativeLayout rlTitle = (RelativeLayout) dialog.findViewById(R.id.layout_title);
        RelativeLayout rlTopTitle = (RelativeLayout) dialog.findViewById(R.id.layout_top);

        //初始化標題
        if (title != null && title.length() > 0) {
            TextView tvTitle = (TextView) dialog.findViewById(R.id.title);
            tvTitle.setText("");
        } else {
            rlTitle.setVisibility(View.GONE);
            rlTopTitle.setVisibility(View.VISIBLE);
        }

        //初始化訊息內容
        RelativeLayout rlMassage = (RelativeLayout) dialog.findViewById(R.id.layout_message);
        if (message != null && message.length() > 0) {
            TextView messageText = (TextView) dialog.findViewById(R.id.message);
            messageText.setText(message);
        } else {
            rlMassage.setVisibility(View.GONE);
        }

        //初始化右邊按鈕
        boolean showBtnRight = false;
        if (btnTitleRight != null && !btnTitleRight.isEmpty()) {
            showBtnRight = true;
        }

        //隱藏左邊按鈕與左右之間分隔線
        View lineView = (View) dialog.findViewById(R.id.lineView);
        RelativeLayout lLayoutLeft = (RelativeLayout) dialog.findViewById(R.id.layout_left);
        lLayoutLeft.setVisibility(View.GONE);
        lineView.setVisibility(View.GONE);


        RelativeLayout rLayoutleft = (RelativeLayout) dialog.findViewById(R.id.layout_right);
        if (showBtnRight) {
            rLayoutleft.setOnClickListener(new DismissOnClickListener(onClickListener, dialog));

            TextView txtLFt = (TextView) dialog.findViewById(R.id.txt_right);
            txtLFt.setText(btnTitleRight);
        } else {
            rLayoutleft.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }

        dialog.setCancelable(false);
        try {
            dialog.show();
        } catch (Exception e) {
            String str = Log.getStackTraceString(e);
        }
    }

    // 秀網頁的Dialog
    public static void showWebDialog(
            Context context,
            String title,
            String content,
            DialogInterface.OnClickListener onClickListener,
            String btnTitleRight,
            View.OnClickListener webViewClicked) {
        Dialog dialog = new Dialog(context, R.style.pg_sdk_dialog_alert_style);
        dialog.setContentView(R.layout.pg_sdk_dialog_alert);

        // 初始化標題
        RelativeLayout rlTitle = (RelativeLayout) dialog.findViewById(R.id.layout_title);
        RelativeLayout rlTopTitle = (RelativeLayout) dialog.findViewById(R.id.layout_top);

        if (title != null && title.length() > 0) {
            TextView tvTitle = (TextView) dialog.findViewById(R.id.title);
            tvTitle.setText(title);
        } else {
            rlTitle.setVisibility(View.GONE);
            rlTopTitle.setVisibility(View.VISIBLE);
        }
        // Hides the plain message area and shows the WebView area in its place; the optional click
        // handler goes on the WebView's container layout.
        RelativeLayout rlMassageWebView = (RelativeLayout) dialog.findViewById(R.id.layout_message);
        rlMassageWebView.setVisibility(View.GONE);
        RelativeLayout rlWebView = (RelativeLayout) dialog.findViewById(R.id.layout_message_webview);
        rlWebView.setVisibility(View.VISIBLE);
        if (webViewClicked != null) {
            rlWebView.setOnClickListener(webViewClicked);
        }
        WebView webView = (WebView) dialog.findViewById(R.id.webView);
        // The HTML is loaded without configureWebView, so this WebView keeps its default settings,
        // including JavaScript turned off.
        loadHtml(webView, content);

        // 初始化右邊按鈕
        boolean showBtnRight = false;
        if (btnTitleRight != null && !btnTitleRight.isEmpty()) {
            showBtnRight = true;
        }

        // 隱藏左邊按鈕與左右之間分隔線
        View lineView = (View) dialog.findViewById(R.id.lineView);
        RelativeLayout lLayoutLeft = (RelativeLayout) dialog.findViewById(R.id.layout_left);
        lLayoutLeft.setVisibility(View.GONE);
        lineView.setVisibility(View.GONE);

        RelativeLayout rLayoutleft = (RelativeLayout) dialog.findViewById(R.id.layout_right);
        if (showBtnRight) {
            // This button uses WebDialogClickListener rather than DismissOnClickListener, unlike
            // the other dialogs.
            rLayoutleft.setOnClickListener(new WebDialogClickListener(onClickListener, dialog));

            TextView txtLFt = (TextView) dialog.findViewById(R.id.txt_right);
            txtLFt.setText(btnTitleRight);
        } else {
            rLayoutleft.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }

        dialog.setCancelable(false);
        try {
            dialog.show();
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
    }

    // 只有標題和一個右按鈕(主動帶標題呼叫)
    public static void showDialogWithTitle(
            Context context,
            String title,
            String message,
            DialogInterface.OnClickListener rightListener,
            String strBtnRight) {
        // Passes null for the left listener and text, so showTwoButtonDialog hides the left button
        // and the divider and shows only the right one.
        showTwoButtonDialog(context, title, message, null, null, rightListener, strBtnRight);
    }

    public static void showDialog(
            Context context,
            String message,
            DialogInterface.OnClickListener listener1,
            String btnTitleLeft,
            DialogInterface.OnClickListener listener2,
            String btnTitleRight) {
        // Two buttons under the default title; an empty text for either side hides that button.
        String title = context.getString(R.string.pg_sdk_default_alert_title);
        showTwoButtonDialog(context, title, message, listener1, btnTitleLeft, listener2, btnTitleRight);
    }

    public static void showConfirmDialog(
            Context context,
            String message,
            DialogInterface.OnClickListener onClickListener,
            DialogInterface.OnClickListener onClickListener_Cel) {
        // The first listener goes with the cancel text on the left and the second with the confirm
        // text on the right, so callers must pass them in that order.
        String title = context.getString(R.string.pg_sdk_default_alert_title);
        String CancelString = context.getString(R.string.pg_sdk_default_alert_btn_cancel);
        String OkString = context.getString(R.string.pg_sdk_default_alert_btn_determine);
        showTwoButtonDialog(context, title, message, onClickListener, CancelString, onClickListener_Cel, OkString);
    }

    public static String buildRedirectUrl(
            Uri uri,
            String uuid,
            String signature,
            String keyInfo,
            String encData,
            String keyId,
            String rq)
            throws UnsupportedEncodingException {

        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(uri.getScheme());// 取得URL傳遞的方式
        urlBuffer.append("://");
        urlBuffer.append(uri.getEncodedAuthority());// 取得域名
        urlBuffer.append(uri.getPath());// 取得路徑
        // ?UUID=ZZZ&Signature=ss

        String query = uri.getQuery(); // 所需的參數
        if (query != null) {
            // Names come from the decoded query as a set, and getQueryParameters returns every
            // value for a name, so a=1&a=2 is written back as two pairs. URLEncoder writes a space
            // as +, not %20.
            int querySize = uri.getQueryParameterNames().size();
            String[] paramList = uri.getQueryParameterNames().toArray(new String[querySize]);
            int i = 0;
            while (i < querySize) {
                if (i == 0) {
                    urlBuffer.append("?");
                }
                String paramName = paramList[i];
                List<String> paramValues = uri.getQueryParameters(paramName);
                for (int j = 0; j < paramValues.size(); j++) {
                    if (j > 0) {
                        urlBuffer.append("&");
                    }
                    urlBuffer.append(URLEncoder.encode(paramName, "UTF-8"));
                    urlBuffer.append("=");
                    urlBuffer.append(URLEncoder.encode(paramValues.get(j), "UTF-8"));
                }
                // An & goes between names but not after the last one; the & added after the loop
                // then joins the payment parameters.
                if (++i != querySize) {
                    urlBuffer.append("&");
                }
            }
            urlBuffer.append("&");
        } else {
            urlBuffer.append("?");
        }

        String paymentParamQuery =
                buildQueryString(uuid, signature, keyInfo, encData, keyId, rq);

        urlBuffer.append(paymentParamQuery);

        String fragment = uri.getFragment(); // 如果#後面有東西 網址會有個 #fragment
        if (fragment != null) {
            urlBuffer.append("#");
            urlBuffer.append(fragment);
        }
        return urlBuffer.toString();
    }

    /**
     * Writes UUID, Signature, KeyInfo, EncData, KeyID and Rq in that fixed order, each value
     * form-encoded as UTF-8, so the Base64 characters +, / and = become %2B, %2F and %3D. A null
     * argument makes URLEncoder.encode throw NullPointerException.
     */
    public static String buildQueryString(
            String uuid,
            String signature,
            String keyInfo,
            String encData,
            String keyId,
            String rq)
            throws UnsupportedEncodingException {
        StringBuffer buf = new StringBuffer();
        buf.append("UUID");
        buf.append("=");
        buf.append(URLEncoder.encode(uuid, "UTF-8"));
        buf.append("&");
        buf.append("Signature");
        buf.append("=");
        buf.append(URLEncoder.encode(signature, "UTF-8"));
        buf.append("&");
        buf.append("KeyInfo");
        buf.append("=");
        buf.append(URLEncoder.encode(keyInfo, "UTF-8"));
        buf.append("&");
        buf.append("EncData");
        buf.append("=");
        buf.append(URLEncoder.encode(encData, "UTF-8"));
        buf.append("&");
        buf.append("KeyID");
        buf.append("=");
        buf.append(URLEncoder.encode(keyId, "UTF-8"));
        buf.append("&");
        buf.append("Rq");
        buf.append("=");
        buf.append(URLEncoder.encode(rq, "UTF-8"));
        return buf.toString();
    }

    /**
     * Fills key and iv with 32 and 16 characters from generateRandomString as plain text, not as
     * Base64 of random bytes like the record initKeys stores.
     */
    public static AppKeyInfo generateAppKeyInfo() {
        String key = generateRandomString(32);
        String iv = generateRandomString(16);
        AppKeyInfo keyInfo = new AppKeyInfo(key, iv);
        return keyInfo;
    }

    /**
     * Returns at once unless the SDK's log tag is loggable at DEBUG; otherwise the decrypted JSON
     * is passed to LogHelper.logInChunks.
     */
    public static void logDecryptedResponse(String json) {
        String tag = "PaymentGatewayKit";
        if (!Log.isLoggable(tag, Log.DEBUG)) {
            return;
        }
        String msg = "res Data Decrypt Json:" + json;
        LogHelper.logInChunks(tag, msg);
    }

    public static String buildAppInfoJson(Context context) {
        // Delegates to AppInfo.toJson with the given context.
        String appInfoJson = new AppInfo().toJson(context);
        return appInfoJson;
    }

    /**
     * Formats the absolute value with Taiwan-locale grouping and puts the minus sign before the
     * prefix, so -1234 with prefix NT$ gives -NT$1,234. A null prefix or suffix counts as empty.
     * Math.abs leaves Integer.MIN_VALUE negative, so that value keeps its own minus after the
     * prefix as well.
     */
    public static String formatAmount(int amount, String prefix, String suffix) {
        boolean negative = amount < 0;
        int value;
        if (negative) {
            value = Math.abs(amount);
        } else {
            value = amount;
        }
        String amountText = String.format(Locale.TAIWAN, "%,d", value);
        String sign;
        if (negative) {
            sign = "-";
        } else {
            sign = "";
        }
        String prefixText;
        if (prefix == null) {
            prefixText = "";
        } else {
            prefixText = prefix;
        }
        String suffixText;
        if (suffix == null) {
            suffixText = "";
        } else {
            suffixText = suffix;
        }
        String result = sign + prefixText + amountText + suffixText;
        return result;
    }

    /**
     * Deletes any existing paymentGatewayAPIKey entry, generates a new pair through createKeyPair
     * with PaymentKeyType.pgApiKey, and returns the certificate now stored under that literal
     * alias. The literal must equal pgApiKey's keyName; otherwise the delete misses and
     * getCertificate returns null.
     */
    public static Certificate resetApiKey(Context context)
            throws IOException, InvalidAlgorithmParameterException, KeyStoreException,
            NoSuchAlgorithmException, NoSuchProviderException, CertificateException {
        KeyStore keyStore = getAndroidKeyStore();

        boolean containsAlias = keyStore.containsAlias("paymentGatewayAPIKey");
        if (containsAlias) {
            keyStore.deleteEntry("paymentGatewayAPIKey");
        }

        createKeyPair(context, PaymentKeyType.pgApiKey);
        Certificate certificate = keyStore.getCertificate("paymentGatewayAPIKey");
        return certificate;
    }
}
