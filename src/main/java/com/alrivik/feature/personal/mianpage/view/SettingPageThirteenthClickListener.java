/*
 * Handles the phone entry on the settings page. It records a "phone_number" content click, then
 * asks the presenter to start third-party login with ThirdParyBean.PHONE.
 */
package com.alrivik.feature.personal.mianpage.view;

import android.view.View;

import com.uc.base.account.service.account.login.ThirdParyBean;
import com.alrivik.feature.personal.mianpage.AccountSafeStats;

public final class SettingPageThirteenthClickListener implements View.OnClickListener {
    public final PersonalSettingPageWindow.PersonalSettingViewHolder holder;

    public SettingPageThirteenthClickListener(PersonalSettingPageWindow.PersonalSettingViewHolder personalSettingViewHolder) {
        this.holder = personalSettingViewHolder;
    }

    public final void onClick(View view) {
        PersonalSettingPageWindow.PersonalSettingViewHolder personalSettingViewHolder = this.holder;
        // The stat is sent before the presenter is touched, so it is recorded even if the login
        // call below throws.
        AccountSafeStats.sendContentClick("phone_number");
        PersonalSettingPageWindow.getPresenter(personalSettingViewHolder.window).onThirdPartyLogin(ThirdParyBean.PHONE);
    }
}
