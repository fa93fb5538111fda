/*
 * Presenter contract for a login page: loading toggles, a message, and a bind result with type and
 * data.
 */
package com.alrivik.feature.personal.login;

import mvp.Presenter;

public interface LoginPageCallback extends Presenter {
    void hideLoading();

    void onBindSuccess(String type, String data);

    void showLoading();

    void showMessage(String message);
}
