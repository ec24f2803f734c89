/*
 * Exposes an in-app purchase flow for calendar products, keyed by a pid and a month, to the UI
 * through three LiveData streams: processing state, purchase result and incomplete orders. Before
 * buying, buyCalendar reads the stored purchase record, recovers or consumes outstanding
 * purchases, asks the server for a price and then either starts a billing purchase or writes a
 * zero-price local record and reports it. The init block collects repository flows for the rest of
 * the purchase, so final success or failure reaches mPurchaseResult from those collectors rather
 * than from buyCalendar. Outcomes are posted as NetworkResult values with numeric codes.
 */
package com.mirodex.store.ntxcalendar.iab

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.Purchase
import com.mirodex.store.ntxcalendar.background.utils.LogUtil
import com.mirodex.store.ntxcalendar.database.PurchaseRecord
import java.util.Base64
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class IabViewModel(private val mIabRepository: IabRepository) : ViewModel() {

    /**
     * While false, a record that is already confirmed and reported does not stop buyCalendar; the
     * flow goes on to a new purchase.
     */
    private var SUPPORT_SELF_CHECK_PURCHASE = false

    private val TAG = "IabViewModel"
    /**
     * A server price ID equal to this value, compared after lowercasing, skips billing and takes
     * the local zero-price path.
     */
    private val FREE_PRODUCT_ID = "d000000"

    /**
     * Each backing field is posted from background coroutines with postValue; observers only see
     * the public read-only views.
     */
    private val _mPurchaseProcessing = MutableLiveData<NetworkResult<Boolean>>()
    val mPurchaseProcessing: LiveData<NetworkResult<Boolean>> = _mPurchaseProcessing
    private val _mPurchaseResult = MutableLiveData<NetworkResult<String>>()
    val mPurchaseResult: LiveData<NetworkResult<String>> = _mPurchaseResult
    private val _mIncompleteOrder = MutableLiveData<List<PurchaseRecord>>()
    val mIncompleteOrder: LiveData<List<PurchaseRecord>> = _mIncompleteOrder

    init {
        // The three collectors run as sibling coroutines under viewModelScope, so they stay active
        // until the ViewModel is cleared.
        viewModelScope.launch(Dispatchers.Default) {
            launch {
                mIabRepository.isBillingInProcess.collect {
                    LogUtil.d(TAG, "Collect billing in process : $it")
                    _mPurchaseProcessing.postValue(
                        NetworkResult.Loading(it)
                    )
                }
            }
            launch {
                mIabRepository.billingResult.collect {
                    LogUtil.d(TAG, "Collect billing result : $it")
                    // The billing result flow carries mixed types: a Boolean maps to failure code
                    // 11 and an Int is forwarded as the failure code itself. A Purchase posts
                    // nothing here, because success is signalled later by the server report flow.
                    if (it is Boolean) {
                        _mPurchaseResult.postValue(NetworkResult.Failure(11, ""))
                    } else if (it is Int) {
                        _mPurchaseResult.postValue(NetworkResult.Failure(it, ""))
                    } else if (it is Purchase) {
                        // Do nothing
                    } else {
                        LogUtil.d("ViewModel", "Unknown = $it")
                    }
                }
            }
            launch {
                mIabRepository.reportServerResponse.collect {
                    // A null or unsuccessful response posts 61, a missing body posts 63, and a
                    // body whose result is not 1 posts 62 with the server message; only result 1
                    // posts Success.
                    if (it != null && it.isSuccessful) {
                        if (it.body() == null) {
                            _mPurchaseResult.postValue(NetworkResult.Failure(63, ""))
                        } else if (it.body()!!.result != 1) {
                            _mPurchaseResult.postValue(NetworkResult.Failure(62, it.body()!!.message))
                        } else {
                            _mPurchaseResult.postValue(NetworkResult.Success(""))
                        }
                    } else {
                        _mPurchaseResult.postValue(NetworkResult.Failure(61, ""))
                    }
                }
            }
        }
    }

    fun setAuth(auth: String) {
        mIabRepository.setApiAuth(auth)
    }

    /**
     * For an existing record, the checks run in stage order: purchase response, then confirm
     * response, then server report. The first stage that is not OK decides whether to recover an
     * open purchase, re-report or stop. If nothing stops the flow, a fresh record is inserted
     * before the price is fetched.
     */
    fun buyCalendar(activity: Activity, pid: Int, month: Int) {
        viewModelScope.launch {
            val record = mIabRepository.searchRecordByPidMonth(pid, month)
            if (record != null) {
                // A record that never reached OK at purchase or confirm may still have a matching
                // open purchase in billing; recovering it ends this call.
                if (record.purchaseResponseCode != BillingResponseCode.OK) {
                    if (checkIncompletePurchase(pid, month)) {
                        return@launch
                    }
                } else {
                    if(record.confirmResponseCode != BillingResponseCode.OK) {
                        if (checkIncompletePurchase(pid, month)) {
                            return@launch
                        }
                    } else {
                        if(record.reportServerResult == 200 || record.reportServerResult == 201) {
                            if (SUPPORT_SELF_CHECK_PURCHASE) {
                                _mPurchaseResult.postValue(
                                    NetworkResult.Failure(50, "")
                                )
                                return@launch
                            }
                        } else {
                            // The purchase is already confirmed but its report never reached
                            // the server (no HTTP 200 or 201), so it is only re-reported and no
                            // new purchase starts.
                            _reportPurchaseOrder(record)
                            return@launch
                        }
                    }
                }
            }
            // Runs even after the record-specific check returned false, so an open purchase
            // belonging to any stored record is consumed before a new purchase begins.
            if (checkIncompletePurchase()) {
                return@launch
            }
            mIabRepository.insertRecord(pid, month)
            val response = mIabRepository.getProductPrice(pid, month)
            if (!response.isSuccessful || response.body() == null) {
                _mPurchaseResult.postValue(NetworkResult.Failure(51, ""))
                return@launch
            }
            if (response.body()!!.result != 1) {
                _mPurchaseResult.postValue(
                    NetworkResult.Failure(52, response.body()!!.message)
                )
                return@launch
            }
            val productProce = response.body()!!.data
            if (productProce == null) {
                _mPurchaseResult.postValue(NetworkResult.Failure(53, ""))
                return@launch
            }
            // Only the first price entry is used, and it is lowercased with Locale.ROOT so the
            // comparison with the free ID does not depend on the device locale.
            val priceId = productProce[0].priceId.lowercase(Locale.ROOT)
            if (priceId != FREE_PRODUCT_ID) {
                mIabRepository.buyProduct(activity, pid, month, priceId)
            } else {
                createVirtualPurchaseRecord(pid, month, priceId)
                // The record is re-read so the report uses the purchase list just written by
                // createVirtualPurchaseRecord.
                val record = mIabRepository.searchRecordByPidMonth(pid, month)
                if(record != null){
                    reportPurchaseOrder(record)
                }
            }
        }
    }

    /**
     * Writes the product detail, purchase result and consume result straight into the stored
     * record, all as OK, so the record looks like a completed billing purchase without calling
     * billing. The token is the Base64 form of a pid-and-month string, so the same pid and month
     * always give the same token.
     */
    private suspend fun createVirtualPurchaseRecord(pid: Int, month: Int, priceId: String) {
        val encoder = Base64.getEncoder()
        val packageName = "Ntx.$pid.$month"
        val purchaseToken = encoder.encodeToString(packageName.toByteArray())
        val productDetail = ProductDetail(
            priceId,
            BillingClient.ProductType.INAPP,
            "0元方案 (ULANI)",
            "0元方案",
            "",
            OnetimeDetail(
                0,
                "TWD",
                "${'$'}0.00"
            )
        )
        val time = System.currentTimeMillis()
        // Worked example: time 1234567890123 gives orderId 12345678 and the order ID
        // "NTX.0-1234-5678-90123".
        val orderId = time/100000
        val purchase = IabPurchase(
            "NTX." + orderId / 10000 / 10000 % 10000 +
                    "-" + orderId / 10000 % 10000 +
                    "-" + time / 100000 % 10000 +
                    "-" + time % 100000,
            "com.mirodex.store.ntxcalendar",
            priceId,
            time,
            1,
            purchaseToken,
            1,
            false
        )
        val purchases = IabPurchases(arrayListOf(purchase))
        val productDetailString = productDetail.asJsonObject().toString()
        mIabRepository.updateProductDetail(pid, month, priceId, BillingClient.ProductType.INAPP, productDetailString)
        val purchaseString = purchases.asJsonObject().toString()
        mIabRepository.updatePurchaseResult(pid, month, BillingResponseCode.OK, purchaseToken, purchaseString)
        mIabRepository.updateConsumeResult(pid, month, BillingResponseCode.OK)
    }

    /**
     * Returns true when any open purchase is pending or has been handled. A purchase not in
     * PURCHASED state posts failure 16. A PURCHASED one whose token matches this pid and month is
     * consumed. An empty purchase list returns false.
     */
    private suspend fun checkIncompletePurchase(pid: Int, month: Int): Boolean {
        val purchases = mIabRepository.checkPurchase()
        var purchaseFoundOrInProgress = false
        if (purchases.size > 0) {
            for (it in purchases) {
                //Only purchase with state PURCHASED is valid purchase
                if (it.purchaseState != Purchase.PurchaseState.PURCHASED) {
                    LogUtil.d(TAG, "$it not at purchased state")
                    _mPurchaseResult.postValue(NetworkResult.Failure(16, ""))
                    purchaseFoundOrInProgress = true
                } else {
                    val purchaseToken = it.purchaseToken
                    val record = mIabRepository.searchRecordByPurchaseToken(purchaseToken)
                    if (record != null && record.pid == pid && record.month == month) {
                        mIabRepository.consumePurchase(pid, month, it)
                        purchaseFoundOrInProgress = true
                    } else {
                        // An unmatched purchase is adopted for this pid and month only while
                        // nothing has been flagged yet. After that, later unmatched purchases are
                        // left alone, so at most one is adopted per call, and none if a pending
                        // purchase came first.
                        if (!purchaseFoundOrInProgress) {
                            val recordPidMonth = mIabRepository.searchRecordByPidMonth(pid, month)
                            if (recordPidMonth != null && recordPidMonth.pid == pid && recordPidMonth.month == month) {
                                val purchaseList = arrayListOf(it)
                                val purchaseJObject = purchaseList.purchaseListToJson()
                                // The token is copied into the record's token column and then
                                // removed, so the stored purchase JSON no longer carries the
                                // "token" key.
                                val purchaseToken = purchaseJObject.getString("token")
                                purchaseJObject.remove("token")
                                mIabRepository.updatePurchaseResult(
                                    pid,
                                    month,
                                    BillingResponseCode.OK,
                                    purchaseToken,
                                    purchaseJObject.toString()
                                )
                                mIabRepository.consumePurchase(pid, month, it)
                                purchaseFoundOrInProgress = true
                            }
                        }
                    }
                }
            }
        }
        return purchaseFoundOrInProgress
    }

    /**
     * Unlike the overload above, this ignores pid and month. It consumes every PURCHASED purchase
     * whose token matches any stored record, under that record's own pid and month, and never
     * adopts unmatched purchases.
     */
    private suspend fun checkIncompletePurchase(): Boolean {
        val purchases = mIabRepository.checkPurchase()
        var purchaseFoundOrInProgress = false
        for (it in purchases) {
            //Only purchase with state PURCHASED is valid purchase
            if (it.purchaseState != Purchase.PurchaseState.PURCHASED) {
                LogUtil.d(TAG, "$it not at purchased state")
                _mPurchaseResult.postValue(NetworkResult.Failure(16, ""))
                purchaseFoundOrInProgress = true
            } else {
                val purchaseToken = it.purchaseToken
                val record = mIabRepository.searchRecordByPurchaseToken(purchaseToken)
                if (!(record == null)) {
                    mIabRepository.consumePurchase(record.pid, record.month, it)
                    purchaseFoundOrInProgress = true
                }
            }
        }
        return purchaseFoundOrInProgress
    }

    fun searchIncompleteOrder() {
        viewModelScope.launch(Dispatchers.Default) {
            // The repository call runs on the Default dispatcher, so the list is delivered with
            // postValue.
            _mIncompleteOrder.postValue(mIabRepository.searchIncompleteOrder())
        }
    }

    fun reportPurchaseOrder(purchaseRecord: PurchaseRecord) {
        viewModelScope.launch(Dispatchers.Default) {
            _reportPurchaseOrder(purchaseRecord)
        }
    }

    /**
     * Expects the record's purchase list to be a JSON object with a "purchases" array and reports
     * only the first entry's purchaseToken. An empty array sends nothing, so no result is posted,
     * and malformed JSON throws inside the launching coroutine.
     */
    private suspend fun _reportPurchaseOrder(purchaseRecord: PurchaseRecord) {
        val jArray = JSONObject(purchaseRecord.purchaseList).getJSONArray("purchases")
        val cnt = jArray.length()
        if (cnt > 0) {
            val jObject = jArray.getJSONObject(0)
            mIabRepository.reportPurchaseResult(
                purchaseRecord.pid,
                purchaseRecord.month,
                jObject.getString("purchaseToken")
            )
        }
    }

    //ViewModel factory
    class IabViewModelFactory(
        private val iabRepository: IabRepository
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // isAssignableFrom also accepts a request for a supertype of IabViewModel, which is
            // why the unchecked cast to T is suppressed; any other class is rejected with an
            // exception.
            if (modelClass.isAssignableFrom(IabViewModel::class.java)) {
                return IabViewModel(iabRepository) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
