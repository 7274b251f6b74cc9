package com.lordafen.aepssdk.util.xml

import android.util.Xml
import com.lordafen.aepssdk.data.CaptureResponse
import com.lordafen.aepssdk.data.DeviceInfo
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException
import java.io.StringReader

/**
 * Reads the XML answers of the RD service (UIDAI RD spec): <RDService> from the INFO call,
 * <DeviceInfo>, and the <PidData> of a capture. Each method returns null when the XML can't be
 * parsed or lacks its element.
 */
class SplitXML {

    /** The attributes of <RDService> (status, info). */
    fun splitRDServiceInfo(xml: String): Map<String, String>? =
        read(xml)?.get("RDService")?.attributes

    fun splitDeviceInfo(xml: String?): DeviceInfo? {
        val element = read(xml)?.get("DeviceInfo") ?: return null
        val a = element.attributes
        return DeviceInfo(a["dpId"], a["rdsId"], a["rdsVer"], a["dc"], a["mi"], a["mc"])
    }

    /** <Resp errInfo>, and the texts of <Skey>, <Hmac> and <Data>. */
    fun splitCaptureResponse(xml: String?): CaptureResponse? {
        val elements = read(xml) ?: return null
        if (elements["PidData"] == null) return null
        return CaptureResponse(
            elements["Resp"]?.attributes?.get("errInfo") ?: "",
            elements["Skey"]?.text?.toString(),
            elements["Hmac"]?.text?.toString(),
            elements["Data"]?.text?.toString()
        )
    }

    private class Element(val attributes: Map<String, String>) {
        val text = StringBuilder()
    }

    /** The first element of each name, with its attributes and its own text. */
    private fun read(xml: String?): Map<String, Element>? {
        if (xml.isNullOrBlank()) return null
        val elements = HashMap<String, Element>()
        val open = ArrayList<Element?>()
        try {
            val parser = Xml.newPullParser()
            parser.setInput(StringReader(xml))
            var event = parser.eventType
            while (event != XmlPullParser.END_DOCUMENT) {
                when (event) {
                    XmlPullParser.START_TAG -> {
                        var element: Element? = null
                        if (!elements.containsKey(parser.name)) {
                            val attributes = HashMap<String, String>()
                            for (i in 0 until parser.attributeCount) {
                                attributes[parser.getAttributeName(i)] = parser.getAttributeValue(i)
                            }
                            element = Element(attributes)
                            elements[parser.name] = element
                        }
                        open.add(element)
                    }
                    XmlPullParser.TEXT -> open.lastOrNull()?.text?.append(parser.text)
                    XmlPullParser.END_TAG -> open.removeAt(open.size - 1)
                }
                event = parser.next()
            }
        } catch (e: XmlPullParserException) {
            return null
        } catch (e: IOException) {
            return null
        }
        // The pull parser ends a cut-off document without an error: elements left open mean so.
        return if (open.isEmpty()) elements else null
    }

    companion object {
        /** The PidData XML on one line: surrounding blanks and the blanks between tags dropped. */
        @JvmStatic
        fun formatRawXml(xml: String?): String =
            xml.orEmpty().trim().replace(Regex(">\\s+<"), "><")
    }
}
