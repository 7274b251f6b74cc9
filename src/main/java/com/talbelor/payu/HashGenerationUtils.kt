package com.talbelor.payu

import java.security.MessageDigest
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * PayU hashes made on the device, as PayU's Checkout Pro sample does: SHA-512 of the hash string
 * followed by the salt, or, when a key is given (the lookup_api_hash), HMAC-SHA1 of the hash
 * string with that key. Lower-case hex; null when the hash string is null.
 */
object HashGenerationUtils {

    fun generateHashFromSDK(hashData: String?, salt: String, key: String? = null): String? {
        if (hashData == null) return null
        return if (key.isNullOrEmpty()) sha512(hashData + salt) else hmacSha1(hashData, key)
    }

    private fun sha512(text: String): String {
        val digest = MessageDigest.getInstance("SHA-512").digest(text.toByteArray(Charsets.UTF_8))
        return toHex(digest)
    }

    private fun hmacSha1(text: String, key: String): String {
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(SecretKeySpec(key.toByteArray(Charsets.UTF_8), "HmacSHA1"))
        return toHex(mac.doFinal(text.toByteArray(Charsets.UTF_8)))
    }

    private fun toHex(bytes: ByteArray): String {
        val sb = StringBuilder()
        for (b in bytes) sb.append(String.format("%02x", b))
        return sb.toString()
    }
}
