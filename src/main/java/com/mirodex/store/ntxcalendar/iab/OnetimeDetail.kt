/*
 * Price data serialized to JSON with property names as keys.
 */
package com.mirodex.store.ntxcalendar.iab

import org.json.JSONObject

/**
 * priceAmountMicros defaults to 0, but currency code and formatted price must always be passed.
 */
data class OnetimeDetail(
    var priceAmountMicros: Long = 0,
    var priceCurrencyCode : String,
    var formattedPrice: String){

    fun asJsonObject(): JSONObject {

        val jsonObject = JSONObject()

        jsonObject.put("priceAmountMicros", priceAmountMicros)
        jsonObject.put("priceCurrencyCode", priceCurrencyCode)
        jsonObject.put("formattedPrice", formattedPrice)

        return jsonObject
    }
}
