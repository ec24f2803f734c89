/*
 * The payment gateway's HTTP API as Retrofit calls it. Every call is a POST with a JSON body and
 * answers a BaseEncResponse. The signed calls carry seven headers: the caller's DeviceID value,
 * the device UUID, the app key, the app info JSON, the RSA-wrapped request key (KeyInfo), the
 * body signature (Signature) and the server environment (Env). The key exchange carries only
 * UUID, AppKey and AppInfo; the server-token calls carry none.
 */
package app.payment.gateway.api;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.BaseEncResponse;

/**
 * Retrofit builds the implementation from these annotations. Each method returns an unstarted Call
 * that runs only on execute or enqueue, and a Call may run once. Callers pass the headers by
 * position, so the argument order here must match theirs.
 */
public interface PaymentGatewayService {

    /**
     * There is no DeviceID, KeyInfo, Signature or Env header because this call obtains the key the
     * other calls use. The relative path is resolved against the base URL, so with a base URL at
     * the host root the request path matches the leading-slash entry in ExemptPaths.
     */
    @POST("api/KeyExchange")
    Call<BaseEncResponse> exchangeKeys(@Header("UUID") String uuid, @Header("AppKey") String appKey,
                                       @Header("AppInfo") String appInfo, @Body RequestBody body);

    /**
     * As in every signed call below, a null header argument makes Retrofit leave that header out
     * rather than send an empty one.
     */
    @POST("api/GetAppItemListXML")
    Call<BaseEncResponse> getAppItemListXml(@Header("DeviceID") String deviceId, @Header("UUID") String uuid,
                                            @Header("AppKey") String appKey, @Header("AppInfo") String appInfo,
                                            @Header("KeyInfo") String keyInfo, @Header("Signature") String signature,
                                            @Header("Env") String env, @Body RequestBody body);

    /**
     * The reply is what CardListCallback reads as ResGetUIInfo to get the bound cards.
     */
    @POST("api/GetUIInfo")
    Call<BaseEncResponse> getUiInfo(@Header("DeviceID") String deviceId, @Header("UUID") String uuid,
                                    @Header("AppKey") String appKey, @Header("AppInfo") String appInfo,
                                    @Header("KeyInfo") String keyInfo, @Header("Signature") String signature,
                                    @Header("Env") String env, @Body RequestBody body);

    /**
     * The body arrives as a ready RequestBody, and these methods neither encode nor sign it, so
     * KeyInfo and Signature must be computed from exactly the bytes passed here.
     */
    @POST("api/GetPayToken")
    Call<BaseEncResponse> getPayToken(@Header("DeviceID") String deviceId, @Header("UUID") String uuid,
                                      @Header("AppKey") String appKey, @Header("AppInfo") String appInfo,
                                      @Header("KeyInfo") String keyInfo, @Header("Signature") String signature,
                                      @Header("Env") String env, @Body RequestBody body);

    /**
     * CreatePaymentCallback and CvsConfirmTask read this call's reply as ResCreatePayment.
     */
    @POST("api/CreatePayment")
    Call<BaseEncResponse> createPayment(@Header("DeviceID") String deviceId, @Header("UUID") String uuid,
                                        @Header("AppKey") String appKey, @Header("AppInfo") String appInfo,
                                        @Header("KeyInfo") String keyInfo, @Header("Signature") String signature,
                                        @Header("Env") String env, @Body RequestBody body);

    /**
     * Binding, deleting and editing a card share the same seven headers; only the path and the
     * body differ.
     */
    @POST("api/BindPaymentInfo")
    Call<BaseEncResponse> bindPaymentInfo(@Header("DeviceID") String deviceId, @Header("UUID") String uuid,
                                          @Header("AppKey") String appKey, @Header("AppInfo") String appInfo,
                                          @Header("KeyInfo") String keyInfo, @Header("Signature") String signature,
                                          @Header("Env") String env, @Body RequestBody body);

    @POST("api/DeleteBindCard")
    Call<BaseEncResponse> deleteBindCard(@Header("DeviceID") String deviceId, @Header("UUID") String uuid,
                                         @Header("AppKey") String appKey, @Header("AppInfo") String appInfo,
                                         @Header("KeyInfo") String keyInfo, @Header("Signature") String signature,
                                         @Header("Env") String env, @Body RequestBody body);

    @POST("api/EditBindCard")
    Call<BaseEncResponse> editBindCard(@Header("DeviceID") String deviceId, @Header("UUID") String uuid,
                                       @Header("AppKey") String appKey, @Header("AppInfo") String appInfo,
                                       @Header("KeyInfo") String keyInfo, @Header("Signature") String signature,
                                       @Header("Env") String env, @Body RequestBody body);

    /**
     * ResultCallback reads this call's result as ResGetCardKind.
     */
    @POST("api/GetCardKind")
    Call<BaseEncResponse> getCardKind(@Header("DeviceID") String deviceId, @Header("UUID") String uuid,
                                      @Header("AppKey") String appKey, @Header("AppInfo") String appInfo,
                                      @Header("KeyInfo") String keyInfo, @Header("Signature") String signature,
                                      @Header("Env") String env, @Body RequestBody body);

    /**
     * The server-token calls send no headers at all, so nothing here signs the request or
     * identifies the device; the body alone carries the request.
     */
    @POST("api/GetTokenByTrade")
    Call<BaseEncResponse> getTokenByTrade(@Body RequestBody body);

    @POST("api/GetTokenByUser")
    Call<BaseEncResponse> getTokenByUser(@Body RequestBody body);
}
