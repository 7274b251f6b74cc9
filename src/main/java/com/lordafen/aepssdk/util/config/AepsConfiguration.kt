package com.lordafen.aepssdk.util.config

import com.lordafen.aepssdk.data.Provider

/** What the host app hands the SDK: the retailer, the AEPS provider and the backend host. */
class AepsConfiguration(
    val retailerDetail: RetailerDetail? = null,
    val provider: Provider? = null,
    val sslPinningConfiguration: SslPinningConfiguration? = null
)
