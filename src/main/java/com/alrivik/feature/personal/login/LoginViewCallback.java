package com.alrivik.feature.personal.login;

import android.webkit.ValueCallback;

import java.util.List;

import mvp.Presenter;

/**
 * Presenter of the login dialog: the login ways its buttons start and the agreement pages its
 * links open. The ways that take a Boolean ValueCallback deliver whether the login went through.
 */
public interface LoginViewCallback extends Presenter {
    /** Records whether the agreement box is ticked. */
    void setAgreementChecked(boolean checked);

    /** Phone auth came back: the login sheet is shown. */
    void showLoginPage();

    /** Opens the software (user) agreement page. */
    void openSoftwareAgreement();

    /** Opens the privacy policy page. */
    void openPrivacyAgreement();

    /** Opens the operator's agreement page of one-tap phone login. */
    void openOperatorAgreement(String url);

    /** Opens a business agreement from the login config (its name and link). */
    void openBusinessAgreement(String name, String url);

    /** Sends an SMS code to the number. */
    void requestVerifyCode(String phoneNumber);

    /** Logs in with the number and the SMS code typed. */
    void loginWithVerifyCode(String phoneNumber, String verifyCode);

    /** Leaves one-tap login for typing a number; args holds the dialog's position and night flag. */
    void editPhoneNumber(List<Object> args);

    /** One-tap login with the operator's phone auth; the callback hears whether it succeeded. */
    void loginWithPhoneAuth(ValueCallback<Boolean> callback);

    /** Logs in with the app token another app saved; the callback hears whether it was verified. */
    void loginWithQuarkToken(String appToken, String loginFrom, ValueCallback<Boolean> callback);

    void loginWithWeibo();

    void loginWithQQ();

    void loginWithWechat();

    void loginWithTaobao();

    void loginWithDingTalk();

    void loginWithAlipay();
}
