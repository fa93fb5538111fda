package com.alrivik.feature.personal.mianpage;

import android.webkit.ValueCallback;

import com.uc.base.account.service.account.login.ThirdParyBean;

import java.util.Map;

import mvp.Presenter;

public interface PersonalAccountView<T extends PersonalPageView> extends Presenter {
    Map<String, String> getStatParams();

    void hideLoading();

    void onLogout();

    void onThirdPartyLogin(ThirdParyBean thirdParyBean);

    void pickAvatarImage(ValueCallback valueCallback);

    void refreshUserInfo();

    void setLiveAnchorEnabled(boolean z);

    void setLoading(boolean z);

    void setLoginEnabled(boolean z);

    void showAccountAppeal();

    void showBindPhone();

    void showConstellationPicker();

    void openDeviceManager();

    void showEditAvatarPage();

    void showLoginPage();

    void showLogoutDialog();

    void updateAvatar(boolean z, ValueCallback valueCallback);
}
