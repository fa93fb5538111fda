/*
 * Stand-in for the carrier one-tap phone sign-in SDK (number pre-fetch and phone token). No such
 * SDK is in this build, so one-tap sign-in is never available: every request fails with
 * "unavailable", and callers fall back to entering the number and an SMS code.
 */
package com.alrivik.feature.account.phone;

public interface PhoneAuthCallback {
    void onPhoneNumber(String number, String vendor, String protocol, String url);

    void onFail(String msg);
}
