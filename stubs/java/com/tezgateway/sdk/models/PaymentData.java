/*
 * Stand-in for the Tez UPI gateway SDK's PaymentData (the UPI app links, QR image and amount
 * label for one payment). The SDK is not served by Maven Central, so this small version was
 * written from the app's calls: new PaymentData(String x 9), handed to TezGateway.startPayment.
 */
package com.tezgateway.sdk.models;

public class PaymentData {

    private final String intentPermit;
    private final String bhimLink;
    private final String phonepeLink;
    private final String paytmLink;
    private final String gpayLink;
    private final String amazonpayLink;
    private final String credLink;
    private final String qrImage;
    private final String amountLabel;

    public PaymentData(String intentPermit, String bhimLink, String phonepeLink, String paytmLink,
                       String gpayLink, String amazonpayLink, String credLink, String qrImage,
                       String amountLabel) {
        this.intentPermit = intentPermit;
        this.bhimLink = bhimLink;
        this.phonepeLink = phonepeLink;
        this.paytmLink = paytmLink;
        this.gpayLink = gpayLink;
        this.amazonpayLink = amazonpayLink;
        this.credLink = credLink;
        this.qrImage = qrImage;
        this.amountLabel = amountLabel;
    }

    /** The first non-empty UPI app link (gpay, phonepe, paytm, bhim, amazonpay, cred), or "". */
    public String firstAppLink() {
        for (String link : new String[]{gpayLink, phonepeLink, paytmLink, bhimLink, amazonpayLink, credLink}) {
            if (link != null && !link.trim().isEmpty()) return link.trim();
        }
        return "";
    }

    @Override
    public String toString() {
        return "PaymentData{amount=" + amountLabel + ", bhim=" + bhimLink + ", phonepe=" + phonepeLink
                + ", paytm=" + paytmLink + ", gpay=" + gpayLink + ", amazonpay=" + amazonpayLink
                + ", cred=" + credLink + ", qr=" + qrImage + ", permit=" + intentPermit + "}";
    }
}
