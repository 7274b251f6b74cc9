/*
 * Checks that SplitXML reads a device's PidData capture the same in its pretty-printed form and in
 * the one-line raw form that formatRawXml makes. Broken XML yields no capture.
 */
package com.lordafen.aepssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.lordafen.aepssdk.data.CaptureResponse;
import com.lordafen.aepssdk.util.xml.SplitXML;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplitXMLTest {

    /**
     * A device's pretty-printed PidData reads as its Resp, Skey, Hmac and Data (nested DeviceInfo
     * params aside); the raw form posted is one line that reads the same. Broken XML is no capture.
     */
    @Test
    public void readsPrettyPrintedCaptureAndPostsItOnOneLine() {
        String pid = "<?xml version=\"1.0\"?>\n<PidData>\n  <Resp errCode=\"0\" errInfo=\"Success\" fCount=\"1\"/>\n"
                + "  <DeviceInfo dpId=\"MANTRA.MSIPL\" rdsId=\"RENESAS.001\" rdsVer=\"1.0.4\" dc=\"d1\" mi=\"MFS100\" mc=\"c1\">\n"
                + "    <additional_info>\n      <Param name=\"srno\" value=\"123\"/>\n    </additional_info>\n  </DeviceInfo>\n"
                + "  <Skey ci=\"20250929\">a b+c=</Skey>\n  <Hmac>h/m=</Hmac>\n  <Data type=\"X\">d+a/t=</Data>\n</PidData>\n";
        String raw = SplitXML.formatRawXml(pid);
        // The raw form posted has no line breaks.
        assertFalse(raw.contains("\n"));
        for (String xml : new String[]{pid, raw}) {
            CaptureResponse capture = new SplitXML().splitCaptureResponse(xml);
            // errInfo, Skey, Hmac and Data come back with their spaces and the characters +, / and
            // = unchanged, joined here by bars.
            assertEquals("Success|a b+c=|h/m=|d+a/t=", capture.getErrInfo() + "|" + capture.getSessionKey() + "|"
                    + capture.getHmac() + "|" + capture.getPiddata());
            // The mi attribute is taken from DeviceInfo, even though that element holds nested
            // additional_info params.
            assertEquals("MFS100", new SplitXML().splitDeviceInfo(xml).getMi());
        }
        // Truncated XML gives null rather than a partial capture.
        assertNull(new SplitXML().splitCaptureResponse("<PidData><Resp errCode=\"0\"/><Skey>"));
    }
}
