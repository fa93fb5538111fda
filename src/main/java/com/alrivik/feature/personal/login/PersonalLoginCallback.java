/*
 * Presenter contract for the personal login flow: errors with code and message, SMS code requests,
 * captcha refresh, loading, bind dialog and agreement error.
 */
package com.alrivik.feature.personal.login;

import mvp.Presenter;

public interface PersonalLoginCallback extends Presenter {
    void showLoginError(String errorCode, String errorMessage);

    void showCodeLoginPage();

    void onLoginStart();

    void dismissLoading();

    void showBindDialog(String title, String message);

    void requestSmsCode(String phoneNumber);

    void showAgreementError(String message);

    void refreshCaptcha();
}
