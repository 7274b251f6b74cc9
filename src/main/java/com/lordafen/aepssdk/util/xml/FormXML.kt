package com.lordafen.aepssdk.util.xml

/**
 * Builds the RD service's <PidOptions> capture request from its fields (UIDAI RD spec):
 * fCount fingers of type fType, PID format, finger position (posh), timeout in ms, wadh and
 * environment (env, "P" for production).
 */
class FormXML {
    var fCount = "1"
    var fType = "0"
    var format = "0"
    var posh = "UNKNOWN"
    var timeout = "15000"
    var wadh = ""
    var env = "P"

    fun formCaptureRequestXML(): String =
        "<PidOptions ver=\"1.0\"><Opts env=\"${attr(env)}\" fCount=\"${attr(fCount)}\" fType=\"${attr(fType)}\"" +
            " iCount=\"0\" pCount=\"0\" format=\"${attr(format)}\" pidVer=\"2.0\" timeout=\"${attr(timeout)}\"" +
            " wadh=\"${attr(wadh)}\" posh=\"${attr(posh)}\" /></PidOptions>"

    private fun attr(value: String): String =
        value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
}
