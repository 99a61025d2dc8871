/*
 * Builds Retrofit services for the main API and the CMS, and each call creates a new Gson, OkHttp
 * client and Retrofit instance. Every client gets exactly one interceptor: FakeInterceptor when
 * isMock is set, otherwise RestErrorHandler. The two main-API builders differ only in whether Gson
 * writes null fields.
 */
package com.jaltetix.app.network

import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.Modifier
import java.util.concurrent.TimeUnit

object RestClient {

    private var restClient: RestAPI? = null

    private var restPrismicClient: RestPrismicAPI? = null

    // The system property app.api.url (read at each build) points the client elsewhere, e.g. at a
    // local stand-in server; without it the default stays.
    private val currentUrl: String
        get() = System.getProperty("app.api.url") ?: "https://api.eventapp.example"

    /**
     * These flags are read only when a client is built, so changing them affects clients built
     * afterwards, not ones already handed out.
     */
    private var isMock = false
    private var mockFailure = false
    private var mockCode = 200


    fun getRestClient(): RestAPI {
        // Excluding FINAL fields means Kotlin val properties are neither sent nor filled from
        // JSON; only var fields take part.
        val gson = GsonBuilder()
            .setDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'SSS'Z'")
            .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
            .create()

        val httpClient = OkHttpClient.Builder()
        // A read may stall up to 90 seconds before OkHttp fails the call with a timeout.
        httpClient.readTimeout(90, TimeUnit.SECONDS)
        httpClient.addInterceptor(if(isMock) FakeInterceptor(mockFailure,mockCode) else RestErrorHandler())

        val client = httpClient.build()

        val retro = Retrofit.Builder()
            .baseUrl(currentUrl)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(client)
            .build()
        // The field is overwritten on each call and the new instance returned, so callers get a
        // fresh client every time.
        restClient = retro.create(RestAPI::class.java)

        return restClient as RestAPI
    }

    fun getRestClientPrismic(): RestPrismicAPI {
        // Uses Gson's default exclusions, so unlike the main client it serializes final fields;
        // its read timeout is 30 seconds.
        val gson = GsonBuilder().setDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'SSS'Z'").create()

        val httpClient = OkHttpClient.Builder()
        httpClient.readTimeout(30, TimeUnit.SECONDS)
        httpClient.addInterceptor( if(isMock) FakeInterceptor(mockFailure,mockCode) else RestErrorHandler())

        val client = httpClient.build()
        // The CMS base URL ignores currentUrl; the system property app.cms.url overrides it.
        val retro = Retrofit.Builder()
            .baseUrl(System.getProperty("app.cms.url") ?: "https://cms.eventapp.example/")
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(client)
            .build()
        restPrismicClient = retro.create(RestPrismicAPI::class.java)
        return restPrismicClient as RestPrismicAPI
    }


    fun getRestClientSerializeNulls(): RestAPI {
        // serializeNulls makes null properties appear as JSON null instead of being dropped; for
        // example, a UserProfile with sex null sends "sex": null.
        val gson = GsonBuilder()
            .setDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'SSS'Z'")
            .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
            .serializeNulls()
            .create()

        val httpClient = OkHttpClient.Builder()
        httpClient.readTimeout(90, TimeUnit.SECONDS)
        httpClient.addInterceptor( if(isMock) FakeInterceptor(mockFailure,mockCode) else RestErrorHandler())

        val client = httpClient.build()

        val retro = Retrofit.Builder()
            .baseUrl(currentUrl)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(client)
            .build()
        restClient = retro.create(RestAPI::class.java)

        return restClient as RestAPI
    }
}
