/*
 * Writes Purchase rows stage by stage. insert starts the row of a pid and month, in place of any
 * earlier one. Each update method then fills one stage's columns and refreshes
 * updatedTime. Lookups match by pid and month, by purchase token, or by an unfinished report.
 */
package com.mirodex.store.ntxcalendar.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface PurchaseRecordDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(record: PurchaseRecord)

    /**
     * Both updatedTime and createdTime receive the same currentTime value.
     */
    @Query("INSERT INTO Purchase(pid, month, updatedTime, createdTime) VALUES(:pid, :month, :currentTime, :currentTime)")
    fun insertRecord(pid: Int, month: Int, currentTime: String)

    /**
     * Every update matches on both pid and month, so a pid paired with a different month changes
     * nothing.
     */
    @Query("UPDATE Purchase SET productId = :productId, productType = :productType, productDetail = :detail, updatedTime = :updateTime WHERE pid = :pid AND month = :month")
    fun updateProductDetail(pid: Int, month: Int, productId: String, productType: String, detail: String, updateTime: String)

    @Query("UPDATE Purchase SET purchaseResponseCode = :responseCode, purchaseToken = :token, purchaseList = :purchases, updatedTime = :updateTime WHERE pid = :pid AND month = :month")
    fun updatePurchaseResponse(pid: Int, month: Int, responseCode: Int, token: String, purchases: String, updateTime: String)

    @Query("UPDATE Purchase SET confirmResponseCode = :responseCode, updatedTime = :updateTime WHERE pid = :pid AND month = :month")
    fun updateConsumeResponse(pid: Int, month: Int, responseCode: Int, updateTime: String)

    @Query("UPDATE Purchase SET reportServerResult = :reportResult, reportServerResponse = :response, updatedTime = :updateTime WHERE pid = :pid AND month = :month")
    fun updateReportResult(pid: Int, month: Int, reportResult: Int, response: String, updateTime: String)

    @Query("SELECT * FROM Purchase WHERE pid = :pid AND month = :month")
    fun searchRecord(pid: Int, month: Int): PurchaseRecord

    @Query("SELECT * FROM Purchase WHERE purchaseToken = :token")
    fun searchRecord(token: String): PurchaseRecord

    /**
     * A row counts as incomplete when it has a token and its reportServerResult is neither 200 nor
     * 201; under SQL comparison rules a NULL result satisfies neither test, so such a row is left
     * out.
     */
    @Query("SELECT * FROM Purchase WHERE purchaseToken IS NOT NULL AND reportServerResult <> 200 AND reportServerResult <> 201")
    fun searchIncompleteRecord(): List<PurchaseRecord>

    /**
     * Removes every row, since no condition is given.
     */
    @Query("DELETE FROM Purchase")
    fun deleteAll()
}
