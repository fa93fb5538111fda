package com.alrivik.feature.personal.login;

/**
 * Hears the login flow of the personal page (and of the Taobao tiny-app login it starts):
 * login, mobile binding and mobile authorisation results, as {@link PersonalLoginNotifier}
 * passes them on. Every event has an empty default, so an observer overrides the ones it needs.
 */
public interface TaoBaoTinyAppLoginObserver {

    default void onLoginStart() {
    }

    /** Logged in as username; isNewUser for a just registered account. */
    default void onLoginSuccess(String username, boolean isNewUser) {
    }

    default void onLoginSuccess() {
    }

    /** The login flow has ended, whatever its result. */
    default void onLoginComplete() {
    }

    default void onComplete() {
    }

    default void onLoading() {
    }

    /** The tiny-app login gave its token. */
    default void onSuccess(String token, boolean isUser) {
    }

    default void onFailure(String failureInfo) {
    }

    default void onCancel() {
    }

    default void onLoginCancelled() {
    }

    default void onLoginRejected() {
    }

    default void onRetry() {
    }

    default void onPrepare() {
    }

    default void onShow() {
    }

    default void onDismiss() {
    }

    default void onHide() {
    }

    default void onBindMobileStart() {
    }

    default void onBindMobileSuccess() {
    }

    default void onBindMobileFailure() {
    }

    default void onBindMobileCancel() {
    }

    default void onBindSuccess() {
    }

    /** The binding flow has ended, whatever its result. */
    default void onBindComplete() {
    }

    default void onBindPageShow() {
    }

    default void onBindPageClose() {
    }

    /** The account to bind is already bound to another user. */
    default void onBindConflict() {
    }

    default void onMobileAuthSuccess() {
    }

    default void onMobileAuthFailure() {
    }

    default void onMobileAuthCancel() {
    }
}
