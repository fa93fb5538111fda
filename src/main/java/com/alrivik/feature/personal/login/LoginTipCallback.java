/*
 * View contract with one method that receives a third-party login tip string.
 */
package com.alrivik.feature.personal.login;

import locator.BaseView;

public interface LoginTipCallback extends BaseView {
    void showThirdPartyTip(String tip);
}
