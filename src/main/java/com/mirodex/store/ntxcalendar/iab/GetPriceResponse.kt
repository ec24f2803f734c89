/*
 * Gson model of the price lookup reply. data is nullable, so a reply may omit it and callers must
 * check it.
 */
package com.mirodex.store.ntxcalendar.iab

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GetPriceResponse(
    @SerializedName("result") @Expose val result: Int,
    @SerializedName("message") @Expose val message: String,
    @SerializedName("data") @Expose val data: List<PriceData>?
)
