/*
 * View contract with one method that receives an SMS error message string.
 */
package com.alrivik.feature.personal.login;

import locator.BaseView;

public interface SmsErrorCallback extends BaseView {
    void showSmsError(String message);
}
