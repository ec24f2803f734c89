/*
 * Holds one purchase record, and Gson maps each field to and from the JSON key named in its
 * SerializedName.
 */
package com.mirodex.store.ntxcalendar.iab

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property is private, so outside code sets and reads these values through Gson rather than
 * through property access. Month is the only var.
 */
data class PurchaseResult(
    @Expose @SerializedName("pid")
    private val pid: Int,

    @Expose @SerializedName("month")
    private var month: Int,

    @Expose @SerializedName("from")
    private val from: String,

    @Expose @SerializedName("payment")
    private val payment: String,

    @Expose @SerializedName("tradeno")
    private val tradeNo: String,

    @Expose @SerializedName("token")
    private val purchaseToken: String,

    @Expose @SerializedName("tradeTime")
    private val tradeTime: String,

    @Expose @SerializedName("payamount")
    private val payAmount: Int,

    @Expose @SerializedName("currency")
    private val currency: String,

    @Expose @SerializedName("PriceID")
    private val priceId: String
)
