/*
 * Declares the Retrofit endpoints that return the latest firmware metadata and image for three
 * hardware platforms, plus a factory that builds the client. Metadata replies are parsed by Gson
 * into FirmwareInfo. Download calls return the raw Response, so the caller checks the status code
 * and reads the body stream itself. Every call is an RxJava 2 Observable, and no request is sent
 * until it is subscribed.
 */
package com.seldaria.core.firmware.cloud.service

import com.seldaria.core.firmware.model.FirmwareInfo
import io.reactivex.Observable
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Streaming
import java.util.concurrent.TimeUnit

interface FirmwareApiService {

    @GET("updates/mk1/latest")
    fun mk1Latest(): Observable<FirmwareInfo>

    @GET("updates/mk2/latest")
    fun mk2Latest(): Observable<FirmwareInfo>

    @GET("updates/bsom/latest")
    fun bsomLatest(): Observable<FirmwareInfo>

    @GET("updates/mk1/latest/download")
    @Streaming
    fun mk1DownloadImage(): Observable<Response<ResponseBody>>

    @GET("updates/mk2/latest/download")
    @Streaming
    fun mk2DownloadImage(): Observable<Response<ResponseBody>>

    @GET("updates/bsom/latest/download")
    @Streaming
    fun bsomDownloadImage(): Observable<Response<ResponseBody>>

    object BaseUrls {
        const val LOCAL_HOST = "http://localhost:3000"
        const val PRODUCTION = "https://firmware.devices.example/"
    }

    companion object Factory {
        /**
         * Only the connect timeout is set here, to 30 seconds; read and write timeouts keep
         * OkHttp's defaults.
         */
        fun create(baseUrl: String): FirmwareApiService {
            val client = OkHttpClient.Builder().apply {
                connectTimeout(30, TimeUnit.SECONDS)
            }.build()

            return Retrofit.Builder().apply {
                addConverterFactory(GsonConverterFactory.create())
                addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                client(client)
                baseUrl(baseUrl)
            }.build()
                .create(FirmwareApiService::class.java)
        }

        fun create(): FirmwareApiService = create(BaseUrls.PRODUCTION)
    }
}
