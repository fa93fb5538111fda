package com.alrivik.feature.personal.login;

import android.app.Activity;
import android.view.View;

import locator.BaseView;

/**
 * View exposing its activity, the third-party login buttons and the get and retrieve code buttons.
 */
public interface ThirdPartyLoginView extends BaseView {
    Activity getActivity();

    View getAliPayBtn();

    View getGetIdcodeBtn();

    View getQQBtn();

    View getRetrieveIdcodeBtn();

    View getTaoBaoBtn();

    View getWeiboBtn();

    View getWeixinBtn();

    /** The SMS code went out to the number: the view moves on to the code step. */
    void onVerifyCodeSent(String phoneNumber);
}
