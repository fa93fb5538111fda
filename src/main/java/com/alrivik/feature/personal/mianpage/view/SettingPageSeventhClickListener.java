/*
 * Asks the window's presenter to show the edit-avatar page and records an "account_switch" content
 * click.
 */
package com.alrivik.feature.personal.mianpage.view;

import android.view.View;

import com.alrivik.feature.personal.mianpage.AccountSafeStats;

public final class SettingPageSeventhClickListener implements View.OnClickListener {
    public final PersonalSettingPageWindow.PersonalSettingViewHolder holder;

    public SettingPageSeventhClickListener(PersonalSettingPageWindow.PersonalSettingViewHolder personalSettingViewHolder) {
        this.holder = personalSettingViewHolder;
    }

    public final void onClick(View view) {
        PersonalSettingPageWindow personalSettingPageWindow = this.holder.window;
        // A missing presenter only skips the page call; the stat below is still sent on every
        // click.
        if (PersonalSettingPageWindow.getPresenter(personalSettingPageWindow) != null) {
            PersonalSettingPageWindow.getPresenter(personalSettingPageWindow).showEditAvatarPage();
        }
        AccountSafeStats.sendContentClick("account_switch");
    }
}
