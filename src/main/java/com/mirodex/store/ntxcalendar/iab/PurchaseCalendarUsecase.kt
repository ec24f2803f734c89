/*
 * Looks up a product's price for a pid and month and reports the outcome as a cold Flow. The Flow
 * emits Loading first, then one Success or one Failure(-1, "Fail") based on the repository
 * response.
 */
package com.mirodex.store.ntxcalendar.iab

import android.app.Activity

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class PurchaseCalendarUsecase(private val mRepository: IabRepository) {
    fun execute(
        activity: Activity,
        pid: Int,
        month: Int
    ): Flow<NetworkResult<String>> =
        flow {
            // Loading(true) goes out before the repository call, so collectors can show progress
            // while getProductPrice suspends.
            emit(NetworkResult.Loading(true))
            val response = mRepository.getProductPrice(pid, month)//requests response
            if (response.isSuccessful == true && response.body() != null) {
                // Success needs four things: an HTTP success, a non-null body, result equal to 1
                // and non-null data. Every other path emits the same Failure.
                if (response.body()!!.result == 1) {
                    val data = response.body()!!.data
                    if (data != null) {
                        val theBook: PriceData = data[0]
                        val priceID = theBook.priceId
                        val price = theBook.price
                        emit(NetworkResult.Success("Success"))
                    } else {
                        emit(NetworkResult.Failure(-1, "Fail"))
                    }
                } else {
                    emit(NetworkResult.Failure(-1, "Fail"))
                }
            } else {
                emit(NetworkResult.Failure(-1, "Fail"))
            }
        }
}
