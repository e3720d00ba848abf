/*
 * Holds the app's one Retrofit client: an OkHttp client with RetryInterceptor and fixed timeouts,
 * wrapped with Gson conversion. apiService is built once, when the object is first used, and Java
 * callers reach it as a field or through getApiService().
 */
package com.vellanix.network

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The one Retrofit instance. The base URL comes from the system property vellanix.api.base_url.
 */
object RetrofitClient {

    /**
     * Without the property the calls go to the local loopback; Retrofit requires the base URL to
     * end with a slash.
     */
    private val BASE_URL: String = System.getProperty("vellanix.api.base_url") ?: "http://127.0.0.1:8080/"

    /**
     * Connects time out after 15 seconds, and reads and writes after 30.
     */
    private val client: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(RetryInterceptor())
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build()

    @JvmField
    val apiService: ApiService = Retrofit.Builder()
        .baseUrl(BASE_URL)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)

    @JvmStatic
    fun getApiService(): ApiService = apiService
}
