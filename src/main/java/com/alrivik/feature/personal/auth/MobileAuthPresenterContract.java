/*
 * Declares what a mobile authentication screen asks of its presenter: sending and checking SMS
 * codes, phone-token auth, binding a mobile number and opening pages, with results returned
 * through ValueCallbacks.
 */
package com.alrivik.feature.personal.auth;

import android.webkit.ValueCallback;

import java.util.HashMap;

import org.json.JSONObject;

import mvp.Presenter;

public interface MobileAuthPresenterContract extends Presenter {
   void authByPhoneToken(final ValueCallback<JSONObject> callback);

   void authBySmsCode(final String mobile, final String smsCode, final ValueCallback<HashMap<String, Object>> callback);

   void bindMobile(final String token, final ValueCallback<Boolean> callback);

   void openPrivacyPolicy();

   void openTitledUrl(final String title, final String url);

   void openUrl(final String url);

   void openUserAgreement();

   void sendSmsCode(final String phoneNumber);
}
