/*
 * Retrofit service for the store server with two calls, a price-ID lookup and a post of purchase
 * results. Both are suspend functions that take the caller's Authorization header.
 */
package com.mirodex.store.ntxcalendar.iab

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface IabNetworkApi {

    /**
     * Returns a Response so callers can see the HTTP status; body() is null when the call is not
     * successful.
     */
    @GET("Shop/PriceID")
    suspend fun getPriceId(@Header("Authorization") authToken: String,
                           @Query("pid") pid: Int,
                           @Query("month") month: Int): Response<GetPriceResponse>

    @POST("Shop/SuccessOrder")
    suspend fun postPurchaseResult(@Header("Authorization") authToken: String,
                                   @Body body:PurchaseResultList): Response<PostPurchaseResultResponse>

}
