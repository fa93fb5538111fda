/*
 * Handles a settings-page click by asking the window's presenter to show the constellation picker.
 * The presenter must already be set, as there is no null check.
 */
package com.alrivik.feature.personal.mianpage.view;

import android.view.View;

public final class SettingPageFirstClickListener implements View.OnClickListener {
    public final PersonalSettingPageWindow.PersonalSettingViewHolder holder;

    public SettingPageFirstClickListener(PersonalSettingPageWindow.PersonalSettingViewHolder personalSettingViewHolder) {
        this.holder = personalSettingViewHolder;
    }

    public final void onClick(View view) {
        PersonalSettingPageWindow.getPresenter(this.holder.window).showConstellationPicker();
    }
}
