/*
 * Asks the window's presenter to show the login page, then records an "account_other" content
 * click. The presenter must be set, as it is not null-checked.
 */
package com.alrivik.feature.personal.mianpage.view;

import android.view.View;

import com.alrivik.feature.personal.mianpage.AccountSafeStats;

public final class SettingPageSecondClickListener implements View.OnClickListener {
    public final PersonalSettingPageWindow.PersonalSettingViewHolder holder;

    public SettingPageSecondClickListener(PersonalSettingPageWindow.PersonalSettingViewHolder personalSettingViewHolder) {
        this.holder = personalSettingViewHolder;
    }

    public final void onClick(View view) {
        PersonalSettingPageWindow.getPresenter(this.holder.window).showLoginPage();
        AccountSafeStats.sendContentClick("account_other");
    }
}
