/*
 * Tracks one in-app purchase at a time, stores each billing stage in a PurchaseRecord row, and
 * reports the finished purchase to a web service. buyProduct and consumePurchase store the
 * pid/month pair in mPid/mMonth before calling IabDataSource, and a second call made while a pair
 * is set only emits true on the running flow. The init block starts collectors in mDefaultScope.
 * Billing responses update the record for the current pair, a new purchase triggers the server
 * report, and a billing error clears the pair. After a restart, the pair is recovered from the
 * stored record whose purchase token matches a successful purchase response.
 */
package com.mirodex.store.ntxcalendar.iab

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.mirodex.store.ntxcalendar.background.utils.LogUtil
import com.mirodex.store.ntxcalendar.database.PurchaseDatabase
import com.mirodex.store.ntxcalendar.database.PurchaseRecord
import com.mirodex.store.ntxcalendar.database.PurchaseRecordDao
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.flattenMerge
import kotlinx.coroutines.flow.flowOf
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONObject
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/*
 * Debug switches. Each getter is true only when the master DEBUG_ENABLE and its own flag are both
 * set. These flags are file-private and never reassigned, so every getter returns false as
 * written.
 */
private var DEBUG_ENABLE = false

private var DEBUG_PRODUCT_DETAIL_EMPTY = false
fun isDebugProductDetailEmpty() = DEBUG_ENABLE and DEBUG_PRODUCT_DETAIL_EMPTY

private var DEBUG_PURCHASE_FAIL = false
fun isDebugPurchaseFail() = DEBUG_ENABLE and DEBUG_PURCHASE_FAIL

private var DEBUG_CONFIRM_PURCHASE_FAIL = false
fun isDebugConfirmPurchaseFail() = DEBUG_ENABLE and DEBUG_CONFIRM_PURCHASE_FAIL

private var DEBUG_REPORT_SERVER_FAIL = false
fun isDebugReportServerFail() = DEBUG_ENABLE and DEBUG_REPORT_SERVER_FAIL

class IabRepository(
    private val mIabDataSource: IabDataSource,
    private val mPurchaseDatabase: PurchaseDatabase,
    private val mDefaultScope: CoroutineScope
) {
    val TAG = "IabRepository"
    /**
     * Built lazily, so the HTTP client is created on the first network call. Connecting times out
     * after 10 s and reading after 20 s. The logging interceptor comes before
     * ExceptionInterceptor, so it logs the synthetic error responses too.
     */
    private val mApi: IabNetworkApi by lazy {
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.BASIC
        val httpClient =
            OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(logging)
                .addInterceptor(ExceptionInterceptor())
                .build()

        Retrofit.Builder()
            .baseUrl(com.mirodex.store.ntxcalendar.Constant.SERVER_BASE_URL)
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(IabNetworkApi::class.java)
    }

    /**
     * Turns any exception thrown further down the chain into a made-up HTTP response, so callers
     * get a Response instead of an exception. A timeout gives 408, a ConnectException gives 600
     * and anything else gives 999. These codes are outside 200–299, so Retrofit treats them as
     * errors and body() is null.
     */
    inner class ExceptionInterceptor : Interceptor {
        //自訂攔截器
        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
            val request = chain.request()
            try {
                return chain.proceed(request)
            } catch (e: Exception) {
                val tmp = e.toString()
                LogUtil.e(TAG, tmp)
                val errorCode: Int
                val errorMessage: String
                if (e is SocketTimeoutException) {
                    errorCode = 408
                    errorMessage = "Socket timeout error"
                } else if (e is ConnectException) {
                    errorCode = 600
                    errorMessage = "ConnectException"
                } else {
                    errorCode = 999
                    errorMessage = "Unknown Error"
                }
                // The error body is the exception's toString() wrapped in braces, sent with no
                // media type.
                val errorResponseBody = "{$e}"
                val contentType = null
                return okhttp3.Response.Builder()
                    .request(request)
                    .protocol(Protocol.HTTP_1_1)
                    .code(errorCode)
                    .message(errorMessage)
                    .body(errorResponseBody.toResponseBody(contentType))
                    .build()

            }
        }
    }

    /**
     * Holds -1 when no purchase is in progress; isProcessing tests only mPid, and resetPidMonth
     * always clears both fields together.
     */
    var mPid: Int = -1
    var mMonth: Int = -1
    private var mApiAuth: String = ""
    /**
     * Neither flow replays anything, so an emission made while nobody is collecting is lost.
     */
    private val _reportServerResponse = MutableSharedFlow<Response<PostPurchaseResultResponse>>()
    val reportServerResponse = _reportServerResponse.asSharedFlow()
    private val _mPurchaseIsRunning = MutableSharedFlow<Boolean>()
    /**
     * Merges three flows of different types, so a collector must check each element's type.
     * Boolean true means a purchase was already running, an Int is a billing error code, and a
     * Purchase is a new purchase.
     */
    val billingResult: Flow<Any> = flowOf(_mPurchaseIsRunning, billingError, billingNewPurchase).flattenMerge()

    private val mPurchaseRecordDao: PurchaseRecordDao = mPurchaseDatabase.purchaseDao

    init {
        mDefaultScope.launch {
            //不管背景或前景，都要保持所有的流程一直執行
            launch {
                billingResponse.collect { response ->
                    fun getResponseName(responseType: Int): String {
                        return when (responseType) {
                            RESPONSE_TYPE_PRODUCT_DETAIL -> { "RESPONSE_TYPE_PRODUCT_DETAIL" }
                            RESPONSE_TYPE_PURCHASE -> { "RESPONSE_TYPE_PURCHASE" }
                            else -> { "RESPONSE_TYPE_CONSUME" }
                        }
                    }

                    // With no pair in memory, only a purchase response with code 0 can restore it,
                    // by looking up the stored record whose purchase token matches. Non-zero codes
                    // are skipped.
                    if (mPid == -1) {
                        if (response.type == RESPONSE_TYPE_PURCHASE) {
                            val purchaseResponse = response as BillingResponse.PurchaseResponse
                            val responseCode =
                                (response as BillingResponse.PurchaseResponse).responseCode
                            if (responseCode != 0) {
                                LogUtil.d(TAG, "Skip response : ${response.type}")
                                return@collect
                            } else { //當初始化或週期由上一次執行回來時，必須保證 mPid 有資料
                                //假設例外中斷，或異常關閉後下次執行時，則可透過 PurchaseToken 把 Pid 找出來
                                val purchaseToken = purchaseResponse.purchaseToken
                                val record = searchRecordByPurchaseToken(purchaseToken)
                                if (record != null) {
                                    mPid = record.pid
                                    mMonth = record.month
                                }
                            }
                        }
                    }

                    // If no pair was recovered, the response is dropped, so product-detail and
                    // consume responses are never recorded without a pair.
                    if (mPid == -1) {
                        LogUtil.d(TAG, "No processing purchase")
                        return@collect
                    }
                    // Each response type writes a different set of columns into the record keyed
                    // by the current pid and month.
                    when (response) {
                        is BillingResponse.ProductDetail -> {
                            updateProductDetail(
                                mPid,
                                mMonth,
                                response.productId,
                                response.productType,
                                response.productDetailJson
                            )
                        }
                        is BillingResponse.PurchaseResponse -> {
                            updatePurchaseResult(
                                mPid,
                                mMonth,
                                response.responseCode,
                                response.purchaseToken,
                                response.purchaseList
                            )
                        }
                        is BillingResponse.ConsumeResponse -> {
                            updateConsumeResult(mPid, mMonth, response.responseCode)
                        }
                    }
                }
            }
            // The report has to run before resetPidMonth, because reportPurchaseResult reads mPid
            // and returns early when it is -1.
            launch {
                billingNewPurchase.collect {
                    reportPurchaseResult(it.purchaseToken)
                    resetPidMonth()
                }
            }
            // Clearing the pair after any billing error lets the next buyProduct or
            // consumePurchase start.
            launch {
                billingError.collect {
                    LogUtil.d(TAG, "Collect billing error : [$it] ${getErrorMessage(it)}")
                    resetPidMonth()
                }
            }
        }
    }

    fun setApiAuth(auth:String) {
        mApiAuth = auth
    }

    fun isProcessing():Boolean {
        return (mPid != -1)
    }

    fun resetPidMonth() {
        mPid = -1
        mMonth = -1
    }

    suspend fun getProductPrice(pid: Int, month: Int): Response<GetPriceResponse> {
        // The request runs on the IO dispatcher and sends the auth value set by setApiAuth.
        return withContext(Dispatchers.IO) {
            mApi.getPriceId(mApiAuth, pid, month)
        }
    }

    suspend fun postPurchaseResult(
        token: String,
        resultList: PurchaseResultList
    ): Response<PostPurchaseResultResponse> {
        return withContext(Dispatchers.IO) {
            mApi.postPurchaseResult(token, resultList)
        }
    }

    //內部使用，以目前的 PID 與 MONTH 回報
    internal suspend fun reportPurchaseResult(token: String) {
        val pid = mPid
        if (pid == -1) return
        reportPurchaseResult(pid, mMonth, token) //提供給外部呼叫
    }

    suspend fun reportPurchaseResult(pid: Int, month: Int, token: String) {
        // Reads the auth value once, when the call is made, and uses it for the whole report.
        val apiAuth = mApiAuth
        _reportPurchaseResult(pid, month, token, apiAuth)
    }

    // Reports the stored purchase of pid/month to the server and records the server's answer
    private suspend fun _reportPurchaseResult(
        pid: Int,
        month: Int,
        token: String,
        auth: String
    ) {
        // Uses the device's default time zone and locale, unlike getCurrentTime, which formats in
        // UTC.
        val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
        val record = searchRecordByPidMonth(pid, month)
        // A missing record and the debug check both emit a success Response with result -1, so
        // collectors of reportServerResponse get exactly one answer per call.
        if (record == null) {
            LogUtil.d(TAG, "No purchase record for $pid, $month")
            _reportServerResponse.emit(Response.success(PostPurchaseResultResponse(-1, "No purchase record for $pid, $month")))
            return
        }
        if (isDebugReportServerFail()) {
            LogUtil.d(TAG, "Debug report server fail for $pid, $month")
            _reportServerResponse.emit(Response.success(PostPurchaseResultResponse(-1, "Debug report server fail for $pid, $month")))
            return
        }
        // Parsing throws JSONException if onetimeDetail, purchases or any of the named keys is
        // missing, or if the purchase array is empty. Only the first purchase is reported.
        val productDetail = record.productDetail
        val producDetailJSON = JSONObject(productDetail)
        val onetimeDetail = producDetailJSON.getJSONObject("onetimeDetail");

        val purchaseList = record.purchaseList
        val purchaseJSON = JSONObject(purchaseList)
        val purchases = purchaseJSON.getJSONArray("purchases")
        val result0 = purchases.getJSONObject(0)
        val orderId = result0.getString("orderId")
        val purchaseToken = result0.getString("purchaseToken")
        val purchaseTime = result0.getLong("purchaseTime")
        val purchaseDate = sdf.format(purchaseTime)

        val priceAmountMicros = onetimeDetail.getLong("priceAmountMicros")
        // Integer division truncates the micro-unit price to whole units, e.g. 1990000 micros
        // gives 1.
        val price = (priceAmountMicros / 1000000).toInt()
        val priceCurrencyCode = onetimeDetail.getString("priceCurrencyCode")

        val productId = record.productId

        val purchaseResult = PurchaseResult(pid, month, "A",
            "IAB", orderId, purchaseToken, purchaseDate, price, priceCurrencyCode, productId)
        // The server receives a list holding exactly one result.
        var purchaseResultList: MutableList<PurchaseResult> = mutableListOf()
        purchaseResultList.add(purchaseResult)
        val resultList = PurchaseResultList(purchaseResultList)
        val response = postPurchaseResult(auth, resultList)
        // The record keeps the HTTP status of the report, 200 once the server has it, and the
        // server's answer in strBody; if the interceptor produced an error response, body() is
        // null and strBody is the text "null".
        val resultCode = response.code()
        val strBody = "${response.body()}"
        updateReportResult(pid, month, resultCode, strBody)
        _reportServerResponse.emit(response)
    }

    /**
     * These four properties read the data source's flows on every access and keep no state of
     * their own.
     */
    val billingResponse: SharedFlow<BillingResponse>
        get() = mIabDataSource.billingResponseData

    val billingError: SharedFlow<Int>
        get() = mIabDataSource.billingError

    val billingNewPurchase: SharedFlow<Purchase>
        get() = mIabDataSource.billingNewPurchase

    val isBillingInProcess: SharedFlow<Boolean>
        get() = mIabDataSource.isBillingInProcess

    /**
     * The pair is set before the billing flow is launched, so the responses that follow are
     * recorded against it. The pair stays set until a new purchase or a billing error clears it.
     */
    suspend fun buyProduct(activity: Activity, pid: Int, month: Int, product: String) {
        if (isProcessing()) {
            LogUtil.d(TAG, "$mPid, $mMonth purchase is running, please wait")
            _mPurchaseIsRunning.emit(true)
            return
        }
        mPid = pid
        mMonth = month
        mIabDataSource.launchBillingFlow(activity, product)
    }

    /**
     * Queries only one-time (INAPP) products.
     */
    suspend fun checkPurchase() = mIabDataSource.checkPurchases(BillingClient.ProductType.INAPP)

    suspend fun consumePurchase(pid:Int, month:Int, purchase: Purchase) {
        if (isProcessing()) {
            LogUtil.d(TAG, "$mPid, $mMonth purchase is running, please wait")
            _mPurchaseIsRunning.emit(true)
            return
        }
        mPid = pid
        mMonth = month
        mIabDataSource.consumePurchase(purchase)
    }

    /**
     * Only purchases in the PURCHASED state that have a stored record are consumed.
     * consumePurchase sets the pair, so a later purchase in this loop is consumed only if the pair
     * was cleared in between. Otherwise that call emits true on the running flow and returns.
     */
    suspend fun autoConsumePurchase() {
        val purchases = checkPurchase()
        if (purchases.isEmpty()) return
        for (purchase in purchases) {
            if (purchase.purchaseState !=  Purchase.PurchaseState.PURCHASED) {
                LogUtil.d(TAG, "${purchase.toString()} not at purchased state")
                continue
            }
            val purchaseToken = purchase.purchaseToken
            val record = searchRecordByPurchaseToken(purchaseToken)
            if (record != null) {
                val consumePid = record.pid
                val consumeMonth = record.month
                consumePurchase(consumePid, consumeMonth, purchase)
            }
        }
    }

    /**
     * The insert runs on the IO dispatcher with a UTC timestamp from getCurrentTime. The row starts
     * with no token, empty texts and -1 (no answer yet) in the three result columns, in place of
     * any earlier row of the same pid and month.
     */
    suspend fun insertRecord(pid: Int, month: Int){
        val purchaseTime = getCurrentTime()
        withContext(Dispatchers.IO) {
            mPurchaseRecordDao.insert(PurchaseRecord(pid, month, "", "", "", -1, null, "", -1, -1, "", purchaseTime, purchaseTime))
        }
    }

    suspend fun searchRecordByPidMonth(pid: Int, month: Int): PurchaseRecord? {
        return withContext(Dispatchers.IO) {
            mPurchaseRecordDao.searchRecord(pid, month)
        }
    }

    suspend fun searchRecordByPurchaseToken(token: String): PurchaseRecord? {
        return withContext(Dispatchers.IO) {
            mPurchaseRecordDao.searchRecord(token)
        }
    }

    /**
     * Which records count as incomplete is decided by the DAO's searchIncompleteRecord.
     */
    suspend fun searchIncompleteOrder(): List<PurchaseRecord> {
        return withContext(Dispatchers.IO) {
            mPurchaseRecordDao.searchIncompleteRecord()
        }
    }

    suspend fun updateProductDetail(pid: Int, month: Int, productId: String, productType: String, productDetail: String){
        // Each update stamps the row with the current UTC time before writing on the IO
        // dispatcher.
        val currentTime = getCurrentTime()
        withContext(Dispatchers.IO) {
            mPurchaseRecordDao.updateProductDetail(pid, month, productId, productType, productDetail, currentTime)
        }
    }

    suspend fun updatePurchaseResult(pid: Int, month: Int, responseCode: Int, purchaseToken: String, purchaseResult: String){
        val currentTime = getCurrentTime()
        withContext(Dispatchers.IO) {
            mPurchaseRecordDao.updatePurchaseResponse(pid, month, responseCode, purchaseToken, purchaseResult, currentTime)
        }
    }

    suspend fun updateConsumeResult(pid: Int, month: Int, responseCode: Int){
        val currentTime = getCurrentTime()
        withContext(Dispatchers.IO) {
            mPurchaseRecordDao.updateConsumeResponse(pid, month, responseCode, currentTime)
        }
    }

    suspend fun updateReportResult(pid: Int, month: Int, resultCode: Int, reportResult: String) {
        val currentTime = getCurrentTime()
        withContext(Dispatchers.IO) {
            mPurchaseRecordDao.updateReportResult(pid, month, resultCode, reportResult, currentTime)
        }
    }

    /**
     * Returns the current time as yyyy-MM-dd HH:mm:ss in UTC, formatted with the default locale's
     * digits.
     */
    fun getCurrentTime(): String {
        var currentTime = ""
        currentTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }.format(Date())
        return currentTime
    }
}
