/*
 * Opens the device manager through the presenter of the window held by the settings view holder.
 * It does so only when that window has a presenter.
 */
package com.alrivik.feature.personal.mianpage.view;

import android.view.View;

public final class SettingPageEighthClickListener implements View.OnClickListener {
    public final PersonalSettingPageWindow.PersonalSettingViewHolder holder;

    public SettingPageEighthClickListener(PersonalSettingPageWindow.PersonalSettingViewHolder personalSettingViewHolder) {
        this.holder = personalSettingViewHolder;
    }

    public final void onClick(View view) {
        PersonalSettingPageWindow personalSettingPageWindow = this.holder.window;
        // getPresenter is read twice. This check makes a click with no presenter do nothing
        // instead of dereferencing null.
        if (PersonalSettingPageWindow.getPresenter(personalSettingPageWindow) != null) {
            PersonalSettingPageWindow.getPresenter(personalSettingPageWindow).openDeviceManager();
        }
    }
}
