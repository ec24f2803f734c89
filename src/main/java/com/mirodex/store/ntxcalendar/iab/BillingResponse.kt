/*
 * Sealed result type for billing callbacks: each subclass passes its fixed RESPONSE_TYPE constant
 * to the base constructor, so a receiver can branch on either the type value or the subclass
 * itself.
 */
package com.mirodex.store.ntxcalendar.iab

sealed class BillingResponse(type: Int) {
    val type: Int

    init {
        this.type = type
    }

    data class ProductDetail(val productId: String,
                             val productType: String,
                             val productDetailJson: String
    ): BillingResponse(RESPONSE_TYPE_PRODUCT_DETAIL)

    data class PurchaseResponse(val responseCode: Int, val purchaseToken:String, val purchaseList: String): BillingResponse(RESPONSE_TYPE_PURCHASE)

    data class ConsumeResponse(val responseCode: Int, val purchaseToken:String): BillingResponse(RESPONSE_TYPE_CONSUME)
}
