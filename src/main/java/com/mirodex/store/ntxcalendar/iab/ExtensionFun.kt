/*
 * Extension that collects each purchase's raw JSON into one object holding a purchases array and a
 * single token.
 */
package com.mirodex.store.ntxcalendar.iab

import com.android.billingclient.api.Purchase
import org.json.JSONArray
import org.json.JSONObject

fun List<Purchase>.purchaseListToJson(): JSONObject {
    val result = JSONObject()
    val purchaseArray = JSONArray()
    var purchaseToken = ""
    this.forEach {
        val aPurchase = JSONObject(it.originalJson)
        purchaseArray.put(aPurchase)
        // Only the first purchase's token is kept. An empty list gives an empty array and an empty
        // token, and getString throws if the key is missing.
        if (purchaseToken.isEmpty())
            purchaseToken = aPurchase.getString("purchaseToken")
    }
    result.put("purchases", purchaseArray)
    result.put("token", purchaseToken)

    return result
}
