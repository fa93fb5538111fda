/*
 * Handles a settings-page click by asking the window's presenter to show the logout dialog. The
 * presenter must be set before any click.
 */
package com.alrivik.feature.personal.mianpage.view;

import android.view.View;

public final class SettingPageThirdClickListener implements View.OnClickListener {
    public final PersonalSettingPageWindow.PersonalSettingViewHolder holder;

    public SettingPageThirdClickListener(PersonalSettingPageWindow.PersonalSettingViewHolder personalSettingViewHolder) {
        this.holder = personalSettingViewHolder;
    }

    public final void onClick(View view) {
        PersonalSettingPageWindow.getPresenter(this.holder.window).showLogoutDialog();
    }
}
