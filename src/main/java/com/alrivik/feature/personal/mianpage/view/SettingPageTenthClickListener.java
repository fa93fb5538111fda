/*
 * Asks the window's presenter to show the bind-phone page, then records an "avatar" content click.
 * The stat is sent after the presenter call, and the presenter is not null-checked.
 */
package com.alrivik.feature.personal.mianpage.view;

import android.view.View;

import com.alrivik.feature.personal.mianpage.AccountSafeStats;

public final class SettingPageTenthClickListener implements View.OnClickListener {
    public final PersonalSettingPageWindow.PersonalSettingViewHolder holder;

    public SettingPageTenthClickListener(PersonalSettingPageWindow.PersonalSettingViewHolder personalSettingViewHolder) {
        this.holder = personalSettingViewHolder;
    }

    public final void onClick(View view) {
        PersonalSettingPageWindow.getPresenter(this.holder.window).showBindPhone();
        AccountSafeStats.sendContentClick("avatar");
    }
}
