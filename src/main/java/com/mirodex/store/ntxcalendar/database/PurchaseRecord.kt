/*
 * Defines a Purchase table row that follows one purchase through product lookup, purchase
 * response, confirmation and server report, with timestamps stored as strings.
 */
package com.mirodex.store.ntxcalendar.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "Purchase")
data class PurchaseRecord(
    @PrimaryKey(autoGenerate = true)
    val pid: Int,
    val month: Int,
    val productId: String,
    val productType: String,
    val productDetail: String,
    val purchaseResponseCode: Int,
    val purchaseToken: String,
    val purchaseList: String,
    val confirmResponseCode: Int,
    val reportServerResult: Int,
    val reportServerResponse: String,
    val updatedTime: String,
    val createdTime: String,
)
