package com.alrivik.feature.personal.login;

import mvp.Presenter;

/**
 * Presenter callbacks for the login options screen: loading state and starting a third-party or
 * phone login.
 */
public interface LoginOptionsCallback extends Presenter {
    void showLoadingView();

    void hideLoadingView();

    void onThirdPartyLogin(String type, String data);

    void onPhoneLogin(String phone);

    /** Opens the software (user) agreement page. */
    void openSoftwareAgreement();

    /** Opens the privacy policy page. */
    void openPrivacyAgreement();
}
