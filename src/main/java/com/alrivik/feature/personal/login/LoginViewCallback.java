package com.alrivik.feature.personal.login;

import android.webkit.ValueCallback;

import java.util.List;

import mvp.Presenter;

/**
 * Presenter for the login view. checkLoginAllowed and verifyAccount deliver their answer through a
 * Boolean ValueCallback instead of returning it, and the other methods drive prompts, loading and
 * login flow.
 */
public interface LoginViewCallback extends Presenter {
    void showBindingPrompt(String title, String message);

    void showCooldownPopup();

    void showAgreementPopup();

    void setAgreementChecked(boolean checked);

    void showLoginPage();

    void showLoading();

    void hideLoading();

    void checkLoginAllowed(ValueCallback<Boolean> callback);

    void showQuarkLogin();

    void hideQuarkLogin();

    void onThirdPartyLogin(String type, String data);

    void showToastMessage(String message);

    void showLoginFailed();

    void onPhoneLogin(String phone);

    void finishLogin();

    void showAccountList(List<Object> accounts);

    void verifyAccount(String account, String code, ValueCallback<Boolean> callback);

    /** Opens the software (user) agreement page. */
    void openSoftwareAgreement();

    /** Opens the privacy policy page. */
    void openPrivacyAgreement();
}
