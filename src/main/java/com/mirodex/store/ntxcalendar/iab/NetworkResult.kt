/*
 * Outcome of a network call; Loading and Failure extend NetworkResult<Nothing>, so covariance lets
 * them stand for any result type.
 */
package com.mirodex.store.ntxcalendar.iab

sealed class NetworkResult<out T> {
    data class Success<out T>(val data: T ) : NetworkResult<T>()
    data class Loading(val loading: Boolean) : NetworkResult<Nothing>()
    data class Failure(val errorCode: Int, val errorMessage: String) : NetworkResult<Nothing>()
}
