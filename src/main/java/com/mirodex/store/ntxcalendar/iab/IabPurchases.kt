/*
 * Wraps purchases in one JSON object under a "purchases" array, keeping list order.
 */
package com.mirodex.store.ntxcalendar.iab

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

data class IabPurchases(
    var purchaseList: ArrayList<IabPurchase>){

    fun asJsonObject(): JSONObject {

        val jsonObject = JSONObject()
        val jsonArray = JSONArray()

        for (iabPurchase in purchaseList) {
            jsonArray.put(iabPurchase.asJsonObject())
        }

        // An empty list still yields an empty "purchases" array, never a missing key.
        jsonObject.put("purchases", jsonArray)

        return jsonObject
    }
}
