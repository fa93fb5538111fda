/*
 * Declares the presenter operations of an SMS-code verification screen: no phone-token auth and no
 * arbitrary URL opening, and binding takes no callback.
 */
package com.alrivik.feature.personal.auth;

import android.webkit.ValueCallback;

import java.util.HashMap;

import mvp.Presenter;

public interface MobileVerifyCodeAuthPresenterContract extends Presenter {
   void authBySmsCode(final String mobile, final String smsCode, final ValueCallback<HashMap<String, Object>> callback);

   void bindMobile(final String token);

   void openPrivacyPolicy();

   void openUserAgreement();

   void sendSmsCode(final String phoneNumber);
}
