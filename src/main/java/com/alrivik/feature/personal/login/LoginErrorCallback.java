/*
 * View contract with one method that receives a login error message string.
 */
package com.alrivik.feature.personal.login;

import locator.BaseView;

public interface LoginErrorCallback extends BaseView {
    void showErrorMessage(String message);
}
