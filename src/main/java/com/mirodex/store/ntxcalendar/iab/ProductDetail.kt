/*
 * Product description serialized to a JSON object, with the price block from OnetimeDetail nested
 * under "onetimeDetail".
 */
package com.mirodex.store.ntxcalendar.iab

import org.json.JSONObject

data class ProductDetail(
    var productId: String,
    var type: String,
    var title: String,
    var name: String,
    var description: String,
    var onetimeDetail: OnetimeDetail){

    fun asJsonObject(): JSONObject {

        val jsonObject = JSONObject()

        jsonObject.put("productId", productId)
        jsonObject.put("type", type)
        jsonObject.put("title", title)
        jsonObject.put("name", name)
        jsonObject.put("description", description)
        // A new nested object is built on each call, so the result reflects the current
        // onetimeDetail values.
        jsonObject.put("onetimeDetail", onetimeDetail.asJsonObject())

        return jsonObject
    }
}
