/*
 * Asks the window's presenter to refresh user info and records a "quit" content click.
 */
package com.alrivik.feature.personal.mianpage.view;

import android.view.View;

import com.alrivik.feature.personal.mianpage.AccountSafeStats;

public final class SettingPageSixthClickListener implements View.OnClickListener {
    public final PersonalSettingPageWindow.PersonalSettingViewHolder holder;

    public SettingPageSixthClickListener(PersonalSettingPageWindow.PersonalSettingViewHolder personalSettingViewHolder) {
        this.holder = personalSettingViewHolder;
    }

    public final void onClick(View view) {
        PersonalSettingPageWindow personalSettingPageWindow = this.holder.window;
        // A null presenter skips only the refresh. The "quit" stat below is sent whether or not a
        // presenter exists.
        if (PersonalSettingPageWindow.getPresenter(personalSettingPageWindow) != null) {
            PersonalSettingPageWindow.getPresenter(personalSettingPageWindow).refreshUserInfo();
        }
        AccountSafeStats.sendContentClick("quit");
    }
}
