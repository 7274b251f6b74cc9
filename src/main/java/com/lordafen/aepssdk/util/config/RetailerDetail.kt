package com.lordafen.aepssdk.util.config

/** The logged-in retailer: the Aadhaar number shown masked and the API token posted with a capture. */
class RetailerDetail(
    val aadharNumber: String?,
    val apiToken: String?
)
