/*
 * Checks at runtime that the configured server presents a pinned public key. pinSsl makes one
 * synchronous HTTPS request with OkHttp and compares the SHA-256 pin of each certificate in the
 * handshake with the configured pins. init stores the context for the lazy singleton and must run
 * before instance is first read.
 */
package com.lordafen.aepssdk.util.security

import android.content.Context
import android.os.StrictMode
import android.util.Log

import com.lordafen.aepssdk.util.config.SslPinningConfiguration

import java.io.IOException

import javax.net.ssl.SSLPeerUnverifiedException

import okhttp3.CertificatePinner
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor

class SslPinningProvider(var context: Context) {
    companion object {
        internal lateinit var context: Context

        @JvmStatic
        val instance: SslPinningProvider by lazy { Holder.INSTANCE }

        fun init(context: Context) {
            SslPinningProvider.context = context
        }
        object Holder {
            val INSTANCE get(): SslPinningProvider =
                try {
                    SslPinningProvider(
                        context
                    )
                } catch (exception: UninitializedPropertyAccessException) {
                    throw IllegalStateException("SslPinningProvider.init must be called before referencing the singleton instance")
                }
        }
    }
    /**
     * Returns true without any network call when checking is disabled; otherwise it returns true
     * only on a matching pin.
     */
    fun pinSsl(configuration: SslPinningConfiguration): Boolean {
        if(configuration.checkSslPinning) {
            // execute() blocks the calling thread, so this allows network access on the main
            // thread, and the permissive policy stays set for that thread afterwards.
            val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
            StrictMode.setThreadPolicy(policy)
            val httpLoggingInterceptor = HttpLoggingInterceptor(logger = HttpLoggingInterceptor.Logger.DEFAULT)
            httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
            val client: OkHttpClient = OkHttpClient.Builder().addInterceptor(httpLoggingInterceptor).build()
            val request: Request = Request.Builder().url("https://${configuration.domain}/ws/mobile/v5/").build()
            try {
                client.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) throw IOException("Unexpected code $response")
                    // The !! throws NullPointerException if the response has no handshake.
                    val certificates = response.handshake!!.peerCertificates
                    // Pinned when any server certificate matches one of the configured key pins
                    for (certificate in certificates) {
                        for(pin in configuration.publicKey) {
                            Log.d("MyTag","SSl = ${CertificatePinner.pin(certificate)}")
                            // CertificatePinner.pin yields "sha256/" plus the Base64 hash of the
                            // public key, so configured pins must use that form.
                            if (pin == CertificatePinner.pin(certificate)) {
                                return true
                            }
                        }
                    }
                    return false
                }
            } catch (e: SSLPeerUnverifiedException) {
                return false
            }
        }
        return true;
    }
 }
