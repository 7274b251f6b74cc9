package com.talbelor.model;

/** The OTP state of the login screen, published through Constant.OTP. */
public class OTPBean {
}
