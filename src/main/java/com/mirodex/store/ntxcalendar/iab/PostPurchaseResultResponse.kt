/*
 * Gson model of a purchase-report response; the annotations bind the "result" and "message" JSON
 * fields.
 */
package com.mirodex.store.ntxcalendar.iab

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PostPurchaseResultResponse(
    @SerializedName("result") @Expose
    val result: Int,
    @SerializedName("message") @Expose
    val message: String)
