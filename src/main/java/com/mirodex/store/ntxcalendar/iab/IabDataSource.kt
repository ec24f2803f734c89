/*
 * Wraps the Google Play Billing client for one-time in-app products: it connects at construction,
 * fetches and caches product details on demand, starts the purchase screen, and handles purchase
 * updates by checking signatures and consuming purchases. Results are not returned to callers but
 * published on four shared flows: raw response events, integer error codes, an in-progress flag
 * and successfully consumed purchases. Callback-style billing calls are turned into suspend
 * functions with suspendCoroutine, each callback resuming exactly once. launchBillingFlow must
 * fill the detail cache before _launchBillingFlow reads it, and the outcome of a purchase arrives
 * later through the purchases-updated listener, not from the launch call.
 */
package com.mirodex.store.ntxcalendar.iab

import android.app.Activity
import android.app.Application
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect.ImmutableList
import com.mirodex.store.ntxcalendar.background.utils.LogUtil
import java.util.LinkedList
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class IabDataSource(application: Application) {
    val TAG = "IabDataSource"

    /**
     * Cache of product details keyed by product id; filled only by launchBillingFlow and never
     * cleared, so each id is queried at most once per successful lookup for the life of this
     * object.
     */
    private var mProductDetailMap : MutableMap<String, ProductDetails> = mutableMapOf()
    var mBillingReady = false
    /**
     * These flows have no replay or buffer, so emit suspends until every current collector takes
     * the value, and a value emitted while nothing collects is dropped rather than delivered
     * later.
     */
    private val mBillingInProcessFlow = MutableSharedFlow<Boolean>()
    private val mBillingErrorFlow = MutableSharedFlow<Int>()
    private val mBillingNewPurchase = MutableSharedFlow<Purchase>()
    private val mBillingResponse = MutableSharedFlow<BillingResponse>()

    val mBillingClient: BillingClient
    val billingResponseData : SharedFlow<BillingResponse>
        get() = mBillingResponse.asSharedFlow()
    val isBillingInProcess : SharedFlow<Boolean>
        get() = mBillingInProcessFlow.asSharedFlow()
    val billingError: SharedFlow<Int>
        get() = mBillingErrorFlow.asSharedFlow()
    val billingNewPurchase: SharedFlow<Purchase>
        get() = mBillingNewPurchase.asSharedFlow()

    /**
     * Only tracks readiness in mBillingReady; a failed setup leaves the flag false and no retry or
     * reconnect is started here.
     */
    private val mBillingClientStateListener: BillingClientStateListener = object : BillingClientStateListener {
        override fun onBillingSetupFinished(billingResult: BillingResult) {
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                Log.d(TAG, "Billing Client ready")
                mBillingReady = true
            }
        }

        override fun onBillingServiceDisconnected() {
            Log.d(TAG, "Billing Client disconnected")
            mBillingReady = false
        }
    }
    /**
     * The billing library calls this listener outside any coroutine, so a new coroutine is
     * launched for each update so that the suspending emit calls in handlePurchaseUpdated can run.
     */
    private val mPurchasesUpdatedListener = PurchasesUpdatedListener { billingResult: BillingResult, purchases: List<Purchase>? ->
        CoroutineScope(Dispatchers.Default).launch {
            handlePurchaseUpdated(billingResult, purchases)
        }
    }

    /**
     * The listener is set on the builder before build, so updates for purchases started through
     * this client always reach mPurchasesUpdatedListener.
     */
    init {
        mBillingClient = BillingClient.newBuilder(application)
            .setListener(mPurchasesUpdatedListener)
            .enablePendingPurchases()
            .build()
        mBillingClient.startConnection(mBillingClientStateListener)
    }

    /**
     * Queries one product and resolves to a map keyed by the product id the store returns; the
     * response code is only logged, so on failure the caller receives whatever list came back,
     * which may give an empty map.
     */
    private suspend fun getProductDetail(productId: String, productType: String) : Map<String, ProductDetails> {
        // IO only governs where the query starts; the coroutine suspends until the library
        // callback resumes it.
        return withContext(Dispatchers.IO) {
            suspendCoroutine { continuation ->
                val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                    .setProductList(
                        ImmutableList.of(
                            QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(productId)
                                .setProductType(productType)
                                .build()
                        )
                    )
                    .build()
                mBillingClient.queryProductDetailsAsync(queryProductDetailsParams
                ) { billingResult, productDetailsList ->
                    Log.d(TAG, "ProductDetail : ${billingResult.responseCode}, ${billingResult.debugMessage}")
                    val resultMap = mutableMapOf<String, ProductDetails>()
                    productDetailsList.forEach { productDetail ->
                        Log.d(TAG, "Item : $productDetail")
                        val resultProductId = productDetail.productId
                        resultMap[resultProductId] = productDetail
                    }
                    continuation.resume(resultMap)
                }
            }
        }
    }

    /**
     * Returns the owned purchases of the given product type, or throws to the caller when the
     * query response is not OK.
     */
    suspend fun checkPurchases(skuType: String) : List<Purchase> {
        return withContext(Dispatchers.IO) {
            suspendCoroutine { continuation ->
                val queryPurchaseParams = QueryPurchasesParams.newBuilder()
                    .setProductType(skuType)
                    .build()
                mBillingClient.queryPurchasesAsync(queryPurchaseParams) { billingResult, list ->
                    val result : MutableList<Purchase> = LinkedList()
                    if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                        LogUtil.e(TAG, "Problem getting purchases: " + billingResult.debugMessage)
                        continuation.resumeWithException(Exception("Failure : ${billingResult.debugMessage}"))
                    } else {
                        // A purchase is added once per product it contains, so a purchase covering
                        // two products appears twice in the result.
                        list.forEach { purchase ->
                            purchase.products.forEach { product ->
                                result.add(purchase)
                            }
                        }
                        continuation.resume(result)
                    }
                }
            }
        }
    }

    /**
     * Launch the billing flow. This will launch an external Activity for a result, so it requires
     * an Activity reference.
     *
     * @param activity the activity to use as a context for the billing flow
     * @param productId the product ID to purchase
     */
    suspend fun launchBillingFlow(activity: Activity, productId: String) {
        // On a cache miss the product is always looked up as an in-app product, never as a
        // subscription.
        if (mProductDetailMap[productId] == null) {
            mProductDetailMap.putAll(getProductDetail(productId, BillingClient.ProductType.INAPP))
        }

        // If the lookup found nothing, no ProductDetail event is emitted and the call below
        // reaches the not-found branch of _launchBillingFlow.
        mProductDetailMap[productId]?.let { productDetail ->
            val productDetailResult = JSONObject().apply {
                put("productId", productDetail.productId)
                put("type", productDetail.productType)
                put("title", productDetail.title)
                put("name", productDetail.name)
                put("description", productDetail.description)
                // When the product has no one-time offer the value is null, and org.json removes
                // the key instead of storing it, so "onetimeDetail" is absent from the JSON.
                put("onetimeDetail", productDetail.oneTimePurchaseOfferDetails?.let { oneTimePurchaseOfferDetails ->
                    JSONObject().apply {
                        put("priceAmountMicros", oneTimePurchaseOfferDetails.priceAmountMicros)
                        put("priceCurrencyCode", oneTimePurchaseOfferDetails.priceCurrencyCode)
                        put("formattedPrice", oneTimePurchaseOfferDetails.formattedPrice)
                    }
                })
            }.toString()
            mBillingResponse.emit(BillingResponse.ProductDetail(productDetail.productId, productDetail.productType, productDetailResult))
        }
        // Runs whether or not details were found; the event above, when sent, always precedes any
        // purchase result for that product.
        _launchBillingFlow(activity, productId)
    }

    private suspend fun _launchBillingFlow(activity: Activity, sku: String, vararg upgradeSkusVarargs: String?) {
        val skuDetails = mProductDetailMap[sku]

        // If SKU was found, proceed with making a purchase
        if (skuDetails != null && !isDebugProductDetailEmpty()) {
            // Only the single cached product is put into the flow; upgradeSkusVarargs plays no
            // part in the parameters.
            val productDetailsParamsList = listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(skuDetails)
                    .build()
            )
            val billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build()
            // When isDebugPurchaseFail() is true the real flow is skipped and the same events as a
            // BILLING_UNAVAILABLE launch failure are sent, with empty token and JSON strings; the
            // in-progress flag is left untouched.
            if (isDebugPurchaseFail()) {
                Log.d(TAG, "Debug purchase failed")
                mBillingResponse.emit(BillingResponse.PurchaseResponse(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, "", ""))
                mBillingErrorFlow.emit(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE)
                return
            }
            // Launch the billing flow
            val billingResult = mBillingClient.launchBillingFlow(activity, billingFlowParams)

            // Process the result.
            val code = billingResult.responseCode
            // This code only says whether the purchase screen could be shown; the purchase outcome
            // arrives separately through mPurchasesUpdatedListener.
            if (code != BillingClient.BillingResponseCode.OK) {
                Log.d(TAG, "Billing failed")
                mBillingErrorFlow.emit(code)
                mBillingResponse.emit(BillingResponse.PurchaseResponse(code, "", ""))
            } else {
                // Set true only after a successful launch; handlePurchaseUpdated always sets it
                // back to false when the result arrives.
                mBillingInProcessFlow.emit(true)
            }
        }
        else {
            Log.d(TAG, "SkuDetails not found for: $sku")
            // Emitted when the product is not cached or isDebugProductDetailEmpty() is true; no
            // BillingResponse event accompanies it.
            mBillingErrorFlow.emit(12)
        }
    }

    /**
     * Handles every purchase update: first a PurchaseResponse event with the token and remaining
     * JSON, then a classification of the response code that ends in consumption or an error code,
     * and finally clearing the in-progress flag.
     */
    internal suspend fun handlePurchaseUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        Log.d(TAG, "handlePurchaseUpdated : ${billingResult.responseCode}")
        var purchasesJson = JSONObject()
        var purchaseToken = ""
        // With a null list the event carries an empty token and the string "{}".
        if (purchases != null) {
            purchasesJson = purchases.purchaseListToJson()
            // JSONObject.getString throws if "token" is missing, so purchaseListToJson must always
            // put it; the key is removed so the token travels in its own field and not twice.
            purchaseToken = purchasesJson.getString("token")
            purchasesJson.remove("token")
        }
        val code = billingResult.responseCode
        mBillingResponse.emit(BillingResponse.PurchaseResponse(code, purchaseToken, purchasesJson.toString()))

        // An OK code with a null list is treated as an error (13) rather than as "no purchases".
        if (code == BillingClient.BillingResponseCode.OK) {
            if (purchases != null) {
                processPurchaseList(purchases)
            } else {
                Log.d(TAG, "Null Purchase List Returned from OK response!")
                mBillingErrorFlow.emit(13)
            }
        } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.i(TAG, "onPurchasesUpdated: User canceled the purchase")
            mBillingErrorFlow.emit(BillingClient.BillingResponseCode.USER_CANCELED)
        } else if (code == BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
            Log.d(TAG, "onPurchasesUpdated: Developer error means that Google Play " +
                            "does not recognize the configuration. If you are just getting started, " +
                            "make sure you have configured the application correctly in the " +
                            "Google Play Console. The SKU product ID must match and the APK you " +
                            "are using must be signed with release keys."
            )
            mBillingErrorFlow.emit(code)
        } else if (code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            Log.i(TAG, "onPurchasesUpdated: The user already owns this item")
            mBillingErrorFlow.emit(code)
        } else {
            Log.d(TAG, "BillingResult [$code]: ${billingResult.debugMessage}")
            mBillingErrorFlow.emit(code)
        }
        // Reached on every branch, including errors, so collectors of isBillingInProcess always
        // see false after each update.
        mBillingInProcessFlow.emit(false)
    }

    /**
     * Purchases are handled one after another, each consumption finishing before the next purchase
     * starts.
     */
    private suspend fun processPurchaseList(purchaseList: List<Purchase>) {
        for (purchase in purchaseList) {
            val state = purchase.purchaseState
            if (state == Purchase.PurchaseState.PURCHASED) {
                // A purchased item whose signature check fails is skipped with only a log line; no
                // error code is emitted and it is not consumed.
                if (!isSignatureValid(purchase)) {
                    Log.d(TAG, "Invalid signature. Check to make sure your " +
                            "public key is correct.")
                    continue
                }

                consumePurchase(purchase)
            } else if (state == Purchase.PurchaseState.PENDING) {
                LogUtil.e(TAG, "Purchase is pending")
                mBillingErrorFlow.emit(10)
            }
        }
    }

    /**
     * Consume an in-app purchase and emit it as a new purchase when successful.
     */
    suspend fun consumePurchase(purchase: Purchase) {
        // When isDebugConfirmPurchaseFail() is true, 14 is emitted and the store is never
        // contacted.
        withContext(Dispatchers.IO) {
            LogUtil.e(TAG, "consumePurchase : $purchase")
            if (isDebugConfirmPurchaseFail()) {
                Log.d(TAG, "Debug consuming fail.")
                mBillingErrorFlow.emit(14)
            }
            else {
                val consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
                // Do the consumption and handle the result.
                val result = suspendCoroutine<Pair<BillingResult, String>> { continuation ->
                    val consumeListener = ConsumeResponseListener { billingResult, purchaseToken ->
                        Log.d(TAG, "ConsumeResult : $billingResult, $purchaseToken")
                        continuation.resume(Pair(billingResult, purchaseToken))
                    }
                    mBillingClient.consumeAsync(consumeParams, consumeListener)
                }
                val code = result.first.responseCode
                // A ConsumeResponse event is sent for every real consume attempt, before the
                // success or error outcome below.
                mBillingResponse.emit(BillingResponse.ConsumeResponse(code, result.second))
                if (code == BillingClient.BillingResponseCode.OK) {
                    // If consumption was successful, emit the purchase.
                    Log.d(TAG, "Consumption successful. Emitting sku.")
                    // Only a purchase that was actually consumed reaches billingNewPurchase, so
                    // collectors can grant the item once per emitted purchase.
                    mBillingNewPurchase.emit(purchase)
                } else {
                    Log.d(TAG, "Error while consuming: ${result.first.debugMessage}")
                    mBillingErrorFlow.emit(14)
                }
            }
        }
    }

    /**
     * Confirms a purchase without consuming it; success emits the purchase as new, failure emits
     * 15, and unlike consumePurchase no BillingResponse event is sent.
     */
    private suspend fun acknowledgePurchase(purchase: Purchase) {
        withContext(Dispatchers.IO) {
            // This debug check shares both the flag and the error code 14 with consumePurchase.
            if (isDebugConfirmPurchaseFail()) {
                Log.d(TAG, "Debug consuming fail.")
                mBillingErrorFlow.emit(14)
            }
            else {
                val acknowledgeResponseResult = suspendCoroutine<BillingResult> { continuation ->
                    mBillingClient.acknowledgePurchase(
                        AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build(),
                        AcknowledgePurchaseResponseListener { result -> continuation.resume(result) }
                    )
                }
                if (acknowledgeResponseResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    mBillingNewPurchase.emit(purchase)
                } else {
                    Log.d(TAG, "Error acknowledging purchase: ${purchase.products}")
                    mBillingErrorFlow.emit(15)
                }
            }
        }
    }

    /**
     * Checks the purchase's original JSON against its signature through Security.verifyPurchase; a
     * false result makes processPurchaseList skip the purchase.
     */
    private fun isSignatureValid(purchase: Purchase): Boolean {
        return Security.verifyPurchase(purchase.originalJson, purchase.signature)
    }
}
