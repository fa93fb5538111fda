package com.alrivik.feature.account.phone;

/**
 * Stand-in for the carrier one-tap sign-in SDK's answer: the (masked) number of the device, its
 * carrier ("CMCC", "CUCC" or "CTCC") and the carrier agreement the user accepts by signing in.
 */
public class PhoneAuthResult {
    private final String phoneNumber;
    private final String operatorType;
    private final String agreementName;
    private final String agreementUrl;

    public PhoneAuthResult(String phoneNumber, String operatorType, String agreementName, String agreementUrl) {
        this.phoneNumber = phoneNumber;
        this.operatorType = operatorType;
        this.agreementName = agreementName;
        this.agreementUrl = agreementUrl;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getOperatorType() {
        return operatorType;
    }

    public String getAgreementName() {
        return agreementName;
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }
}
