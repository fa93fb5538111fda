/*
 * Lets the presenter tell the view an SMS code was sent.
 */
package com.alrivik.feature.personal.auth;

import locator.BaseView;

public interface MobileVerifyCodeAuthView extends BaseView {
   void onSmsCodeSent(final String phoneNumber);
}
