/*
 * Provides one shared Retrofit ApiService for the process. It uses OkHttp with request logging,
 * RxJava2 call adapters and Gson for JSON conversion. initialize must be called before
 * getInstance, which otherwise throws on the null instance.
 */
package com.mirodex.store.ntxcalendar.background.datalayer.repository

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import com.mirodex.store.ntxcalendar.rest.ApiService
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class NetworkRepository {
    private var mAS: ApiService? = null

    companion object {
        private var mInstance: NetworkRepository? = null
        fun initialize() {
            if (mInstance == null) {
                mInstance = NetworkRepository()
            }
        }

        fun getInstance(): NetworkRepository {
            return mInstance!!
        }
    }

    fun getApiService(): ApiService {
        // Built on the first call and reused afterwards. BASIC logging records request lines and
        // response codes and sizes, without headers or bodies.
        if (mAS == null) {
            val interceptor = HttpLoggingInterceptor()
            interceptor.level = HttpLoggingInterceptor.Level.BASIC
            val client = OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build()

            val retrofit = Retrofit.Builder()
                .baseUrl(com.mirodex.store.ntxcalendar.Constant.SERVER_BASE_URL)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
            mAS = retrofit.create(ApiService::class.java)
        }
        return mAS!!
    }
}
