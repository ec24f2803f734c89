/*
 * Runs an encrypted, signed request protocol against a payment gateway. Each signed operation
 * creates a fresh AES key and IV, wraps them with RSA using the stored session token, and
 * AES-encrypts the request model. It then signs the exact JSON body with the Android keystore
 * entry paymentGatewayAPIKey and sends it synchronously with device and app headers. A reply with
 * HTTP 200 and TransCode 1 carries its own key in a KeyInfo header, readable with the pgApiKey
 * private key, which unlocks the Data field; the decoded JSON goes to onSuccess and every other
 * outcome goes to onFailure. If a ReqSignVerifyFalseException escapes, the operation makes a new
 * key, runs exchangeKeys with its public key, and hands control to a Retry callback that carries
 * count + 1.
 */
package app.payment.gateway;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Response;

import app.payment.gateway.api.ApiEndpoint;
import app.payment.gateway.api.PaymentGatewayService;
import payment.security.PaymentKeyType;
import app.util.EncryptedPrefs;

import tw.com.lanrifen.paymentgatewaykit.core.api.exception.ReqSignVerifyFalseException;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.req.BaseEncRequest;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.req.model.ReqBindPaymentInfo;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.req.model.ReqCreatePayment;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.req.model.ReqDeleteBindCard;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.req.model.ReqEditBindCard;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.req.model.ReqEncKeyExchange;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.req.model.ReqGetAppItemListXML;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.req.model.ReqGetCardKind;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.req.model.ReqGetPayToken;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.req.model.ReqGetUIInfo;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.req.model.item.CardInfo;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.BaseEncResponse;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.ResKeyExchange;
import tw.com.lanrifen.paymentgatewaykit.core.api.model.KeyInfo;
import tw.com.lanrifen.paymentgatewaykit.core.security.model.AppKeyInfo;
import tw.com.lanrifen.paymentgatewaykit.core.security.model.ServerPublicKeyInfo;

/**
 * Keeps no per-call state apart from the Context. Every method builds its own service, keys and
 * body, so calls share state only through the keystore, EncryptedPrefs and the SharedPreferences
 * they read and write.
 */
public class PaymentApi {
    /**
     * This media type has no charset parameter, so OkHttp's RequestBody.create encodes the JSON as
     * UTF-8 and sends a utf-8 charset with it. It is used for every request body, signed or not.
     */
    public MediaType jsonMediaType = MediaType.parse("application/json");

    /**
     * Every call uses this Context for the device id, app info, stored session values and
     * preferences. The retry paths also pass it to PaymentHelper.resetApiKey.
     */
    public Context context;

    public PaymentApi(Context context) {
        this.context = context;
    }

    /**
     * Requests the app item list, with type and captchaCodeG as the request model. count is the
     * retry depth: 0 on a first call and 1 on the single retry. Retrofit's execute() blocks the
     * calling thread, so this must run off the main thread. Nothing is returned; the outcome
     * reaches callback directly, or through the Retry wrapper on the retry path.
     */
    public void getAppItemListXml(final int count, final ApiCallback callback, final int type, final String captchaCodeG, final String deviceId, final boolean isTestValue) {
        // The service is built before the try, so an exception thrown here reaches the caller
        // instead of onFailure.
        final PaymentGatewayService api = PaymentHelper.createPaymentApi(context, ApiEndpoint.ecpg);

        try {
            // A new symmetric key and IV are made for each request. The server receives them only
            // inside encryptedKeyInfo, so only this pair can read the body encrypted below.
            AppKeyInfo appKey = PaymentHelper.generateAppKeyInfo();
            KeyInfo keyInfo = new KeyInfo(appKey.getKey(), appKey.getIv());
            String keyInfoJson = PaymentHelper.toJson2(keyInfo);
            // The stored session token is passed as a Base64 RSA public key. If it cannot be used
            // that way, the exception lands in the generic catch and is reported through
            // onFailure.
            String encryptedKeyInfo = PaymentHelper.encryptWithPublicKey(EncryptedPrefs.getSessionToken(context), keyInfoJson.getBytes());
            ReqGetAppItemListXML reqGetAppItemListXML = new ReqGetAppItemListXML(type, captchaCodeG);
            String reqGetAppItemListXMLJson = PaymentHelper.toJson2(reqGetAppItemListXML);
            // The request JSON is encrypted with the same key and IV bytes that were put into
            // KeyInfo, so the two must always come from the same AppKeyInfo.
            String encryptedData = PaymentHelper.encryptAesWithKey(reqGetAppItemListXMLJson.getBytes(), appKey.getKey().getBytes(), appKey.getIv().getBytes());
            BaseEncRequest requestBody = new BaseEncRequest(encryptedData);
            String requestJson = PaymentHelper.toJson2(requestBody);
            RequestBody body = RequestBody.create(requestJson, jsonMediaType);
            // The body is written into an okio Buffer and read back, so the signature covers the
            // exact bytes OkHttp will send and not a separately serialized copy.
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            String signString = new String(buffer.readByteArray());
            // Signs with the keystore alias paymentGatewayAPIKey. deleteApiKey removes this same
            // alias, so after a reset, signing depends on resetApiKey having created a new entry.
            String signatureB64 = PaymentHelper.signWithKeyAlias("paymentGatewayAPIKey", signString.getBytes());

            String deviceUuid = PaymentHelper.getDeviceId(context);
            // These header values are read fresh on every call, not cached. Changing a stored
            // value therefore affects the next request without rebuilding this object.
            String payTokenReq = PaymentHelper.loadEncryptedKey(context);
            String appInfo = PaymentHelper.buildAppInfoJson(context);
            String storedCount = String.valueOf(EncryptedPrefs.getStoredCount(context));
            // Header order follows the PaymentGatewayService method: the caller's deviceId, the
            // device uuid, the loaded key, app info, the wrapped key, the signature, the stored
            // count, then the body.
            Response<BaseEncResponse> response = api.getAppItemListXml(deviceId, deviceUuid,
                    payTokenReq,
                    appInfo, encryptedKeyInfo, signatureB64, storedCount, body
            ).execute();
            String json = "";
            // Only HTTP 200 is decrypted. Any other status goes to the errorBody branch.
            if (response.code() == 200) {
                // TransCode 1 is the only value sent to onSuccess. body() is assumed non-null
                // here; a null body raises an exception that the generic catch reports.
                if (response.body().TransCode == 1) {
                    String keyInfoHeader = response.raw().header("KeyInfo");
                    // The response key arrives in the KeyInfo header, encrypted to the private key
                    // stored under PaymentKeyType.pgApiKey. That alias is looked up again on each
                    // reply and passed together with its keySize.
                    byte[] decryptedKeyInfo = PaymentHelper.decryptRsaChunked((PrivateKey) PaymentHelper.getAndroidKeyStore().getKey(PaymentKeyType.pgApiKey.keyName, null), PaymentKeyType.pgApiKey.keySize, keyInfoHeader);
                    KeyInfo decryptedKeyInfoJson = PaymentHelper.parseJson(new String(decryptedKeyInfo), KeyInfo.class);
                    // Data is decrypted with the key and IV the server returned, not with the pair
                    // generated for the request.
                    byte[] aesDecrypted = PaymentHelper.decryptAesWithKey(response.body().Data, decryptedKeyInfoJson.key.getBytes(), decryptedKeyInfoJson.iv.getBytes());
                    String encodeDecrypted = new String(aesDecrypted);
                    // The decrypted text is treated as URL-encoded and decoded as UTF-8. For
                    // example, a decrypted %7B%22a%22%3A1%7D reaches the callback as {"a":1}.
                    json = URLDecoder.decode(encodeDecrypted, "UTF-8");
                    PaymentHelper.logDecryptedResponse(json);
                    callback.onSuccess(json);
                    // Returning here skips the shared onFailure below, so one reply never triggers
                    // both callbacks.
                    return;
                }else{
                    // For a business failure, only TransCode and TransMsg are copied into a fresh
                    // object. Data and any other fields of the reply never reach the caller.
                    BaseEncResponse resBase = new BaseEncResponse();
                    resBase.TransCode = response.body().TransCode;
                    resBase.TransMsg = response.body().TransMsg;
                    json = PaymentHelper.toJson2(resBase);
                }

            } else {
                // Retrofit sets errorBody() only for non-2xx replies. A 2xx code other than 200
                // therefore hits a null here and ends in the generic catch. The error body can be
                // read only once.
                json = response.errorBody().string();
            }
            // Reply-level failures arrive as a JSON string. Thrown errors arrive as Exception
            // objects from the catch blocks below.
            callback.onFailure(json);
        } catch (ReqSignVerifyFalseException exception) {
            // Signature rejected: regenerate the API key, redo the key exchange and retry once
            if (count < 1) {
                // With count 0, retryCount becomes 1. The retried call then sees count 1, fails
                // the count < 1 test, and reports a second signature rejection to onFailure
                // instead of looping.
                int retryCount = count + 1;
                try {
                    // Order matters here. The old alias and session are cleared first, then
                    // resetApiKey returns the certificate of a new key, and that certificate's
                    // public key is what the exchange registers.
                    deleteApiKey();
                    Certificate pgApiCert = PaymentHelper.resetApiKey(context);
                    // The public key goes out as single-line Base64 (NO_WRAP).
                    // RetryGetAppItemListXml holds the original arguments and retryCount so the
                    // request can be rebuilt once the exchange reports back.
                    exchangeKeys(new RetryGetAppItemListXml(this, retryCount, callback, type, captchaCodeG, deviceId, isTestValue), Base64.encodeToString(pgApiCert.getPublicKey().getEncoded(), Base64.NO_WRAP));
                } catch (Exception e) {
                    // A failure while resetting or exchanging is reported with that new exception,
                    // not the original signature rejection.
                    callback.onFailure(e);
                }
            } else {
                callback.onFailure(exception);
            }
        } catch (Exception e) {
            // Covers I/O, JSON, crypto and keystore errors, plus null bodies; all of them reach
            // the caller as an Exception.
            callback.onFailure(e);
        }

    }

    /**
     * Registers a client public key. Unlike the other operations, the request is plain JSON, is
     * not signed, has no wrapped key or stored count, and sends only three headers. The reply is
     * decrypted exactly like theirs, so the pgApiKey private key must already be in the keystore.
     */
    public void exchangeKeys(final ApiCallback callback, String clientPublicKeyBase64) {
        final PaymentGatewayService api = PaymentHelper.createPaymentApi(context, ApiEndpoint.ecpg);
        try {
            // clientPublicKeyBase64 is the single-line Base64 of an encoded public key, as the
            // retry paths build it.
            ReqEncKeyExchange keyInfo = new ReqEncKeyExchange(clientPublicKeyBase64);
            String keyInfoJson = PaymentHelper.toJson2(keyInfo);
            RequestBody body = RequestBody.create(keyInfoJson, jsonMediaType);
            String deviceUuid = PaymentHelper.getDeviceId(context);
            // This is the same loadEncryptedKey value that the signed operations send after the
            // device uuid.
            String iv = PaymentHelper.loadEncryptedKey(context);
            String appInfo = PaymentHelper.buildAppInfoJson(context);
            // Runs synchronously on the caller's thread. During a retry, that is the thread of the
            // operation whose signature was rejected.
            Response<BaseEncResponse> exchangeKeysResponse = api.exchangeKeys(deviceUuid,
                    iv,
                    appInfo, body
            ).execute();
            String json = "";
            if (exchangeKeysResponse.code() == 200) {
                if (exchangeKeysResponse.body().TransCode == 1) {
                    String keyInfoHeader = exchangeKeysResponse.raw().header("KeyInfo");
                    byte[] encryptedKeyInfo = PaymentHelper.decryptRsaChunked((PrivateKey) PaymentHelper.getAndroidKeyStore().getKey(PaymentKeyType.pgApiKey.keyName, null), PaymentKeyType.pgApiKey.keySize, keyInfoHeader);
                    KeyInfo decryptedKeyInfoJson = PaymentHelper.parseJson(new String(encryptedKeyInfo), KeyInfo.class);
                    byte[] decrypted = PaymentHelper.decryptAesWithKey(exchangeKeysResponse.body().Data, decryptedKeyInfoJson.key.getBytes(), decryptedKeyInfoJson.iv.getBytes());
                    String encodeDecrypted = new String(decrypted);
                    json = URLDecoder.decode(encodeDecrypted, "UTF-8");
                    PaymentHelper.logDecryptedResponse(json);
                    // The decrypted JSON is parsed a second time as ResKeyExchange to read
                    // RtnCode, ServerPublicKey and KeyID.
                    ResKeyExchange resKey = PaymentHelper.parseJson(json, ResKeyExchange.class);
                    // Values are stored only when RtnCode is 1, but onSuccess below runs for any
                    // RtnCode. Callers must check RtnCode in the JSON themselves.
                    if (resKey.RtnCode == 1) {
                        // Persist the server public key, key id and the uuid/env they belong to
                        SharedPreferences.Editor serverKeyEditor = context.getSharedPreferences("pg_sdk_002", 0).edit();
                        // Each value passes through encodeForPrefs before it is stored.
                        // KEY_002_002 receives ServerPublicKey and KEY_002_004 receives KeyID.
                        serverKeyEditor.putString("KEY_002_002", PaymentHelper.encryptWithAes(context, resKey.ServerPublicKey));
                        serverKeyEditor.apply();
                        // Each entry uses its own editor and apply(). apply() updates memory at
                        // once and writes to disk in the background, so the three values are not
                        // saved as one unit.
                        SharedPreferences.Editor keyIdEditor = context.getSharedPreferences("pg_sdk_002", 0).edit();
                        keyIdEditor.putString("KEY_002_004", PaymentHelper.encryptWithAes(context, resKey.KeyID));
                        keyIdEditor.apply();
                        // The current device uuid and EncryptedPrefs environment are stored under
                        // KEY_002_003 as JSON, next to the server key and key id they were saved
                        // with.
                        ServerPublicKeyInfo keyInfoData = new ServerPublicKeyInfo();
                        keyInfoData.setUuid(PaymentHelper.getDeviceId(context));
                        keyInfoData.setEnv(EncryptedPrefs.getStoredCount(context));
                        String keyInfoDataJson = PaymentHelper.toJson2(keyInfoData);
                        SharedPreferences.Editor keyInfoDataEditor = context.getSharedPreferences("pg_sdk_002", 0).edit();
                        keyInfoDataEditor.putString("KEY_002_003", PaymentHelper.encryptWithAes(context, keyInfoDataJson));
                        keyInfoDataEditor.apply();
                    }
                    // The full decrypted JSON is passed on. During a retry, this callback is one
                    // of the Retry wrappers.
                    callback.onSuccess(json);
                    return;
                }else{
                    BaseEncResponse resBase = new BaseEncResponse();
                    resBase.TransCode = exchangeKeysResponse.body().TransCode;
                    resBase.TransMsg = exchangeKeysResponse.body().TransMsg;
                    json = PaymentHelper.toJson2(resBase);
                }

            } else {
                // A non-200 exchange reply goes to onFailure as its raw error body text, so no
                // keys are stored.
                json = exchangeKeysResponse.errorBody().string();
            }
            callback.onFailure(json);
        } catch (Exception e) {
            callback.onFailure(e);
        }
    }

    /**
     * Deletes the paymentGatewayAPIKey keystore entry if it exists, then clears the session in
     * EncryptedPrefs. Keystore errors are caught inside, so the session is cleared even when
     * deletion fails.
     */
    public void deleteApiKey() {
        try {
            KeyStore keyStore = PaymentHelper.getAndroidKeyStore();
            // Because deleteEntry runs only after containsAlias, a repeated call leaves the
            // keystore untouched.
            if (keyStore.containsAlias("paymentGatewayAPIKey")) {
                keyStore.deleteEntry("paymentGatewayAPIKey");
            }
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
        // clearSession runs outside the try, so an exception from it reaches the caller. In the
        // retry paths, the caller's own try turns that exception into onFailure.
        EncryptedPrefs.clearSession(context);
    }

    /**
     * Requests a pay token. lsMemTransactionId, cardInfo, payType and payTimes go into
     * ReqGetPayToken unchanged. Encryption, signing, decryption and the single retry follow the
     * same steps as getAppItemListXml.
     */
    public void getPayToken(final int count, final ApiCallback callback, String lsMemTransactionId, CardInfo cardInfo, int payType, int payTimes, final String deviceId, final boolean isTestValue) {
        final PaymentGatewayService api = PaymentHelper.createPaymentApi(context, ApiEndpoint.ecpg);
        try {
            AppKeyInfo appKey = PaymentHelper.generateAppKeyInfo();
            KeyInfo keyInfo = new KeyInfo(appKey.getKey(), appKey.getIv());
            String keyInfoJson = PaymentHelper.toJson2(keyInfo);
            String encryptedKeyInfo = PaymentHelper.encryptWithPublicKey(EncryptedPrefs.getSessionToken(context), keyInfoJson.getBytes());
            ReqGetPayToken reqGetPayToken = new ReqGetPayToken(lsMemTransactionId, cardInfo, payType, payTimes);
            String reqGetPayTokenJson = PaymentHelper.toJson2(reqGetPayToken);
            String encryptedData = PaymentHelper.encryptAesWithKey(reqGetPayTokenJson.getBytes(), appKey.getKey().getBytes(), appKey.getIv().getBytes());
            BaseEncRequest requestBody = new BaseEncRequest(encryptedData);
            String requestJson = PaymentHelper.toJson2(requestBody);
            RequestBody body = RequestBody.create(requestJson, jsonMediaType);
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            String signString = new String(buffer.readByteArray());
            // The signature is computed after the body is finalized. Any change to how the body is
            // built must happen before this point, or the server's check will see different bytes.
            String signatureB64 = PaymentHelper.signWithKeyAlias("paymentGatewayAPIKey", signString.getBytes());
            String deviceUuid = PaymentHelper.getDeviceId(context);
            String payTokenReq = PaymentHelper.loadEncryptedKey(context);
            String appInfo = PaymentHelper.buildAppInfoJson(context);
            String storedCount = String.valueOf(EncryptedPrefs.getStoredCount(context));
            // Uses the same header order as every other signed call; only the Retrofit method
            // differs.
            Response<BaseEncResponse> exchangeKeysResponse = api.getPayToken(deviceId, deviceUuid,
                    payTokenReq,
                    appInfo, encryptedKeyInfo, signatureB64, storedCount, body
            ).execute();
            String json = "";
            if (exchangeKeysResponse.code() == 200) {
                if (exchangeKeysResponse.body().TransCode == 1) {
                    String keyInfoHeader = exchangeKeysResponse.raw().header("KeyInfo");
                    byte[] encryptedKeyInfo2 = PaymentHelper.decryptRsaChunked((PrivateKey) PaymentHelper.getAndroidKeyStore().getKey(PaymentKeyType.pgApiKey.keyName, null), PaymentKeyType.pgApiKey.keySize, keyInfoHeader);
                    KeyInfo decryptedKeyInfoJson = PaymentHelper.parseJson(new String(encryptedKeyInfo2), KeyInfo.class);
                    byte[] decrypted = PaymentHelper.decryptAesWithKey(exchangeKeysResponse.body().Data, decryptedKeyInfoJson.key.getBytes(), decryptedKeyInfoJson.iv.getBytes());
                    // URL-decoding names UTF-8 explicitly. new String(decrypted) uses the platform
                    // default charset, which on Android is UTF-8.
                    json = URLDecoder.decode(new String(decrypted), "UTF-8");
                    PaymentHelper.logDecryptedResponse(json);
                    callback.onSuccess(json);
                    return;
                }else{
                    BaseEncResponse resBase = new BaseEncResponse();
                    resBase.TransCode = exchangeKeysResponse.body().TransCode;
                    resBase.TransMsg = exchangeKeysResponse.body().TransMsg;
                    json = PaymentHelper.toJson2(resBase);
                }

            } else {
                json = exchangeKeysResponse.errorBody().string();
            }

            callback.onFailure(json);
        } catch (ReqSignVerifyFalseException exception) {
            // Signature rejected: regenerate the API key, redo the key exchange and retry once
            if (count < 1) {
                int retryCount = count + 1;
                try {
                    deleteApiKey();
                    Certificate pgApiCert = PaymentHelper.resetApiKey(context);
                    // RetryGetPayToken keeps the transaction id, card info, pay type and pay
                    // times, so the token request can be rebuilt after the new key is exchanged.
                    exchangeKeys(new RetryGetPayToken(this, retryCount, callback, lsMemTransactionId, cardInfo, payType, payTimes, deviceId, isTestValue), Base64.encodeToString(pgApiCert.getPublicKey().getEncoded(), Base64.NO_WRAP));
                } catch (Exception e) {
                    callback.onFailure(e);
                }
            } else {
                callback.onFailure(exception);
            }
        } catch (Exception e) {
            callback.onFailure(e);
        }
    }

    /**
     * Creates a payment from lsMemOrderNo and payToken as the request model. The header set, reply
     * handling and retry limit match the other signed operations.
     */
    public void createPayment(final int count, final ApiCallback callback, String lsMemOrderNo, String payToken, String deviceId, boolean isTestValue) {
        final PaymentGatewayService api = PaymentHelper.createPaymentApi(context, ApiEndpoint.ecpg);
        try {
            AppKeyInfo appKey = PaymentHelper.generateAppKeyInfo();
            KeyInfo keyInfo = new KeyInfo(appKey.getKey(), appKey.getIv());
            String keyInfoJson = PaymentHelper.toJson2(keyInfo);
            String encryptedKeyInfo = PaymentHelper.encryptWithPublicKey(EncryptedPrefs.getSessionToken(context), keyInfoJson.getBytes());
            ReqCreatePayment reqCreatePayment = new ReqCreatePayment(lsMemOrderNo, payToken);
            String reqCreatePaymentJson = PaymentHelper.toJson2(reqCreatePayment);
            String encryptedData = PaymentHelper.encryptAesWithKey(reqCreatePaymentJson.getBytes(), appKey.getKey().getBytes(), appKey.getIv().getBytes());
            BaseEncRequest requestBody = new BaseEncRequest(encryptedData);
            String requestJson = PaymentHelper.toJson2(requestBody);
            RequestBody body = RequestBody.create(requestJson, jsonMediaType);
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            String signString = new String(buffer.readByteArray());
            // Every signed operation uses the same keystore alias for signing, so a reset caused
            // by one of them affects all of them.
            String signatureB64 = PaymentHelper.signWithKeyAlias("paymentGatewayAPIKey", signString.getBytes());

            String deviceUuid = PaymentHelper.getDeviceId(context);
            String payTokenReq = PaymentHelper.loadEncryptedKey(context);
            String appInfo = PaymentHelper.buildAppInfoJson(context);
            String storedCount = String.valueOf(EncryptedPrefs.getStoredCount(context));
            Response<BaseEncResponse> exchangeKeysResponse = api.createPayment(deviceId, deviceUuid,
                    payTokenReq,
                    appInfo, encryptedKeyInfo, signatureB64, storedCount, body
            ).execute();
            String json = "";
            if (exchangeKeysResponse.code() == 200) {
                if (exchangeKeysResponse.body().TransCode == 1) {
                    String keyInfoHeader = exchangeKeysResponse.raw().header("KeyInfo");
                    byte[] encryptedKeyInfo2 = PaymentHelper.decryptRsaChunked((PrivateKey) PaymentHelper.getAndroidKeyStore().getKey(PaymentKeyType.pgApiKey.keyName, null), PaymentKeyType.pgApiKey.keySize, keyInfoHeader);
                    KeyInfo decryptedKeyInfoJson = PaymentHelper.parseJson(new String(encryptedKeyInfo2), KeyInfo.class);
                    byte[] decrypted = PaymentHelper.decryptAesWithKey(exchangeKeysResponse.body().Data, decryptedKeyInfoJson.key.getBytes(), decryptedKeyInfoJson.iv.getBytes());
                    // Only after decryption and URL decoding does the callback get readable JSON.
                    // The raw Data field is never passed on.
                    json = URLDecoder.decode(new String(decrypted), "UTF-8");
                    PaymentHelper.logDecryptedResponse(json);
                    callback.onSuccess(json);
                    return;
                }else{
                    BaseEncResponse resBase = new BaseEncResponse();
                    resBase.TransCode = exchangeKeysResponse.body().TransCode;
                    resBase.TransMsg = exchangeKeysResponse.body().TransMsg;
                    json = PaymentHelper.toJson2(resBase);
                }

            } else {
                json = exchangeKeysResponse.errorBody().string();
            }

            callback.onFailure(json);
        } catch (ReqSignVerifyFalseException exception) {
            // Signature rejected: regenerate the API key, redo the key exchange and retry once
            if (count < 1) {
                int retryCount = count + 1;
                try {
                    deleteApiKey();
                    Certificate pgApiCert = PaymentHelper.resetApiKey(context);
                    // RetryCreatePayment keeps the order number and pay token so the same payment
                    // request can be rebuilt after the exchange.
                    exchangeKeys(new RetryCreatePayment(this, retryCount, callback, lsMemOrderNo, payToken, deviceId, isTestValue), Base64.encodeToString(pgApiCert.getPublicKey().getEncoded(), Base64.NO_WRAP));
                } catch (Exception e) {
                    callback.onFailure(e);
                }
            } else {
                callback.onFailure(exception);
            }
        } catch (Exception e) {
            callback.onFailure(e);
        }
    }

    /**
     * Binds payment data to a transaction. bindschema, bindData, the expiry year (a String), the
     * expiry month (an int) and returnURL go into ReqBindPaymentInfo in that order.
     */
    public void bindPaymentInfo(final int count, final ApiCallback callback, String lsMemTransactionId, int bindschema, String bindData, String emvCardExpyy, int emvCardExpmm, int returnURL, String deviceId, boolean isTestValue) {
        final PaymentGatewayService api = PaymentHelper.createPaymentApi(context, ApiEndpoint.ecpg);
        try {
            AppKeyInfo appKey = PaymentHelper.generateAppKeyInfo();
            KeyInfo keyInfo = new KeyInfo(appKey.getKey(), appKey.getIv());
            String keyInfoJson = PaymentHelper.toJson2(keyInfo);
            String encryptedKeyInfo = PaymentHelper.encryptWithPublicKey(EncryptedPrefs.getSessionToken(context), keyInfoJson.getBytes());
            ReqBindPaymentInfo reqBindPaymentInfo = new ReqBindPaymentInfo(lsMemTransactionId, bindschema, bindData, emvCardExpyy, emvCardExpmm, returnURL);
            String reqBindPaymentInfoJson = PaymentHelper.toJson2(reqBindPaymentInfo);
            String encryptedData = PaymentHelper.encryptAesWithKey(reqBindPaymentInfoJson.getBytes(), appKey.getKey().getBytes(), appKey.getIv().getBytes());
            // BaseEncRequest and the body are built in one expression. The signature below is
            // still computed from this same body's buffered bytes.
            RequestBody body = RequestBody.create(PaymentHelper.toJson2(new BaseEncRequest(encryptedData)), jsonMediaType);
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            // Folding the read-back and the signing into one line changes nothing: the signed
            // input is still the exact body content.
            String signatureB64 = PaymentHelper.signWithKeyAlias("paymentGatewayAPIKey", new String(buffer.readByteArray()).getBytes());
            String deviceUuid = PaymentHelper.getDeviceId(context);
            String payTokenReq = PaymentHelper.loadEncryptedKey(context);
            String appInfo = PaymentHelper.buildAppInfoJson(context);
            String storedCount = String.valueOf(EncryptedPrefs.getStoredCount(context));
            Response<BaseEncResponse> exchangeKeysResponse = api.bindPaymentInfo(deviceId, deviceUuid,
                    payTokenReq,
                    appInfo, encryptedKeyInfo, signatureB64, storedCount, body
            ).execute();
            String json = "";
            if (exchangeKeysResponse.code() == 200) {
                if (exchangeKeysResponse.body().TransCode == 1) {
                    String keyInfoHeader = exchangeKeysResponse.raw().header("KeyInfo");
                    byte[] encryptedKeyInfo2 = PaymentHelper.decryptRsaChunked((PrivateKey) PaymentHelper.getAndroidKeyStore().getKey(PaymentKeyType.pgApiKey.keyName, null), PaymentKeyType.pgApiKey.keySize, keyInfoHeader);
                    KeyInfo decryptedKeyInfoJson = PaymentHelper.parseJson(new String(encryptedKeyInfo2), KeyInfo.class);
                    byte[] decrypted = PaymentHelper.decryptAesWithKey(exchangeKeysResponse.body().Data, decryptedKeyInfoJson.key.getBytes(), decryptedKeyInfoJson.iv.getBytes());
                    json = URLDecoder.decode(new String(decrypted), "UTF-8");
                    PaymentHelper.logDecryptedResponse(json);
                    callback.onSuccess(json);
                    return;
                }else{
                    BaseEncResponse resBase = new BaseEncResponse();
                    resBase.TransCode = exchangeKeysResponse.body().TransCode;
                    resBase.TransMsg = exchangeKeysResponse.body().TransMsg;
                    json = PaymentHelper.toJson2(resBase);
                }

            } else {
                json = exchangeKeysResponse.errorBody().string();
            }

            callback.onFailure(json);
        } catch (ReqSignVerifyFalseException exception) {
            // Signature rejected: regenerate the API key, redo the key exchange and retry once
            if (count < 1) {
                int retryCount = count + 1;
                try {
                    deleteApiKey();
                    Certificate pgApiCert = PaymentHelper.resetApiKey(context);
                    // Every request argument plus deviceId and isTestValue is copied into
                    // RetryBindPaymentInfo. Adding a parameter to this method means adding it to
                    // that wrapper as well.
                    exchangeKeys(new RetryBindPaymentInfo(this, retryCount, callback, lsMemTransactionId, bindschema, bindData, emvCardExpyy, emvCardExpmm, returnURL, deviceId, isTestValue), Base64.encodeToString(pgApiCert.getPublicKey().getEncoded(), Base64.NO_WRAP));
                } catch (Exception e) {
                    callback.onFailure(e);
                }
            } else {
                callback.onFailure(exception);
            }
        } catch (Exception e) {
            callback.onFailure(e);
        }
    }


    /**
     * Fetches UI info for a transaction identified only by lsMemTransactionId. The header set,
     * reply handling and retry limit match the other signed operations.
     */
    public void getUiInfo(final int count, final ApiCallback callback, String lsMemTransactionId,final String deviceId, final boolean isTestValue) {
        final PaymentGatewayService api = PaymentHelper.createPaymentApi(context, ApiEndpoint.ecpg);
        try {
            AppKeyInfo appKey = PaymentHelper.generateAppKeyInfo();
            KeyInfo keyInfo = new KeyInfo(appKey.getKey(), appKey.getIv());
            String keyInfoJson = PaymentHelper.toJson2(keyInfo);
            String encryptedKeyInfo = PaymentHelper.encryptWithPublicKey(EncryptedPrefs.getSessionToken(context), keyInfoJson.getBytes());
            ReqGetUIInfo reqGetUiInfo = new ReqGetUIInfo(lsMemTransactionId);
            String reqGetUIInfoJson = PaymentHelper.toJson2(reqGetUiInfo);
            String encryptedData = PaymentHelper.encryptAesWithKey(reqGetUIInfoJson.getBytes(), appKey.getKey().getBytes(), appKey.getIv().getBytes());
            BaseEncRequest requestBody = new BaseEncRequest(encryptedData);
            String requestJson = PaymentHelper.toJson2(requestBody);
            RequestBody body = RequestBody.create(requestJson, jsonMediaType);
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            String signString = new String(buffer.readByteArray());
            String signatureB64 = PaymentHelper.signWithKeyAlias("paymentGatewayAPIKey", signString.getBytes());
            String deviceUuid = PaymentHelper.getDeviceId(context);
            String payTokenReq = PaymentHelper.loadEncryptedKey(context);
            String appInfo = PaymentHelper.buildAppInfoJson(context);
            String storedCount = String.valueOf(EncryptedPrefs.getStoredCount(context));
            // The body comes last, after the seven header values, exactly as in the other signed
            // calls.
            Response<BaseEncResponse> exchangeKeysResponse = api.getUiInfo(deviceId, deviceUuid,
                    payTokenReq,
                    appInfo, encryptedKeyInfo, signatureB64, storedCount,
                    body
            ).execute();

            String json = "";
            if (exchangeKeysResponse.code() == 200) {
                if (exchangeKeysResponse.body().TransCode == 1) {
                    String keyInfoHeader = exchangeKeysResponse.raw().header("KeyInfo");
                    byte[] encryptedKeyInfo2 = PaymentHelper.decryptRsaChunked((PrivateKey) PaymentHelper.getAndroidKeyStore().getKey(PaymentKeyType.pgApiKey.keyName, null), PaymentKeyType.pgApiKey.keySize, keyInfoHeader);
                    KeyInfo decryptedKeyInfoJson = PaymentHelper.parseJson(new String(encryptedKeyInfo2), KeyInfo.class);
                    byte[] decrypted = PaymentHelper.decryptAesWithKey(exchangeKeysResponse.body().Data, decryptedKeyInfoJson.key.getBytes(), decryptedKeyInfoJson.iv.getBytes());
                    json = URLDecoder.decode(new String(decrypted), "UTF-8");
                    PaymentHelper.logDecryptedResponse(json);
                    callback.onSuccess(json);
                    return;
                }else{
                    BaseEncResponse resBase = new BaseEncResponse();
                    resBase.TransCode = exchangeKeysResponse.body().TransCode;
                    resBase.TransMsg = exchangeKeysResponse.body().TransMsg;
                    json = PaymentHelper.toJson2(resBase);
                }

            } else {
                json = exchangeKeysResponse.errorBody().string();
            }
            callback.onFailure(json);
        } catch (ReqSignVerifyFalseException exception) {
            // Signature rejected: regenerate the API key, redo the key exchange and retry once
            if (count < 1) {
                int retryCount = count + 1;
                try {
                    deleteApiKey();
                    Certificate pgApiCert = PaymentHelper.resetApiKey(context);
                    // RetryGetUiInfo needs only the transaction id, deviceId and isTestValue to
                    // rebuild this request.
                    exchangeKeys(new RetryGetUiInfo(this, retryCount, callback, lsMemTransactionId, deviceId, isTestValue), Base64.encodeToString(pgApiCert.getPublicKey().getEncoded(), Base64.NO_WRAP));
                } catch (Exception e) {
                    callback.onFailure(e);
                }
            } else {
                callback.onFailure(exception);
            }
        } catch (Exception e) {
            callback.onFailure(e);
        }
    }

    /**
     * Deletes a bound card; ReqDeleteBindCard carries only lsMemCardID.
     */
    public void deleteBindCard(final int count, final ApiCallback callback, String lsMemCardID, final String deviceId, final boolean isTestValue) {
        final PaymentGatewayService api = PaymentHelper.createPaymentApi(context, ApiEndpoint.ecpg);
        try {
            AppKeyInfo appKey = PaymentHelper.generateAppKeyInfo();
            KeyInfo keyInfo = new KeyInfo(appKey.getKey(), appKey.getIv());
            String keyInfoJson = PaymentHelper.toJson2(keyInfo);
            String encryptedKeyInfo = PaymentHelper.encryptWithPublicKey(EncryptedPrefs.getSessionToken(context), keyInfoJson.getBytes());
            ReqDeleteBindCard reqDeleteBindCard = new ReqDeleteBindCard(lsMemCardID);
            String reqDeleteBindCardJson = PaymentHelper.toJson2(reqDeleteBindCard);
            String encryptedData = PaymentHelper.encryptAesWithKey(reqDeleteBindCardJson.getBytes(), appKey.getKey().getBytes(), appKey.getIv().getBytes());
            // Uses the compact form from bindPaymentInfo: the ciphertext wrapper goes straight
            // into the body that is then buffered and signed.
            RequestBody body = RequestBody.create(PaymentHelper.toJson2(new BaseEncRequest(encryptedData)), jsonMediaType);
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            String signatureB64 = PaymentHelper.signWithKeyAlias("paymentGatewayAPIKey", new String(buffer.readByteArray()).getBytes());
            String deviceUuid = PaymentHelper.getDeviceId(context);
            String payTokenReq = PaymentHelper.loadEncryptedKey(context);
            String appInfo = PaymentHelper.buildAppInfoJson(context);
            String storedCount = String.valueOf(EncryptedPrefs.getStoredCount(context));
            Response<BaseEncResponse> exchangeKeysResponse = api.deleteBindCard(deviceId, deviceUuid,
                    payTokenReq,
                    appInfo, encryptedKeyInfo, signatureB64, storedCount, body
            ).execute();


            // json starts empty, but every path below either returns or assigns it before
            // onFailure uses it.
            String json = "";
            if (exchangeKeysResponse.code() == 200) {
                if (exchangeKeysResponse.body().TransCode == 1) {
                    String keyInfoHeader = exchangeKeysResponse.raw().header("KeyInfo");
                    byte[] encryptedKeyInfo2 = PaymentHelper.decryptRsaChunked((PrivateKey) PaymentHelper.getAndroidKeyStore().getKey(PaymentKeyType.pgApiKey.keyName, null), PaymentKeyType.pgApiKey.keySize, keyInfoHeader);
                    KeyInfo decryptedKeyInfoJson = PaymentHelper.parseJson(new String(encryptedKeyInfo2), KeyInfo.class);
                    byte[] decrypted = PaymentHelper.decryptAesWithKey(exchangeKeysResponse.body().Data, decryptedKeyInfoJson.key.getBytes(), decryptedKeyInfoJson.iv.getBytes());
                    json = URLDecoder.decode(new String(decrypted), "UTF-8");
                    PaymentHelper.logDecryptedResponse(json);
                    callback.onSuccess(json);
                    return;
                }else{
                    BaseEncResponse resBase = new BaseEncResponse();
                    resBase.TransCode = exchangeKeysResponse.body().TransCode;
                    resBase.TransMsg = exchangeKeysResponse.body().TransMsg;
                    json = PaymentHelper.toJson2(resBase);
                }

            } else {
                json = exchangeKeysResponse.errorBody().string();
            }

            callback.onFailure(json);
        } catch (ReqSignVerifyFalseException exception) {
            // Signature rejected: regenerate the API key, redo the key exchange and retry once
            if (count < 1) {
                int retryCount = count + 1;
                try {
                    deleteApiKey();
                    Certificate pgApiCert = PaymentHelper.resetApiKey(context);
                    // RetryDeleteBindCard carries the card id, so the deletion can be reissued
                    // after the key exchange.
                    exchangeKeys(new RetryDeleteBindCard(this, retryCount, callback, lsMemCardID, deviceId, isTestValue), Base64.encodeToString(pgApiCert.getPublicKey().getEncoded(), Base64.NO_WRAP));
                } catch (Exception e) {
                    callback.onFailure(e);
                }
            } else {
                callback.onFailure(exception);
            }
        } catch (Exception e) {
            callback.onFailure(e);
        }
    }

    /**
     * Edits a bound card by wrapping the whole CardInfo in ReqEditBindCard. The remaining steps
     * mirror deleteBindCard.
     */
    public void editBindCard(final int count, final ApiCallback callback, CardInfo cardInfo, final String deviceId, final boolean isTestValue) {
        final PaymentGatewayService api = PaymentHelper.createPaymentApi(context, ApiEndpoint.ecpg);
        try {
            AppKeyInfo appKey = PaymentHelper.generateAppKeyInfo();
            KeyInfo keyInfo = new KeyInfo(appKey.getKey(), appKey.getIv());
            String keyInfoJson = PaymentHelper.toJson2(keyInfo);
            String encryptedKeyInfo = PaymentHelper.encryptWithPublicKey(EncryptedPrefs.getSessionToken(context), keyInfoJson.getBytes());
            ReqEditBindCard reqEditBindCard = new ReqEditBindCard(cardInfo);
            String reqEditBindCardJson = PaymentHelper.toJson2(reqEditBindCard);
            String encryptedData = PaymentHelper.encryptAesWithKey(reqEditBindCardJson.getBytes(), appKey.getKey().getBytes(), appKey.getIv().getBytes());
            RequestBody body = RequestBody.create(PaymentHelper.toJson2(new BaseEncRequest(encryptedData)), jsonMediaType);
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            String signatureB64 = PaymentHelper.signWithKeyAlias("paymentGatewayAPIKey", new String(buffer.readByteArray()).getBytes());
            String deviceUuid = PaymentHelper.getDeviceId(context);
            String payTokenReq = PaymentHelper.loadEncryptedKey(context);
            String appInfo = PaymentHelper.buildAppInfoJson(context);
            String storedCount = String.valueOf(EncryptedPrefs.getStoredCount(context));
            // The reply is handled like the other signed operations: HTTP 200 with TransCode 1 is
            // decrypted, and anything else is reduced to a failure string.
            Response<BaseEncResponse> exchangeKeysResponse = api.editBindCard(deviceId, deviceUuid,
                    payTokenReq,
                    appInfo, encryptedKeyInfo, signatureB64, storedCount, body
            ).execute();

            String json = "";
            if (exchangeKeysResponse.code() == 200) {
                if (exchangeKeysResponse.body().TransCode == 1) {
                    String keyInfoHeader = exchangeKeysResponse.raw().header("KeyInfo");
                    byte[] encryptedKeyInfo2 = PaymentHelper.decryptRsaChunked((PrivateKey) PaymentHelper.getAndroidKeyStore().getKey(PaymentKeyType.pgApiKey.keyName, null), PaymentKeyType.pgApiKey.keySize, keyInfoHeader);
                    KeyInfo decryptedKeyInfoJson = PaymentHelper.parseJson(new String(encryptedKeyInfo2), KeyInfo.class);
                    byte[] decrypted = PaymentHelper.decryptAesWithKey(exchangeKeysResponse.body().Data, decryptedKeyInfoJson.key.getBytes(), decryptedKeyInfoJson.iv.getBytes());
                    json = URLDecoder.decode(new String(decrypted), "UTF-8");
                    PaymentHelper.logDecryptedResponse(json);
                    callback.onSuccess(json);
                    return;
                }else{
                    BaseEncResponse resBase = new BaseEncResponse();
                    resBase.TransCode = exchangeKeysResponse.body().TransCode;
                    resBase.TransMsg = exchangeKeysResponse.body().TransMsg;
                    json = PaymentHelper.toJson2(resBase);
                }

            } else {
                json = exchangeKeysResponse.errorBody().string();
            }

            callback.onFailure(json);
        } catch (ReqSignVerifyFalseException exception) {
            // Signature rejected: regenerate the API key, redo the key exchange and retry once
            if (count < 1) {
                int retryCount = count + 1;
                try {
                    deleteApiKey();
                    Certificate pgApiCert = PaymentHelper.resetApiKey(context);
                    // RetryEditBindCard keeps cardInfo so the edit can be rebuilt after the new
                    // key is exchanged.
                    exchangeKeys(new RetryEditBindCard(this, retryCount, callback, cardInfo, deviceId, isTestValue), Base64.encodeToString(pgApiCert.getPublicKey().getEncoded(), Base64.NO_WRAP));
                } catch (Exception e) {
                    callback.onFailure(e);
                }
            } else {
                callback.onFailure(exception);
            }
        } catch (Exception e) {
            callback.onFailure(e);
        }
    }

    /**
     * Looks up the issuer of a card by the first nine digits of its number (ReqGetCardKind). The
     * header set, reply handling and retry limit match the other signed operations.
     */
    public void getCardKind(final int count, final ApiCallback callback, String binCode, final String deviceId, final boolean isTestValue) {
        final PaymentGatewayService api = PaymentHelper.createPaymentApi(context, ApiEndpoint.ecpg);
        try {
            AppKeyInfo appKey = PaymentHelper.generateAppKeyInfo();
            KeyInfo keyInfo = new KeyInfo(appKey.getKey(), appKey.getIv());
            String keyInfoJson = PaymentHelper.toJson2(keyInfo);
            String encryptedKeyInfo = PaymentHelper.encryptWithPublicKey(EncryptedPrefs.getSessionToken(context), keyInfoJson.getBytes());
            String reqGetCardKindJson = PaymentHelper.toJson2(new ReqGetCardKind(binCode));
            String encryptedData = PaymentHelper.encryptAesWithKey(reqGetCardKindJson.getBytes(), appKey.getKey().getBytes(), appKey.getIv().getBytes());
            RequestBody body = RequestBody.create(PaymentHelper.toJson2(new BaseEncRequest(encryptedData)), jsonMediaType);
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            String signatureB64 = PaymentHelper.signWithKeyAlias("paymentGatewayAPIKey", new String(buffer.readByteArray()).getBytes());
            String deviceUuid = PaymentHelper.getDeviceId(context);
            String payTokenReq = PaymentHelper.loadEncryptedKey(context);
            String appInfo = PaymentHelper.buildAppInfoJson(context);
            String storedCount = String.valueOf(EncryptedPrefs.getStoredCount(context));
            Response<BaseEncResponse> cardKindResponse = api.getCardKind(deviceId, deviceUuid,
                    payTokenReq,
                    appInfo, encryptedKeyInfo, signatureB64, storedCount, body
            ).execute();
            String json = "";
            if (cardKindResponse.code() == 200) {
                if (cardKindResponse.body().TransCode == 1) {
                    String keyInfoHeader = cardKindResponse.raw().header("KeyInfo");
                    byte[] encryptedKeyInfo2 = PaymentHelper.decryptRsaChunked((PrivateKey) PaymentHelper.getAndroidKeyStore().getKey(PaymentKeyType.pgApiKey.keyName, null), PaymentKeyType.pgApiKey.keySize, keyInfoHeader);
                    KeyInfo decryptedKeyInfoJson = PaymentHelper.parseJson(new String(encryptedKeyInfo2), KeyInfo.class);
                    byte[] decrypted = PaymentHelper.decryptAesWithKey(cardKindResponse.body().Data, decryptedKeyInfoJson.key.getBytes(), decryptedKeyInfoJson.iv.getBytes());
                    json = URLDecoder.decode(new String(decrypted), "UTF-8");
                    PaymentHelper.logDecryptedResponse(json);
                    callback.onSuccess(json);
                    return;
                }else{
                    BaseEncResponse resBase = new BaseEncResponse();
                    resBase.TransCode = cardKindResponse.body().TransCode;
                    resBase.TransMsg = cardKindResponse.body().TransMsg;
                    json = PaymentHelper.toJson2(resBase);
                }
            } else {
                json = cardKindResponse.errorBody().string();
            }
            callback.onFailure(json);
        } catch (ReqSignVerifyFalseException exception) {
            // Signature rejected: regenerate the API key, redo the key exchange and retry once
            if (count < 1) {
                int retryCount = count + 1;
                try {
                    deleteApiKey();
                    Certificate pgApiCert = PaymentHelper.resetApiKey(context);
                    exchangeKeys(new RetryGetCardKind(this, retryCount, callback, binCode, deviceId, isTestValue), Base64.encodeToString(pgApiCert.getPublicKey().getEncoded(), Base64.NO_WRAP));
                } catch (Exception e) {
                    callback.onFailure(e);
                }
            } else {
                callback.onFailure(exception);
            }
        } catch (Exception e) {
            callback.onFailure(e);
        }
    }
}
