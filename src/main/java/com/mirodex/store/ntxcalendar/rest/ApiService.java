/*
 * Declares the shop, customer, device, advertising and log endpoints as a Retrofit interface.
 * Retrofit generates the implementation, and each method returns a Call that runs only when the
 * caller executes or enqueues it. The paths have no leading slash, so they resolve beneath the
 * base URL's path instead of replacing it. Almost every call takes the Authorization header value
 * as a plain string that is sent unchanged. Responses are converted into the nested Response types
 * of the matching data classes, and the int constants at the end are result codes shared by
 * callers.
 */
package com.mirodex.store.ntxcalendar.rest;

import com.mirodex.store.ntxcalendar.rest.data.AppLog;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * One of the few calls without an Authorization header; userId is sent as the from query
     * parameter.
     */
    @GET("Shop/Guest")
    Call<Login.Response> getGuestLogin(@Query("from") String userId);

    @GET("Shop/Category")
    Call<Category.Response> getCategory(@Header("Authorization") String token);

    /**
     * The auth code becomes a path segment and Retrofit URL-encodes it, so slashes or spaces in it
     * do not change the route.
     */
    @GET("Customer/AuthCode/{authCode}")
    Call<AuthCode.Response> getCheckAuthCode(@Path("authCode") String authCode);


    /**
     * Shares Shop/PackageList with getPackageListByCategoryId; the two differ only in sending
     * keyword or id. Retrofit leaves out any query parameter whose value is null, so passing null
     * for row, page or orderFlag omits it from the URL.
     */
    @GET("Shop/PackageList")
    Call<PackageList.Response> getPackageListByKeyword(
                   @Header("Authorization") String token,
                   @Query("keyword") String keyword,
                   @Query("row") Integer row,
                   @Query("page") Integer page,
                   @Query("orderFlag") String orderFlag
    );


    @GET("Shop/PackageList")
    Call<PackageList.Response> getPackageListByCategoryId(
                   @Header("Authorization") String token,
                   @Query("id") String id,
                   @Query("row") Integer row,
                   @Query("page") Integer page,
                   @Query("orderFlag") String orderFlag
    ); // 分類

    /**
     * Example: pid 42 requests Shop/Package/42 with the given Authorization header.
     */
    @GET("Shop/Package/{pid}")
    Call<Package.Response> get_package_pid(
                   @Header("Authorization") String token,
                   @Path("pid") Integer pid);

    @GET("Shop/Package/{pid}/{svgIdx}")
    Call<Package.SvgResponse> get_package_pid_svg(
                   @Header("Authorization") String token,
                   @Path("pid") Integer pid,
                   @Path("svgIdx") Integer svgIdx);

    @POST("Customer/LostPwd")
    Call<Common.Response> postLostPwd(@Body ReEmail.RequestBody reqBody);

    @POST("Shop/ReEmail")
    Call<Common.Response> postReEmail(@Body ReEmail.RequestBody reqBody);

    @POST("Customer/New")
    Call<SignUp.Response> postSignUp(@Body SignUp.RequestBody reqBody);

    @POST("Shop/Login")
    Call<Login.Response> postLogin(@Body Login.RequestBody reqBody);

    @POST("Shop/RefreshToken")
    Call<Login.Response> postRefreshToken(@Body Login.PostRefreshToken reqBody);

    @POST("Customer/AuthCode")
    Call<Common.Response> postResetPassword(@Header("Authorization") String token, @Body ResetPassword.RequestBody reqBody);

    @POST("Customer/Password")
    Call<Common.Response> postModifyPassword(@Header("Authorization") String token, @Body ModifyPassword.RequestBody reqBody);

    @POST("Customer/Modify")
    Call<Common.Response> postModifyUsername(@Header("Authorization") String token, @Body ModifyUsername.RequestBody reqBody);


    /**
     * Favorites are removed with DELETE on Shop/Love/{pid} but added with a GET on
     * Shop/Love/New/{pid}.
     */
    @DELETE("Shop/Love/{pid}")
    Call<Common.Response> delete_love(
                @Header("Authorization") String token,
                @Path("pid") Integer pid);

    @GET("Shop/Love/New/{pid}")
    Call<Common.Response> get_loveAdd(
                    @Header("Authorization") String token,
                    @Path("pid") Integer pid);

    /**
     * page comes before row here, the reverse of the package list calls, so positional arguments
     * must follow each signature.
     */
    @GET("Shop/Love")
    Call<Love.Response> get_loveList(
                    @Header("Authorization") String token,
                    @Query("page") Integer page,
                    @Query("row") Integer row);

    @GET("Shop/Calendar/All") // 取出所有行事曆
    Call<CalendarAll.Response> get_calendarGetAll(
                    @Header("Authorization") String token,
                    @Query("page") Integer page,
                    @Query("row") Integer row,
                    @Query("keyword") String keyword);

    @GET
    Call<okhttp3.ResponseBody> download(@Url String fileUrl);

    @POST("Shop/Customer/Terminate")
    Call<Common.Response> post_closeAccount(@Header("Authorization") String authorization, @Body CloseAccount.RequestBody reqBody);

    @GET("Event/Terminate/Item")
    Call<CloseAccountReasons.Response> get_closeAccountReasons(
                    @Header("Authorization") String token,
                    @Query("lang") String lang);

    /**
     * Filters by the same ctype, addunit and fixdate values that Calendar.PJson carries; null
     * filters are dropped from the query.
     */
    @GET("Shop/Calendar") // 以 ctype 取出所有行事曆
    Call<CalendarAll.Response> get_calendarByCtype(
                    @Header("Authorization") String token,
                    @Query("ctype") String ctype,
                    @Query("addunit") Integer addunit,
                    @Query("fixdate") String fixdate,
                    @Query("page") Integer page,
                    @Query("row") Integer row,
                    @Query("keyword") String keyword);

    @GET("Shop/Calendar/List") // 以 Pid 取出所有行事曆
    Call<CalendarByPid.Response> get_calendarByPid(
                    @Header("Authorization") String token,
                    @Query("pid") Integer pid);

    @GET("Shop/Calendar/Preview") // 以 Pid 取出所有行事曆(Preview)
    Call<CalendarPreviewByPid.Response> get_calendarPreviewByPid(
                    @Header("Authorization") String token,
                    @Query("pid") Integer pid,
                    @Query("page") Integer page,
                    @Query("row") Integer row);

    @GET("Shop/Calendar/Setting") // 要求行事曆的格式
    Call<Setting.Response> get_setting(
                    @Header("Authorization") String token);

    /**
     * Shares its path with get_setting, but as a POST it sends a Setting.RequestBody and is
     * converted to Setting.ResponseImage instead of Setting.Response.
     */
    @POST("Shop/Calendar/Setting") // 要求行事曆的圖片
    Call<Setting.ResponseImage> post_askDeviceImage(
                    @Header("Authorization") String token,
                    @Body Setting.RequestBody reqBody);

    /**
     * Gson serializes the Calendar.RequestBody, so its pJson list goes out as a JSON array under
     * the pJson key.
     */
    @POST("Shop/Calendar") // 發佈行事曆
    Call<Common.Response> post_setDeviceImage(
                    @Header("Authorization") String token,
                    @Body Calendar.RequestBody reqBody);

    /**
     * Both pid and monthID are path segments, so the monthID string is URL-encoded into the second
     * one.
     */
    @GET("Shop/Available/{pid}/{monthID}")
    Call<Common.Response> get_available_pid(
                    @Header("Authorization") String authorization,
                    @Path("pid") Integer pid,
                    @Path("monthID") String monthID);

    @GET("Shop/Cart") // 取得 Cart 中的資料
    Call<Cart.Response> get_cart(
                    @Header("Authorization") String token);

    @POST("Shop/Cart") // 將Pid 放入 Cart
    Call<Common.Response> post_cart_add(
                    @Header("Authorization") String authorization,
                    @Body Cart.RequestBody reqBody);

    @HTTP(method = "DELETE",path = "Shop/Cart", hasBody = true) // 將 pid 自 Cart 中刪除
    Call<Common.Response> delete_cart(
                    @Header("Authorization") String authorization,
                    @Body Cart.RequestBodyDelete reqDelete);

    @DELETE("Shop/DelVoidInCart") // 將無效的 pid 自 Cart 中全數刪除
    Call<Common.Response> delete_invalidsInCart(
                @Header("Authorization") String token);

    @POST("Shop/ATMInfoNew") // 傳遞訂單(ATM)資訊給 Server
    Call<Common.Response> post_orderAtmInfo(
                @Header("Authorization") String token,
                @Body OrderAtmInfo.RequestBody reqBody);

    @GET("Shop/LanriFen/PaymentList")
    Call<LanriFenPayments.Response> get_lanrifenPayments(
                @Header("Authorization") String token);

    @POST("Shop/CheckOut") // 訂單結帳
    Call<Checkout.Response> checkoutNew(
                @Header("Authorization") String token ,
                @Body Checkout.RequestBody reqBody
    );

    /**
     * Shop/Order serves both this list and get_orderDetail, which adds orderno. Paging here uses
     * perrow rather than row.
     */
    @GET("Shop/Order") // 列出所有訂單
    Call<Orders.Response> get_orders(
                @Header("Authorization") String token ,
                @Query("page") Integer page,
                @Query("perrow") Integer perrow,
                @Query("flag") String flag
    );

    @GET("Shop/EnableSchedule")
    Call<Common.Response> get_enableSchedule(
                @Header("Authorization") String authorization
    );

    @GET("Shop/DisableSchedule")
    Call<Common.Response> get_disableSchedule(
                @Header("Authorization") String authorization
    );

    @GET("Shop/Order") // 列出所選的訂單
    Call<OrderDetail.Response> get_orderDetail(
                @Header("Authorization") String authorization,
                @Query("orderno") String orderno,
                @Query("page") Integer page,
                @Query("perrow") Integer perrow
    );

    @GET("Shop/Font")
    Call<FontUrl.Response> get_fontUrl(
                @Header("Authorization") String authorization,
                @Query("font") String font,
                @Query("weight") String weight,
                @Query("style") String style
    );

    @GET("Shop/FontList")
    Call<Fonts.Response> get_fonts(
                @Header("Authorization") String authorization
    );

    @GET("Shop/Event")
    Call<EventFlags.Response> get_shopEventFlags(
                @Header("Authorization") String token
    );

    /**
     * A coupon is named by CouponID or CouponCode; whichever is passed as null is left out of the
     * query.
     */
    @GET("Shop/UseCoupon")
    Call<Common.Response> useCoupon(
              @Header("Authorization") String token,
              @Query("CouponID") String couponID,
              @Query("CouponCode") String couponCode,
              @Query("pid") Integer pid
    );

    /**
     * Three methods share Shop/Coupon. The query keys sent (CouponID, CouponCode or neither) are
     * all that distinguish the requests, and the responses map to CouponCalendars or Coupons.
     */
    @GET("Shop/Coupon")
    Call<CouponCalendars.Response> get_calendarsByCouponID(
                    @Header("Authorization") String token,
                    @Query("CouponID") String couponID,
                    @Query("keyword") String keyword,
                    @Query("page") Integer page,
                    @Query("perrow") Integer perrow
    );

    @GET("Shop/Coupon")
    Call<CouponCalendars.Response> get_calendarsByCouponCode(
                    @Header("Authorization") String token,
                    @Query("CouponCode") String couponCode,
                    @Query("keyword") String keyword,
                    @Query("page") Integer page,
                    @Query("perrow") Integer perrow
    );

    @GET("Shop/Coupon")
    Call<Coupons.Response> get_coupons(
                    @Header("Authorization") String token,
                    @Query("page") Integer page,
                    @Query("perrow") Integer perrow
    );


    @GET("Device/LastID")
    Call<LinkedDevice.Response> getLastId(@Header("Authorization") String authorization);

    @POST("Device/Link")
    Call<Common.Response> postLinkDevice(@Header("Authorization") String authorization, @Body Link.RequestBody reqBody);

    @POST("Device/DisLink")
    Call<Common.Response> postUnlinkDevice(@Header("Authorization") String authorization, @Body Link.RequestBody reqBody);

    /**
     * model, version and status are all supplied by the caller and sent as query parameters.
     */
    @GET("Device/OTA")
    Call<OTA.Response> get_ota(@Header("Authorization") String authorization,
                               @Query("model") String model,
                               @Query("version") String version,
                               @Query("status") String status);

    @GET("Ad/banner")
    Call<Ads.Response> get_ads(@Header("Authorization") String authorization);

    /**
     * Returns the raw ResponseBody instead of a parsed type, so the caller decides what to read
     * and must close it.
     */
    @POST("Log/APP")
    Call<ResponseBody> uploadAppLog(@Header("Authorization") String authorization, @Body AppLog log);

    /**
     * Interface fields are implicitly public static final. ERROR_OK, ERROR_SOCKET_TIMEOUT and
     * ERROR_SERVICE_UNAVAILABLE equal the HTTP statuses 200 OK, 408 Request Timeout and 503
     * Service Unavailable.
     */
    int ERROR_OK = 200;
    int ERROR_UNKONWN = 999;
    int ERROR_SOCKET_TIMEOUT = 408;
    int ERROR_CONNECT_TIMEOUT = 600;
    int ERROR_SERVICE_UNAVAILABLE = 503;

}
