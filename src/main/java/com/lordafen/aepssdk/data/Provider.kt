package com.lordafen.aepssdk.data

/**
 * The AEPS aggregator the retailer works through. AuthenticateActivity sends it, lower-cased, as
 * the "type" of the 2FA request.
 */
enum class Provider {
    EKO, INSTANTPAY, PAYSPRINT, PAYTM, FINGPAY, LORDAFEN
}
