/*
 * Gson model mapping the capitalized JSON keys "PriceID" and "Price" to priceId and an integer
 * price.
 */
package com.mirodex.store.ntxcalendar.iab

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PriceData(
    @SerializedName("PriceID") @Expose
    val priceId: String,
    @SerializedName("Price") @Expose
    val price: Int
)
