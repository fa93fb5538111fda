package com.alrivik.feature.account.phone;

/**
 * Stand-in for the carrier one-tap sign-in SDK's number info: the masked number, the carrier,
 * and the carrier's protocol (name and page).
 */
public class PhoneAuthInfo {
    private final String maskPhoneNum;
    private final String carrier;
    private final String protocolName;
    private final String protocolUrl;

    public PhoneAuthInfo(String maskPhoneNum, String carrier, String protocolName, String protocolUrl) {
        this.maskPhoneNum = maskPhoneNum;
        this.carrier = carrier;
        this.protocolName = protocolName;
        this.protocolUrl = protocolUrl;
    }

    public String getMaskPhoneNum() {
        return maskPhoneNum;
    }

    public String getCarrier() {
        return carrier;
    }

    public String getProtocolName() {
        return protocolName;
    }

    public String getProtocolUrl() {
        return protocolUrl;
    }
}
