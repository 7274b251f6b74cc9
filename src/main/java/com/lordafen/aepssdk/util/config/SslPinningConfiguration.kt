package com.lordafen.aepssdk.util.config

/**
 * The backend host (bare host name, no scheme or path) and the certificate pins
 * ("sha256/<base64>") SslPinningProvider checks it against when checkSslPinning is set.
 */
class SslPinningConfiguration(
    val domain: String,
    val checkSslPinning: Boolean,
    val publicKey: List<String>
)
