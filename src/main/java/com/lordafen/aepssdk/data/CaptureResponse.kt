package com.lordafen.aepssdk.data

/**
 * A parsed <PidData> capture: the <Resp> error text, the session key (<Skey>), <Hmac> and the
 * encrypted PID block (<Data>). raw is the whole PidData XML as it is posted to the server.
 */
class CaptureResponse(
    val errInfo: String,
    val sessionKey: String?,
    val hmac: String?,
    val piddata: String?
) {
    var raw: String? = null
}
