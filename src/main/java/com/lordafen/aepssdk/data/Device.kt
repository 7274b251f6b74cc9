package com.lordafen.aepssdk.data

/**
 * One fingerprint scanner from the device.json asset. device_name must equal one of the
 * aeps_scanner_* strings for AuthenticateActivity to know its RD service.
 */
data class Device(val device_name: String)
