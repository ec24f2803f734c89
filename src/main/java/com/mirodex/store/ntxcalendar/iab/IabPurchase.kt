/*
 * Mutable purchase record that can be written out as a JSONObject whose keys match its field
 * names.
 */
package com.mirodex.store.ntxcalendar.iab

import org.json.JSONObject

/**
 * The defaults let a record be built from only orderId, packageName, productId and purchaseToken.
 */
data class IabPurchase(var orderId: String, var packageName: String, var productId: String,
                       var purchaseTime: Long = 0L, var purchaseState: Int = -10, var purchaseToken: String,
                       var quantity: Int = 0, var acknowledged: Boolean = false) {
    /**
     * Builds a new object on every call, so later changes to the var fields do not show in an
     * object already returned.
     */
    fun asJsonObject(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("orderId", orderId)
        jsonObject.put("packageName", packageName)
        jsonObject.put("productId", productId)
        jsonObject.put("purchaseTime", purchaseTime)
        jsonObject.put("purchaseState", purchaseState)
        jsonObject.put("purchaseToken", purchaseToken)
        jsonObject.put("quantity", quantity)
        jsonObject.put("acknowledged", acknowledged)

        return jsonObject
    }
}
