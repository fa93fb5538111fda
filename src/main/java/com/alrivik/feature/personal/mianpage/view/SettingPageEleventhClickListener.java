package com.alrivik.feature.personal.mianpage.view;

import android.view.View;

import com.alrivik.feature.personal.mianpage.AccountSafeStats;

public final class SettingPageEleventhClickListener implements View.OnClickListener {
    public final PersonalSettingPageWindow.PersonalSettingViewHolder holder;

    public SettingPageEleventhClickListener(PersonalSettingPageWindow.PersonalSettingViewHolder personalSettingViewHolder) {
        this.holder = personalSettingViewHolder;
    }

    /**
     * The presenter opens the nickname window (not from the guide bubble, no callback). The
     * "name" stat is recorded afterwards.
     */
    public final void onClick(View view) {
        PersonalSettingPageWindow personalSettingPageWindow = this.holder.window;
        PersonalSettingPageWindow.getPresenter(personalSettingPageWindow).updateAvatar(false, null);
        AccountSafeStats.sendContentClick("name");
    }
}
