/*
 * Wraps a list of PurchaseResult records under the Gson key pJson.
 */
package com.mirodex.store.ntxcalendar.iab

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PurchaseResultList(
    @Expose @SerializedName("pJson")
    private val pJson: List<PurchaseResult>)
