/*
 * Defines a Purchase table row, one per pid and month, that follows one purchase through product
 * lookup, purchase response, confirmation and server report, with timestamps stored as strings.
 * The purchase token stays null until the store has answered a purchase.
 */
package com.mirodex.store.ntxcalendar.database

import androidx.room.Entity

@Entity(tableName = "Purchase", primaryKeys = ["pid", "month"])
data class PurchaseRecord(
    val pid: Int,
    val month: Int,
    val productId: String,
    val productType: String,
    val productDetail: String,
    val purchaseResponseCode: Int,
    val purchaseToken: String?,
    val purchaseList: String,
    val confirmResponseCode: Int,
    val reportServerResult: Int,
    val reportServerResponse: String,
    val updatedTime: String,
    val createdTime: String,
)
