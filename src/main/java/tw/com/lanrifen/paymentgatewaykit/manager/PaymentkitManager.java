/*
 * Starts a payment-creation flow and hands its outcome back to the host through a result Activity.
 * The createPayment overloads all lead to callSdkCreatePayment, which shows a loading dialog and
 * queues work on the single-thread executor. From there, callCreatePayment checks the stored key
 * material and redoes a key exchange when needed. callGetAppItemListXML then refreshes a stored
 * secret if it is stale, and callCreatePaymentApi fetches UI info and opens the screen that
 * PaymentUIType selects. Any failure or non-1 return code along the chain ends in
 * startBackActivity with a CreatePaymentCallbackData, which the host reads back through
 * createPaymentResult. initialize must run first, because it sets up keys and resets to 0 both the
 * stored and in-memory call timestamps that the secret refresh compares against.
 */
package tw.com.lanrifen.paymentgatewaykit.manager;

import app.certificate.CertificateErrorData;
import sdk.internal.payment.kit.core.data.cache.CallTimestamp;
import app.payment.gateway.ApiCallback;
import app.payment.gateway.ErrorInfo;
import app.payment.gateway.PaymentApi;
import app.payment.gateway.PaymentHelper;
import app.payment.gateway.api.ApiEndpoint;
import app.payment.gateway.api.PaymentGatewayService;
import app.model.bank.PaymentAvailabilityListener;
import app.model.bank.PaymentInfo;
import app.model.bank.PaymentInfoBuilder;
import app.model.bank.PaymentMode;
import app.model.bank.PaymentOptions2;
import payment.security.PaymentKeyType;
import app.util.DeviceSecurity;
import app.util.EncryptedPrefs;
import app.util.locale.LocaleHelper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.io.Serializable;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;

import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.req.model.ReqEncGetToken;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.req.model.item.RqHeader;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.BaseEncResponse;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.ResGetAppItemListXML;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.ResGetUIInfo;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.ResKeyExchange;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.item.ATMInfo;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.item.Bank;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.item.BarcodeInfo;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.item.CVSInfo;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.item.CardPeriodInfo;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.item.CreditCard;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.item.CreditInstallmentInfoList;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.item.FlexibleInstallmentInfoList;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.item.MerchantCardType;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.item.PaymentTypeList;
import tw.com.lanrifen.paymentgatewaykit.core.card.CreditCardActivity;
import tw.com.lanrifen.paymentgatewaykit.core.card_add.CreditCardListActivity;
import tw.com.lanrifen.paymentgatewaykit.core.config.model.ConfigInfo;
import tw.com.lanrifen.paymentgatewaykit.core.other.BackActivity;
import tw.com.lanrifen.paymentgatewaykit.core.other.CertificateErrorActivity;
import tw.com.lanrifen.paymentgatewaykit.core.payment.gateway.PaymentActivity;
import tw.com.lanrifen.paymentgatewaykit.core.security.model.ServerPublicKeyInfo;

/**
 * Has no instance state and only static members, so all shared state lives in the service
 * executor, in values kept through EncryptedPrefs and SharedPreferences, and in
 * CallTimestamp.lastCallTime.
 */
public class PaymentkitManager {

    /**
     * One worker thread shared by every callSdkCreatePayment call, so payment starts run one after
     * another off the UI thread. Nothing in this class shuts it down.
     */
    public static final ExecutorService service = Executors.newSingleThreadExecutor();

    // requestCode
    public static final int RequestCode_CreatePayment = 13000;
    /**
     * Each request code is a distinct value (13000, 13001, 13002), so the host's onActivityResult
     * can tell which flow returned.
     */
    public static final int RequestCode_GooglePay = 13001;
    public static final int RequestCode_SamsungPay = 13002;

    /**
     * 取得本地測試的付款資料
     *
     * @return 付款資料
     */
    public static ResGetUIInfo createResGetUIInfoSample() {
        // Builds an in-memory ResGetUIInfo so the payment screen can be opened without a server
        // call; callCreatePaymentApiSample consumes it.
        ResGetUIInfo resGetUIInfo = new ResGetUIInfo();
        // PaymentUIType 2 is the case that callCreatePaymentApi routes to PaymentActivity with
        // PaymentOptions2.paymentList, which is the same screen callCreatePaymentApiSample opens
        // directly.
        resGetUIInfo.PaymentUIType = 2;

        PaymentTypeList paymentTypeList = new PaymentTypeList();
        // The object is attached to resGetUIInfo before its fields are filled. This works because
        // both hold the same reference, so the writes below are visible through
        // resGetUIInfo.PaymentTypeList. CardList and the other nested objects follow the same
        // order.
        resGetUIInfo.PaymentTypeList = paymentTypeList;

        // Every payment type flag is set to 1, so the sample carries all types in PaymentTypeList
        // at once.
        paymentTypeList.CreditCard = 1;
        paymentTypeList.GooglePay = 1;
        paymentTypeList.Barcode = 1;
        paymentTypeList.OPay = 1;
        paymentTypeList.SamsungPay = 1;
        paymentTypeList.CVS = 1;
        paymentTypeList.CreditInstallment = 1;
        paymentTypeList.ATM = 1;
        paymentTypeList.UnionPay = 1;

        // Five card entries, created empty and then filled index by index below; the array length
        // fixes how many cards the sample shows.
        CreditCard[] creditCardArray = {
                new CreditCard(),
                new CreditCard(),
                new CreditCard(),
                new CreditCard(),
                new CreditCard(),
        };

        resGetUIInfo.CardList = creditCardArray;

        creditCardArray[0].PayToken = "46463223adadG6";
        creditCardArray[0].Card4No = "5222";
        creditCardArray[0].Code = "822";
        creditCardArray[0].BankName = "中國信託";
        // Only this first card has IsValid 0 and the other four have 1, so the sample holds cards
        // in both states.
        creditCardArray[0].IsValid = 0;
        creditCardArray[0].CardType = "master";

        creditCardArray[1].PayToken = "464632231212G1";
        creditCardArray[1].Card4No = "3623";
        creditCardArray[1].Code = "052";
        creditCardArray[1].BankName = "渣打國際商銀";
        creditCardArray[1].IsValid = 1;
        creditCardArray[1].CardType = "unionpay";

        creditCardArray[2].PayToken = "964632231212G1";
        creditCardArray[2].Card4No = "3629";
        creditCardArray[2].Code = "012";
        creditCardArray[2].BankName = "台北富邦";
        creditCardArray[2].IsValid = 1;
        creditCardArray[2].CardType = "amex";

        creditCardArray[3].PayToken = "964632231212G2";
        creditCardArray[3].Card4No = "4560";
        creditCardArray[3].Code = "807";
        creditCardArray[3].BankName = "永豐銀行";
        creditCardArray[3].IsValid = 1;
        creditCardArray[3].CardType = "visa";

        creditCardArray[4].PayToken = "964632231212G3";
        creditCardArray[4].Card4No = "4560";
        // The last card leaves Code null and repeats Card4No 4560 from index 3. The sample
        // therefore includes a card with no bank code and two cards with the same last four
        // digits.
        creditCardArray[4].Code = null;
        creditCardArray[4].BankName = "海外銀行";
        creditCardArray[4].IsValid = 1;
        creditCardArray[4].CardType = "amex";

        MerchantCardType merchantCardType = new MerchantCardType();
        resGetUIInfo.MerchantCardType = merchantCardType;

        // All three merchant card type fields get the same value, 3, in this sample.
        merchantCardType.VMJ = 3;
        merchantCardType.AMEX = 3;
        merchantCardType.UnionPay = 3;

        CreditInstallmentInfoList[] creditInstallmentInfoList = {
                new CreditInstallmentInfoList(),
                new CreditInstallmentInfoList(),
        };

        resGetUIInfo.CreditInstallmentInfoList = creditInstallmentInfoList;

        // Two installment entries: Number 3 with three banks, and Number 6 with two. Bank code 807
        // appears in both lists, so the sample has a bank offered at more than one installment
        // count.
        creditInstallmentInfoList[0].Number = 3;
        creditInstallmentInfoList[0].BankList = new Bank[]{
                new Bank(),
                new Bank(),
                new Bank()
        };

        creditInstallmentInfoList[0].BankList[0].Code = "822";
        creditInstallmentInfoList[0].BankList[0].Name = "中國信託";

        creditInstallmentInfoList[0].BankList[1].Code = "807";
        creditInstallmentInfoList[0].BankList[1].Name = "永豐銀行";

        creditInstallmentInfoList[0].BankList[2].Code = "012";
        creditInstallmentInfoList[0].BankList[2].Name = "台北富邦";

        creditInstallmentInfoList[1].Number = 6;
        creditInstallmentInfoList[1].BankList = new Bank[]{
                new Bank(),
                new Bank(),
        };

        creditInstallmentInfoList[1].BankList[0].Code = "807";
        creditInstallmentInfoList[1].BankList[0].Name = "永豐銀行";

        creditInstallmentInfoList[1].BankList[1].Code = "808";
        creditInstallmentInfoList[1].BankList[1].Name = "玉山銀行";

        // An empty array rather than null, so a loop over FlexibleInstallmentInfoList runs zero
        // times instead of throwing NullPointerException.
        resGetUIInfo.FlexibleInstallmentInfoList = new FlexibleInstallmentInfoList[0];

        CardPeriodInfo cardPeriodInfo = new CardPeriodInfo();
        resGetUIInfo.CardPeriodInfo = cardPeriodInfo;

        cardPeriodInfo.PeriodType = "M";
        cardPeriodInfo.Frequency = 6;
        cardPeriodInfo.ExecTimes = 10;

        // The ATM info has its own PayToken and a two-bank list separate from the installment
        // lists; code 808 appears both here and in the six-installment list.
        ATMInfo atmInfo = new ATMInfo();
        resGetUIInfo.ATMInfo = atmInfo;

        atmInfo.PayToken = "12121";
        atmInfo.BankList = new Bank[]{
                new Bank(),
                new Bank(),
        };

        atmInfo.BankList[0].Code = "013";
        atmInfo.BankList[0].Name = "國泰世華";

        atmInfo.BankList[1].Code = "808";
        atmInfo.BankList[1].Name = "玉山銀行";

        CVSInfo cvsInfo = new CVSInfo();
        resGetUIInfo.CVSInfo = cvsInfo;

        cvsInfo.PayToken = "1234569";
        cvsInfo.StoreExpireDate = 1234;

        // The CVS and barcode entries each get their own PayToken and numeric ExpireDate, set as
        // fixed sample values.
        BarcodeInfo barcodeInfo = new BarcodeInfo();
        resGetUIInfo.BarcodeInfo = barcodeInfo;

        barcodeInfo.PayToken = "1234579";
        barcodeInfo.ExpireDate = 12369;

        // Redeem is stored as the string "0", not a number, matching the field's String type.
        resGetUIInfo.Redeem = "0";
        return resGetUIInfo;
    }

    /**
     * 產生初始化用的 Config 參數
     *
     * @return ConfigInfo object
     */
    public static ConfigInfo genDefConfigInfo() {
        // These are the defaults saved by the two-argument initialize: an empty service id and
        // debug key, and debug mode as the text "false". That text matches what
        // String.valueOf(boolean) produces in toConfigInfo, so both paths store the flag in the
        // same form.
        ConfigInfo info = new ConfigInfo();
        info.samsungPayServiceId = "";
        info.samsungPayDebugMode = "false";
        info.samsungPayDebugApiKey = "";
        return info;
    }

    /**
     * 將 SDKConfig 資料轉換成 ConfigInfo 資料
     *
     * @param config SDKConfig object
     * @return ConfigInfo object
     */
    public static ConfigInfo toConfigInfo(SDKConfig config) {
        // Copies the three settings from SDKConfig. The boolean debug flag becomes the string
        // "true" or "false", matching genDefConfigInfo. A null config throws NullPointerException
        // on the first getter.
        ConfigInfo info = new ConfigInfo();
        info.samsungPayServiceId = config.getSamsungPayServiceId();
        info.samsungPayDebugMode = String.valueOf(config.isSamsungPayDebugMode());
        info.samsungPayDebugApiKey = config.getSamsungPayDebugApiKey();
        return info;
    }

    /**
     * 初始化
     *
     * @param context    Activity object
     * @param serverType 連接的伺服器
     */
    public static void initialize(Activity context, ServerType serverType) {
        // Keys are initialized and the event id stored before anything else. If initKeys or
        // storeEventId throws, the outer catch skips the config save and both timestamp resets.
        // When they succeed, the stored and in-memory timestamps are set to 0. The next
        // callGetAppItemListXML then computes a gap equal to the current epoch millis, far above
        // 600000, and fetches the secret again.
        try {
            PaymentHelper.initKeys(context, serverType.getType());

            PaymentHelper.storeEventId(context);

            // 儲存預設設定參數
            ConfigInfo configInfo = genDefConfigInfo();
            // A nested try so that a failure to serialize or save the config does not stop the
            // timestamp resets that follow.
            try {
                EncryptedPrefs.saveHash(context, PaymentHelper.toJson2(configInfo).getBytes());
            } catch (Exception e) {
                Log.getStackTraceString(e);
            }

            // 儲存 TimeStamp 的值
            EncryptedPrefs.saveTimestamp(context, 0L);

            // 設定 TimeStamp 的值
            CallTimestamp.lastCallTime = 0L;
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
    }

    /**
     * 初始化
     *
     * @param context    Activity object
     * @param serverType 連接的伺服器
     * @param config     設定參數
     */
    public static void initialize(Activity context, ServerType serverType, SDKConfig config) {
        // Same sequence as the two-argument initialize, but the saved config comes from the
        // caller's SDKConfig. toConfigInfo runs outside the inner try, so a null config reaches
        // the outer catch and both timestamp resets are skipped.
        try {
            PaymentHelper.initKeys(context, serverType.getType());

            PaymentHelper.storeEventId(context);

            // 儲存帶入的設定參數
            ConfigInfo configInfo = toConfigInfo(config);
            try {
                EncryptedPrefs.saveHash(context, PaymentHelper.toJson2(configInfo).getBytes());
            } catch (Exception e) {
                Log.getStackTraceString(e);
            }

            // 儲存 TimeStamp 的值
            EncryptedPrefs.saveTimestamp(context, 0L);

            // 設定 TimeStamp 的值
            CallTimestamp.lastCallTime = 0L;
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
    }

    /**
     * 執行取號動作
     *
     * @param activity       Activity object
     * @param fragment       Fragment object (optional)
     * @param orderNo        訂單編號 (optional)
     * @param payToken       取號鍵 (optional)
     * @param code           語系代碼
     * @param international  信用卡交易模式
     * @param merchantId     廠商編號
     * @param requestCode    requestCode
     */
    public static void callCreatePayment(@NonNull final Activity activity,
                                         @Nullable final Fragment fragment,
                                         @NonNull final String orderNo,
                                         @NonNull final String payToken,
                                         @NonNull final LanguageCode code,
                                         final boolean international,
                                         final String merchantId,
                                         final int requestCode) throws IOException, InvalidAlgorithmParameterException,
            KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, CertificateException {
        // One PaymentApi is created here and passed down the whole chain, so the calls made by
        // callGetAppItemListXML and callCreatePaymentApi all reuse it.
        PaymentApi api = new PaymentApi(activity);

        // needReasgin becomes true when any check below fails or throws. The key exchange is
        // skipped only when the key alias, session token, stored key info, environment and device
        // id all pass.
        boolean needReasgin = false;

        try {
            // 檢查 Android KeyStore 密鑰存在
            KeyStore keyStore = PaymentHelper.getAndroidKeyStore();
            // First check: the alias named by PaymentKeyType.pgApiKey must exist in the Android
            // KeyStore returned by PaymentHelper.
            if (keyStore.containsAlias(PaymentKeyType.pgApiKey.keyName)) {
                // 檢查 token 存在
                String token = EncryptedPrefs.getSessionToken(api.context);
                // Second check: the session token must be non-empty; TextUtils.isEmpty treats null
                // and "" alike.
                if (!TextUtils.isEmpty(token)) {
                    // 檢查伺服端公鑰資訊存在
                    Context apiContext = api.context;
                    // Third check: the encrypted value is read from private preferences, falling
                    // back to the given default when the key is absent, and then decrypted. An
                    // empty or null result forces re-keying.
                    String encValue = apiContext.getSharedPreferences("pg_sdk_002", Context.MODE_PRIVATE)
                            .getString("KEY_002_003", "");
                    String serStr = PaymentHelper.decryptWithAes(apiContext, encValue);
                    if (!TextUtils.isEmpty(serStr)) {
                        // 取得原來環境和裝置 ID
                        apiContext = api.context;
                        encValue = apiContext.getSharedPreferences("pg_sdk_002", Context.MODE_PRIVATE)
                                .getString("KEY_002_003", "");
                        serStr = PaymentHelper.decryptWithAes(apiContext, encValue);

                        // The decrypted text is parsed as ServerPublicKeyInfo so that its
                        // environment and uuid can be compared with this device's current values.
                        ServerPublicKeyInfo spki = PaymentHelper.parseJson(serStr, ServerPublicKeyInfo.class);
                        // Re-key when the parsed environment differs from
                        // EncryptedPrefs.getStoredCount or the parsed uuid differs from the
                        // current device id. A null uuid throws on equals and lands in the catch,
                        // which also forces re-keying.
                        if (spki.getEnv() != EncryptedPrefs.getStoredCount(api.context)
                                || !spki.getUuid().equals(PaymentHelper.getDeviceId(api.context))) {
                            needReasgin = true;
                        }
                    } else {
                        needReasgin = true;
                    }
                } else {
                    needReasgin = true;
                }
            } else {
                needReasgin = true;
            }
        } catch (Exception e) {
            Log.getStackTraceString(e);
            // Any exception in the checks, such as a KeyStore or parse failure, means a new key is
            // needed rather than stopping the flow.
            needReasgin = true;
        }

        if (needReasgin) {
            // The certificate from resetApiKey supplies the public key that is sent below, Base64
            // encoded with NO_WRAP so the string has no line breaks.
            final Certificate cert = PaymentHelper.resetApiKey(activity);

            // The chain continues only from onSuccess when RtnCode is 1. Any other code is wrapped
            // with CallbackStatus.Success together with the server's code and message and sent to
            // BackActivity. The host therefore sees Success even for a rejected exchange and has
            // to check RtnCode.
            api.exchangeKeys(new ApiCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        ResKeyExchange rkeRes = PaymentHelper.parseJson(response, ResKeyExchange.class);
                        if (rkeRes.RtnCode == 1) {
                            callGetAppItemListXML(activity, fragment, api, orderNo, payToken, code, international, merchantId, requestCode);
                        } else {
                            CreatePaymentCallbackData data = new CreatePaymentCallbackData();

                            data.setCallbackStatus(CallbackStatus.Success);
                            data.setRtnCode(rkeRes.RtnCode);
                            data.setRtnMsg(rkeRes.RtnMsg);
                            startBackActivity(activity, fragment, requestCode, data);
                        }
                    } catch (Exception e) {
                        // A parse failure, or an exception from starting callGetAppItemListXML, is
                        // routed to onError so it still produces a BackActivity result.
                        onError(e);
                    }
                }

                @Override
                public void onError(Exception e) {
                    Log.getStackTraceString(e);

                    // Converts the exception into a code and message through
                    // createCreatePaymentCallbackData, so network and parse failures reach the
                    // host in the same shape as server return codes.
                    CreatePaymentCallbackData output = createCreatePaymentCallbackData(activity, e);
                    startBackActivity(activity, fragment, requestCode, output);
                }

                @Override
                public void onEncryptedResponse(String response) {
                    try {
                        // This callback reports TransCode and TransMsg from a BaseEncResponse
                        // instead of RtnCode and RtnMsg, and it always ends the chain at
                        // BackActivity.
                        BaseEncResponse errorRunSys = PaymentHelper.parseJson(response, BaseEncResponse.class);

                        // 組合 output 結果
                        CreatePaymentCallbackData data = new CreatePaymentCallbackData();

                        data.setCallbackStatus(CallbackStatus.Success);
                        data.setRtnCode(errorRunSys.TransCode);
                        data.setRtnMsg(errorRunSys.TransMsg);
                        startBackActivity(activity, fragment, requestCode, data);

                    } catch (Exception e) {
                        onError(e);
                    }
                }
            }, Base64.encodeToString(cert.getPublicKey().getEncoded(), Base64.NO_WRAP));
        } else {
            try {
                // No re-key needed, so the flow goes straight to the secret step. A synchronous
                // exception from it is turned into a BackActivity result, the same way onError
                // does.
                callGetAppItemListXML(activity, fragment, api, orderNo, payToken, code, international, merchantId, requestCode);
            } catch (Exception e) {
                CreatePaymentCallbackData output = createCreatePaymentCallbackData(activity, e);
                startBackActivity(activity, fragment, requestCode, output);
            }
        }
    }

    /**
     * 取得交易內容
     *
     * @param activity       Activity object
     * @param fragment       Fragment object (optional)
     * @param api            PaymentApi object
     * @param orderNo        訂單編號 (optional)
     * @param payToken       取號鍵 (optional)
     * @param code           語系代碼
     * @param international  信用卡交易模式
     * @param merchantId     廠商編號
     * @param requestCode    requestCode
     */
    public static void callGetAppItemListXML(@NonNull final Activity activity,
                                             @Nullable final Fragment fragment,
                                             @NonNull final PaymentApi api,
                                             @NonNull final String orderNo,
                                             @NonNull final String payToken,
                                             @NonNull final LanguageCode code,
                                             final boolean international,
                                             final String merchantId,
                                             final int requestCode) {
        // CallTimestamp wraps the activity so its context can be used both for the reads now and
        // inside the callback later.
        final CallTimestamp timestamp = new CallTimestamp(activity);
        boolean needSecret = false;

        // 取得現在的 timestamp
        long lastCallTime = CallTimestamp.getLastCallTime(timestamp.context);
        // Worked example: right after initialize, lastCallTime is 0, so diff equals the current
        // epoch millis, far over 600000 (ten minutes), and supressTime is true. A call 300000 ms
        // after the last save gives supressTime false.
        long now = System.currentTimeMillis();
        long diff = now - lastCallTime;
        boolean supressTime = diff >= 600000L;
        int count = 0;

        // The stored value is used only when PaymentHelper.isInteger accepts it; otherwise count
        // stays 0.
        String value = EncryptedPrefs.getStoredToken(timestamp.context);
        if (PaymentHelper.isInteger(value)) {
            count = Integer.parseInt(value);
        }
        // reachCount is true for every count except exactly 3. With count 0 from a missing or
        // non-integer value, the secret is fetched even inside the ten-minute window.
        boolean reachCount = count != 3;

        if (supressTime || reachCount) {
            needSecret = true;
        }

        // Fetch path: when RtnCode is 1, it saves XmlItemList as the secret, records the response
        // time in storage and in memory, and writes an encrypted "3". Only after those steps does
        // it continue to callCreatePaymentApi.
        if (needSecret) {
            // The arguments 0 and 3 are passed through as given, along with payToken, the language
            // string and international; orderNo is not part of this request.
            api.getAppItemListXml(0, new ApiCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        ResGetAppItemListXML getAppItemXML = PaymentHelper.parseJson(response, ResGetAppItemListXML.class);
                        if (getAppItemXML.RtnCode == 1) {
                            String secret = getAppItemXML.XmlItemList;

                            // 儲存 secret 的值
                            EncryptedPrefs.saveSecret(timestamp.context, secret);

                            // 儲存 timestamp 的值
                            long now = System.currentTimeMillis();
                            // This inner now shadows the outer one, so the saved time is when the
                            // response arrived, not when the check began.
                            EncryptedPrefs.saveTimestamp(timestamp.context, now);

                            // 設定 timestamp 的值
                            CallTimestamp.lastCallTime = now;

                            // 儲存加密後的數值 3
                            Context context = timestamp.context;
                            String count1 = String.valueOf(3);
                            // apply updates the in-memory preferences at once and writes to disk
                            // in the background, so a later read in this process already sees "3".
                            // That is the value the count check above treats as not needing a
                            // fetch.
                            SharedPreferences.Editor editor = context.getSharedPreferences("pg_sdk_001", Context.MODE_PRIVATE).edit();
                            editor.putString("KEY_001_012", PaymentHelper.encryptWithAes(context, count1));
                            editor.apply();

                            // 接著取 payment token 來使用
                            callCreatePaymentApi(activity, fragment, api, orderNo, code, international, merchantId, requestCode);
                        } else {
                            CreatePaymentCallbackData data = new CreatePaymentCallbackData();
                            // 組合 output 失敗的結果
                            data.setCallbackStatus(CallbackStatus.Success);
                            // A non-1 RtnCode ends the chain with CallbackStatus.Success and the
                            // server's code and message; the failure is visible only in RtnCode.
                            data.setRtnCode(getAppItemXML.RtnCode);
                            data.setRtnMsg(getAppItemXML.RtnMsg);
                            startBackActivity(activity, fragment, requestCode, data);
                        }
                    } catch (Exception e) {
                        onError(e);
                    }
                }

                @Override
                public void onError(Exception e) {
                    Log.getStackTraceString(e);

                    // Any failure here, including one thrown while starting callCreatePaymentApi
                    // from onSuccess, becomes a converted error result for BackActivity.
                    CreatePaymentCallbackData output = createCreatePaymentCallbackData(activity, e);
                    startBackActivity(activity, fragment, requestCode, output);

                }

                @Override
                public void onEncryptedResponse(String response) {
                    try {
                        BaseEncResponse errorRunSys = PaymentHelper.parseJson(response, BaseEncResponse.class);

                        // 組合 output 結果
                        CreatePaymentCallbackData data = new CreatePaymentCallbackData();

                        data.setCallbackStatus(CallbackStatus.Success);
                        data.setRtnCode(errorRunSys.TransCode);
                        data.setRtnMsg(errorRunSys.TransMsg);
                        startBackActivity(activity, fragment, requestCode, data);

                    } catch (Exception e) {
                        onError(e);
                    }
                }
            }, 3, payToken, code.getLanguage(), international);
        } else {
            // 直接去拿 payment token
            try {
                // 接著去拿 payment token
                callCreatePaymentApi(activity, fragment, api, orderNo, code, international, merchantId, requestCode);
            } catch (Exception e) {
                // Without a fetch, the chain continues synchronously on the current thread. An
                // exception thrown while starting callCreatePaymentApi becomes a BackActivity
                // result.
                CreatePaymentCallbackData output = createCreatePaymentCallbackData(activity, e);
                startBackActivity(activity, fragment, requestCode, output);

            }
        }
    }

    /**
     * 執行取號動作
     *
     * @param activity       Activity object
     * @param fragment       Fragment object (optional)
     * @param api            PaymentApi object
     * @param orderNo        訂單編號 (optional)
     * @param code           語系代碼
     * @param international  信用卡交易模式
     * @param merchantId     廠商編號
     * @param requestCode    requestCode
     */
    public static void callCreatePaymentApi(@NonNull final Activity activity,
                                            @Nullable final Fragment fragment,
                                            @NonNull final PaymentApi api,
                                            @NonNull final String orderNo,
                                            @NonNull final LanguageCode code,
                                            final boolean international,
                                            final String merchantId,
                                            final int requestCode) {
        // Sends orderNo, the language string and international, with 0 passed through as given.
        // The outcome arrives in one of the three callbacks below.
        api.getUiInfo(0, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    ResGetUIInfo getUIInfoRes = PaymentHelper.parseJson(response, ResGetUIInfo.class);
                    // The locale-wrapped context, not the raw activity, is what createPaymentInfo
                    // receives.
                    Context context = LocaleHelper.wrapContext(activity);

                    if (getUIInfoRes.RtnCode == 1) {
                        // 建立 PaymentInfo 給 SDK 使用
                        PaymentInfoBuilder builder = new PaymentInfoBuilder(getUIInfoRes, orderNo, code, international, merchantId);
                        PaymentInfo info = builder.createPaymentInfo(context, new SDKCreatePayment());

                        // PaymentUIType picks the screen. 0 and 1 open the credit card screen in
                        // PERIODIC_FIXED_AMOUNT_PURCHASES or NATIONAL_TRAVEL_CARD mode, 2 opens
                        // PaymentActivity, and 3 opens the card list. Any other value matches no
                        // case, so no screen starts and no result is posted.
                        switch (getUIInfoRes.PaymentUIType) {
                            case 0:
                                // Uses the fragment-based starter when a fragment was given and
                                // the activity-based one otherwise, the same choice
                                // startBackActivity makes, so every outcome of the flow goes back
                                // through the same receiver.
                                if (fragment != null) {
                                    CreditCardActivity.startCreditCardForResult(activity, fragment, info.orderInfo, info.creditCardInfo, PaymentMode.PERIODIC_FIXED_AMOUNT_PURCHASES,
                                            info.request, requestCode);
                                } else {
                                    CreditCardActivity.startCreditCardFromActivity(activity, info.orderInfo, info.creditCardInfo, PaymentMode.PERIODIC_FIXED_AMOUNT_PURCHASES,
                                            info.request, requestCode);
                                }
                                break;
                            case 1:
                                if (fragment != null) {
                                    CreditCardActivity.startCreditCardForResult(activity, fragment, info.orderInfo, info.creditCardInfo, PaymentMode.NATIONAL_TRAVEL_CARD,
                                            info.request, requestCode);
                                } else {
                                    CreditCardActivity.startCreditCardFromActivity(activity, info.orderInfo, info.creditCardInfo, PaymentMode.NATIONAL_TRAVEL_CARD,
                                            info.request, requestCode);
                                }
                                break;
                            case 2:
                                if (fragment != null) {
                                    PaymentActivity.startForResult(activity, fragment, PaymentOptions2.paymentList, info, requestCode);
                                } else {
                                    PaymentActivity.start(activity, PaymentOptions2.paymentList, info, requestCode);
                                }
                                break;
                            case 3:
                                if (fragment != null) {
                                    // Case 3 passes orderNo, code and international directly
                                    // instead of the built PaymentInfo, and merchantId is not
                                    // passed.
                                    CreditCardListActivity.startForResult(activity, fragment, orderNo, code, international, requestCode);
                                } else {
                                    CreditCardListActivity.start(activity, orderNo, code, international, requestCode);
                                }
                                break;
                        }
                    } else {
                        // 組合 output 失敗的結果
                        CreatePaymentCallbackData data = new CreatePaymentCallbackData();

                        // The status stays Success even though RtnCode is not 1; the host tells
                        // failure apart by RtnCode and RtnMsg.
                        data.setCallbackStatus(CallbackStatus.Success);
                        data.setRtnCode(getUIInfoRes.RtnCode);
                        data.setRtnMsg(getUIInfoRes.RtnMsg);

                        startBackActivity(activity, fragment, requestCode, data);
                    }
                } catch (Exception e) {
                    onError(e);
                }
            }

            @Override
            public void onError(Exception e) {
                Log.getStackTraceString(e);
                CreatePaymentCallbackData output = createCreatePaymentCallbackData(activity, e);
                startBackActivity(activity, fragment, requestCode, output);
            }

            @Override
            public void onEncryptedResponse(String response) {
                try {
                    // As in the earlier steps, this path maps TransCode and TransMsg into the
                    // result and ends the chain.
                    BaseEncResponse baseEncRes = PaymentHelper.parseJson(response, BaseEncResponse.class);

                    // 組合 output 結果
                    CreatePaymentCallbackData data = new CreatePaymentCallbackData();

                    data.setCallbackStatus(CallbackStatus.Success);
                    data.setRtnCode(baseEncRes.TransCode);
                    data.setRtnMsg(baseEncRes.TransMsg);
                    startBackActivity(activity, fragment, requestCode, data);
                } catch (Exception e) {
                    onError(e);
                }
            }
        }, orderNo, code.getLanguage(), international);
    }

    /**
     * 提供 sdk 縮小的 getPayToken API 呼叫 GetTokenByTrade method
     *
     * @param context           Context object
     * @param info              GetTokenByTradeInfo object
     * @param apiCallback       收取資料的 callback method
     */
    public static void testGetTokenByTrade(@NonNull final Context context,
                                           @NonNull final GetTokenByTradeInfo info,
                                           @NonNull final CallbackFunction<GetTokenByTradeInfoCallbackData> apiCallback) {
        // Runs synchronously: execute() blocks the calling thread until the reply, so it cannot
        // run on Android's main thread, and apiCallback fires before the method returns.
        final GetTokenByTradeInfoCallbackData callbackData = new GetTokenByTradeInfoCallbackData();
        // Fail is only the starting value. Every path that reaches apiCallback.callback has
        // overwritten it with Success, so callers have to read RtnCode to tell outcomes apart.
        callbackData.setCallbackStatus(CallbackStatus.Fail);

        // 準備處理資料的 obj
        class ResponseHandler {
            /**
             * TransCode 1 is the only case that copies Data; with any other code, Data stays unset
             * and only the code and message are reported.
             */
            public void handleResponse(BaseEncResponse response) {
                if (response.TransCode == 1) {
                    callbackData.setCallbackStatus(CallbackStatus.Success);
                    callbackData.setRtnCode(response.TransCode);
                    callbackData.setRtnMsg(response.TransMsg);
                    callbackData.setData(response.Data);
                } else {
                    callbackData.setCallbackStatus(CallbackStatus.Success);
                    callbackData.setRtnCode(response.TransCode);
                    callbackData.setRtnMsg(response.TransMsg);
                }
            }

            /**
             * Maps the exception to a code and message through PaymentHelper.toErrorResult. If
             * that call throws, the exception leaves the method and apiCallback is never called.
             */
            public void handleError(Exception e) {
                Log.getStackTraceString(e);

                // 轉換錯誤
                ErrorInfo err = PaymentHelper.toErrorResult(context, e);

                // 回傳失敗的結果
                callbackData.setCallbackStatus(CallbackStatus.Success);
                callbackData.setRtnCode(err.code);
                callbackData.setRtnMsg(err.message);
            }

            /**
             * Used for non-200 replies: the error body is parsed as a BaseEncResponse. If that
             * parse fails, the parse exception is what gets reported through handleError, not the
             * HTTP status.
             */
            public void handleRaw(String response) {
                try {
                    BaseEncResponse baseEncRes = PaymentHelper.parseJson(response, BaseEncResponse.class);

                    // 回傳失敗的結果
                    callbackData.setCallbackStatus(CallbackStatus.Success);
                    callbackData.setRtnCode(baseEncRes.TransCode);
                    callbackData.setRtnMsg(baseEncRes.TransMsg);
                } catch (Exception e) {
                    handleError(e);
                }
            }
        }
        ResponseHandler rh = new ResponseHandler();

        // 建立 body
        MediaType contentType = MediaType.parse("application/json");
        // Fields from info go into ReqEncGetToken, with rqId and revision nested in an RqHeader.
        String rqId = info.getRqID();
        String revision = info.getRevision();
        String merchantId = info.getMerchantID();
        String data = info.getData();

        // 建立 sdk 呼叫 api 的 obj
        PaymentGatewayService api = PaymentHelper.createPaymentApi(context, ApiEndpoint.ecpg);

        // 實際呼叫 api
        try {

            // The body is serialized with PaymentHelper.toJson2 and sent with the application/json
            // media type.
            RequestBody body = RequestBody.create(PaymentHelper.toJson2(new ReqEncGetToken(data, merchantId, new RqHeader(rqId, revision))), contentType);
            Response<BaseEncResponse> res = api.getTokenByTrade(body).execute();

            // Only HTTP 200 counts as a normal reply. A 200 with no body passes null to
            // handleResponse, whose TransCode read throws; the catch then sends that exception to
            // handleError.
            if (res.code() == 200) {
                rh.handleResponse(res.body());
            } else {
                // errorBody().string() reads and consumes the one-shot OkHttp body, so it must be
                // read only once, as here.
                rh.handleRaw(res.errorBody().string());
            }
        } catch (Exception e) {
            rh.handleError(e);
        }

        // 回傳最後的結果
        apiCallback.callback(callbackData);
    }

    /**
     * 提供 sdk 縮小的 getPayToken API 呼叫 GetTokenByUser method
     *
     * @param context           Context object
     * @param info              GetTokenByUserInfo object
     * @param apiCallback       收取資料的 callback method
     */
    public static void testGetTokenByUser(@NonNull final Context context,
                                          @NonNull final GetTokenByUserInfo info,
                                          @NonNull final CallbackFunction<GetTokenByUserInfoCallbackData> apiCallback) {
        // Same flow and status rules as testGetTokenByTrade; only the getTokenByUser endpoint and
        // the callback data type differ.
        final GetTokenByUserInfoCallbackData callbackData = new GetTokenByUserInfoCallbackData();
        // 預設的結果 - 失敗
        callbackData.setCallbackStatus(CallbackStatus.Fail);

        // 準備處理資料的 obj
        class ResponseHandler {
            /**
             * TransCode 1 copies Data; other codes report only the code and message, with status
             * Success in both branches.
             */
            public void handleResponse(BaseEncResponse response) {
                if (response.TransCode == 1) {
                    callbackData.setCallbackStatus(CallbackStatus.Success);
                    callbackData.setRtnCode(response.TransCode);
                    callbackData.setRtnMsg(response.TransMsg);
                    callbackData.setData(response.Data);
                } else {
                    callbackData.setCallbackStatus(CallbackStatus.Success);
                    callbackData.setRtnCode(response.TransCode);
                    callbackData.setRtnMsg(response.TransMsg);
                }
            }

            public void handleError(Exception e) {
                Log.getStackTraceString(e);
                // 轉換錯誤
                ErrorInfo err = PaymentHelper.toErrorResult(context, e);

                // 回傳失敗的結果
                callbackData.setCallbackStatus(CallbackStatus.Success);
                callbackData.setRtnCode(err.code);
                callbackData.setRtnMsg(err.message);
            }

            /**
             * Parses the error body of a non-200 reply; a parse failure is reported in its place
             * through handleError.
             */
            public void handleRaw(String response) {
                try {
                    BaseEncResponse baseEncRes = PaymentHelper.parseJson(response, BaseEncResponse.class);

                    // 回傳失敗的結果
                    callbackData.setCallbackStatus(CallbackStatus.Success);
                    callbackData.setRtnCode(baseEncRes.TransCode);
                    callbackData.setRtnMsg(baseEncRes.TransMsg);

                } catch (Exception e) {
                    handleError(e);
                }
            }
        }
        ResponseHandler rh = new ResponseHandler();

        // 建立 body
        MediaType contentType = MediaType.parse("application/json");
        String rqId = info.getRqID();
        String revision = info.getRevision();
        String merchantId = info.getMerchantID();
        String data = info.getData();

        // 建立 sdk 呼叫 api 的 obj
        PaymentGatewayService api = PaymentHelper.createPaymentApi(context, ApiEndpoint.ecpg);

        // 實際呼叫 api
        try {
            RequestBody body = RequestBody.create(PaymentHelper.toJson2(new ReqEncGetToken(data, merchantId, new RqHeader(rqId, revision))), contentType);
            // A blocking call, handled exactly like the GetTokenByTrade request: 200 goes to
            // handleResponse, and any other status goes to handleRaw.
            Response<BaseEncResponse> res = api.getTokenByUser(body).execute();

            if (res.code() == 200) {
                rh.handleResponse(res.body());
            } else {
                rh.handleRaw(res.errorBody().string());
            }
        } catch (Exception e) {
            rh.handleError(e);
        }

        // 回傳最後的結果
        apiCallback.callback(callbackData);
    }

    /**
     * 取得 PaymentGatewayKit 的 Version
     *
     * @return SDK 版本 (ex: "1.2.1.3")
     */
    public static String getPaymentgatewaykitVersion() {
        return "1.2.1.3";
    }

    /**
     * 取得 PaymentGatewayKit 的 hash id
     *
     * @return SDK 的 hash id (ex: "af5fd87")
     */
    public static String getPaymentgatewaykitHashId() {
        return "af5fd87";
    }

    /**
     * 在 Activity 呼叫, 取得 Google Pay 可以使否使用
     *
     * @param activity Activity object
     * @param callback 提供 callback method
     */
    public static void isGooglePayAvailable(@NonNull final Activity activity,
                                            @NonNull final GooglePayCallback callback) {
        // Availability comes back through the listener. If building the proxy or starting the
        // query throws synchronously, the callback gets false at once, so the caller gets an
        // answer instead of an exception.
        try {
            InternationalPayProxy ipp = new InternationalPayProxy();
            ipp.isGooglePayAvailable(activity, new PaymentAvailabilityListener() {
                @Override
                public void isAvailable(boolean result) {
                    callback.isAvailable(result);
                }
            });
        } catch (Exception e) {
            callback.isAvailable(false);
        }
    }

    /**
     * 在 Activity 呼叫, 取得 三星 Pay 可以使否使用
     *
     * @param activity Activity object
     * @param callback 提供 callback method
     */
    public static void isSamsungPayAvailable(@NonNull final Activity activity,
                                             @NonNull final SamsungPayCallback callback) {
        // Same pattern as isGooglePayAvailable: the listener result is passed straight through,
        // and a synchronous exception becomes false.
        try {
            InternationalPayProxy ipp = new InternationalPayProxy();
            ipp.isSamsungPayAvailable(activity, new PaymentAvailabilityListener() {
                @Override
                public void isAvailable(boolean result) {
                    callback.isAvailable(result);
                }
            });
        } catch (Exception e) {
            Log.getStackTraceString(e);
            callback.isAvailable(false);
        }
    }

    /**
     * 在 Activity 呼叫, 啟動 Google Pay
     *
     * @param activity Activity object
     */
    public static void onGooglePay(@NonNull final Activity activity, final int id) {
        // A new proxy is created for each call; nothing in this class keeps a proxy between
        // availability checks and launches.
        InternationalPayProxy ipp = new InternationalPayProxy();
        ipp.onGooglePay(activity, id);
    }

    /**
     * 在 Activity 呼叫, 啟動 三星 Pay
     *
     * @param activity Activity object
     */
    public static void onSamsungPay(@NonNull final Activity activity, @NonNull final Fragment fragment, int id) {
        InternationalPayProxy ipp = new InternationalPayProxy();
        ipp.onSamsungPay(activity, id);
    }

    /**
     * 在 Activity 呼叫, 可以呼叫 Sdk 提供的 Google Pay 結果
     *
     * @param activity Activity object
     * @param resultCode Result code
     * @param data Intent data
     */
    public static void googlePayResult(final Activity activity, final int resultCode, final Intent data) {

    }

    /**
     * 執行啟動取號動作
     *
     * @param activity       Activity object
     * @param fragment       Fragment object (optional)
     * @param orderNo        訂單編號 (optional)
     * @param payToken       取號鍵 (optional)
     * @param code           語系代碼
     * @param international  信用卡交易模式
     * @param merchantId     廠商編號
     * @param requestCode    requestCode
     */
    public static void callSdkCreatePayment(@NonNull final Activity activity,
                                            @Nullable final Fragment fragment,
                                            @NonNull final String orderNo,
                                            final String payToken,
                                            @NonNull final LanguageCode code,
                                            final boolean international,
                                            final String merchantId,
                                            final int requestCode) {

        // The dialog is shown on the caller's thread before the work is queued. The runnable
        // dismisses it in every case, because the dismiss sits after the try-catch.
        final ProgressDialog progressDialog = PaymentHelper.createLoadingDialog(activity);

        progressDialog.show();

        // 設定語系
        LocaleHelper.applyLanguage(activity, code);

        // Queued on the shared single-thread service, so two quick calls run their setup one after
        // another, never at the same time.
        service.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean valid = true;

                    // API 23 以下需另外驗證憑證
                    if (Build.VERSION.SDK_INT < 23) {
                        // Only devices below API 23 run DeviceSecurity.verifyCertificate; on 23
                        // and up, valid stays true and the check is skipped.
                        valid = DeviceSecurity.verifyCertificate();
                    }

                    if (!valid) {
                        // Everything needed to resume the flow is packed into
                        // CertificateErrorData, including a new SDKCreatePayment. It goes to
                        // CertificateErrorActivity instead of starting the chain.
                        final CertificateErrorData data = new CertificateErrorData();

                        data.orderNo = orderNo;
                        data.payToken = payToken;
                        data.code = code;
                        data.international = international;
                        data.merchantId = merchantId;
                        data.payment = new SDKCreatePayment();

                        startCertificateErrorActivity(activity, fragment, requestCode, data);
                    } else {
                        // callCreatePayment declares checked exceptions. Any that escape are
                        // logged by the catch and turned into a BackActivity result.
                        callCreatePayment(activity, fragment, orderNo, payToken, code, international, merchantId, requestCode);
                    }
                } catch (Exception e) {
                    Log.getStackTraceString(e);
                    CreatePaymentCallbackData output = createCreatePaymentCallbackData(activity, e);
                    startBackActivity(activity, fragment, requestCode, output);
                }
                progressDialog.dismiss();
            }
        });
    }

    /**
     * 由例外建立 CreatePaymentCallbackData
     */
    public static CreatePaymentCallbackData createCreatePaymentCallbackData(Context context, Exception e) {
        // Used by every onError path. The status is Fail, as no gateway answer came, and the code
        // and message come from PaymentHelper.toErrorResult.
        CreatePaymentCallbackData output = new CreatePaymentCallbackData();
        // 轉換錯誤
        ErrorInfo err = PaymentHelper.toErrorResult(context, e);
            // 組合 output 失敗的結果
        output.setCallbackStatus(CallbackStatus.Fail);
        output.setRtnCode(err.code);
        output.setRtnMsg(err.message);
        return output;
    }



    /**
     * The one exit for every step of the chain. A non-null fragment selects the fragment-based
     * start, and requestCode is passed through so the host's result carries the code it supplied.
     * In this class, data is always a CreatePaymentCallbackData.
     */
    public static void startBackActivity(Activity activity, Fragment fragment, int requestCode, Object data) {
        if (fragment != null) {
            BackActivity.startForResult(activity, fragment, requestCode, data);
        } else {
            BackActivity.start(activity, requestCode, data);
        }
    }

    /**
     * Makes the same fragment-or-activity choice as startBackActivity, for the certificate failure
     * screen started by callSdkCreatePayment.
     */
    public static void startCertificateErrorActivity(Activity activity, Fragment fragment, int requestCode, CertificateErrorData data) {
        if (fragment != null) {
            CertificateErrorActivity.startForResult(activity, fragment, requestCode, data);
        } else {
            CertificateErrorActivity.start(activity, requestCode, data);
        }
    }

    /**
     * 執行啟動取號動作
     *
     * @param activity       Activity object
     * @param orderNo        訂單編號
     * @param payToken       取號鍵
     * @param code           語系代碼
     * @param international  信用卡交易模式
     * @param merchantId     廠商編號
     * @param requestCode    requestCode
     */
    public static void createPayment(@NonNull final Activity activity,
                                     @NonNull final String orderNo,
                                     @NonNull final String payToken,
                                     @NonNull final LanguageCode code,
                                     final boolean international,
                                     final String merchantId,
                                     final int requestCode) {
        // Activity-only overload: fragment is null, so every screen in the chain uses its
        // activity-based starter.
        callSdkCreatePayment(activity, null, orderNo, payToken, code, international, merchantId, requestCode);
    }

    /**
     * 執行啟動取號動作
     *
     * @param activity       Activity object
     * @param orderNo        訂單編號
     * @param code           語系代碼
     * @param international  信用卡交易模式
     * @param merchantId     廠商編號
     * @param requestCode    requestCode
     */
    public static void createPayment(@NonNull final Activity activity,
                                     @NonNull final String orderNo,
                                     @NonNull final LanguageCode code,
                                     final boolean international,
                                     final String merchantId,
                                     final int requestCode) {
        // Passes a null payToken, which reaches CertificateErrorData or callCreatePayment and then
        // getAppItemListXml. The @NonNull marks on callCreatePayment are annotations only and do
        // not reject this null at runtime.
        callSdkCreatePayment(activity, null, orderNo, null, code, international, merchantId, requestCode);
    }

    /**
     * 執行啟動取號動作
     *
     * @param activity       Activity object
     * @param fragment       Fragment object
     * @param orderNo        訂單編號
     * @param payToken       取號鍵
     * @param code           語系代碼
     * @param international  信用卡交易模式
     * @param merchantId     廠商編號
     * @param requestCode    requestCode
     */
    public static void createPayment(@NonNull final Activity activity,
                                     @NonNull final Fragment fragment,
                                     @NonNull final String orderNo,
                                     @NonNull final String payToken,
                                     @NonNull final LanguageCode code,
                                     final boolean international,
                                     final String merchantId,
                                     final int requestCode) {
        // Fragment overload: the non-null fragment makes every later screen and result go through
        // the fragment-based starters.
        callSdkCreatePayment(activity, fragment, orderNo, payToken, code, international, merchantId, requestCode);
    }

    /**
     * 執行啟動取號動作
     *
     * @param activity       Activity object
     * @param fragment       Fragment object
     * @param orderNo        訂單編號
     * @param code           語系代碼
     * @param international  信用卡交易模式
     * @param merchantId     廠商編號
     * @param requestCode    requestCode
     */
    public static void createPayment(@NonNull final Activity activity,
                                     @NonNull final Fragment fragment,
                                     @NonNull final String orderNo,
                                     @NonNull final LanguageCode code,
                                     final boolean international,
                                     final String merchantId,
                                     final int requestCode) {
        // Fragment overload without a payToken; null goes down the chain as in the activity-only
        // version.
        callSdkCreatePayment(activity, fragment, orderNo, null, code, international, merchantId, requestCode);
    }

    /**
     * 在 Activity 呼叫, 可以呼叫 Sdk 提供的取號結果
     *
     * @param resultCode Result code
     * @param data Intent data
     * @param apiCallback 收取資料的 callback method
     */
    public static void createPaymentResult(Activity activity, int resultCode, Intent data, CallbackFunction<CreatePaymentCallbackData> apiCallback) {
        // Only RESULT_OK with a non-null CallBackData extra reaches apiCallback; a cancelled
        // result or a missing extra returns without calling it. A null Intent with RESULT_OK
        // throws on getSerializableExtra.
        if (resultCode == Activity.RESULT_OK) {
            Serializable obj = data.getSerializableExtra("CallBackData");
            if (obj != null) {
                // The cast assumes the extra is a CreatePaymentCallbackData, which holds for every
                // result this class starts. Any other Serializable under that key throws
                // ClassCastException.
                CreatePaymentCallbackData callBackData = (CreatePaymentCallbackData) obj;
                apiCallback.callback(callBackData);
            }
        }
    }

    /**
     * 以本地測試的付款資料啟動付款畫面
     *
     * @param activity       Activity object
     * @param fragment       Fragment object
     * @param orderNo        訂單編號
     * @param code           語系代碼
     * @param international  信用卡交易模式
     * @param merchantId     廠商編號
     * @param requestCode    requestCode
     */
    public static void callCreatePaymentApiSample(@NonNull final Activity activity,
                                                  @NonNull final Fragment fragment,
                                                  @NonNull final String orderNo,
                                                  @NonNull final LanguageCode code,
                                                  final boolean international,
                                                  final String merchantId,
                                                  final int requestCode) {
        // 取得資料
        ResGetUIInfo getUIInfoRes = createResGetUIInfoSample();

        // 建立 PaymentInfo 給 SDK 使用
        Context context = LocaleHelper.wrapContext(activity);

        // Builds PaymentInfo from the local sample instead of a server reply, the same way
        // callCreatePaymentApi does.
        PaymentInfoBuilder builder = new PaymentInfoBuilder(getUIInfoRes, orderNo, code, international, merchantId);
        PaymentInfo info = builder.createPaymentInfo(context, new SDKCreatePayment());

        // Always opens PaymentActivity from the fragment regardless of PaymentUIType; the sample's
        // type 2 is also what callCreatePaymentApi would pick.
        PaymentActivity.startForResult(activity, fragment, PaymentOptions2.paymentList, info, requestCode);
    }
}
