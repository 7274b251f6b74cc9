package com.talbelor.model;

/** The KYC steps of the login reply's "kyc" object: Aadhaar, PAN and bank account. */
public class KycBean {
    public Step Aadhaarverify = new Step();
    public Step Pancardverify = new Step();
    public Step Bankacverify = new Step();

    /** One KYC step: whether it applies, whether it passed, and its saved values. */
    public static class Step {
        public boolean Verify;
        public boolean Isverified;
        public String Value;
        public String Number;
        public String Ifsc;
    }
}
