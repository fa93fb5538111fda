package com.alrivik.feature.personal.mianpage.view;

import android.view.View;

import com.alrivik.feature.personal.mianpage.AccountSafeStats;

public final class SettingPageEleventhClickListener implements View.OnClickListener {
    public final PersonalSettingPageWindow.PersonalSettingViewHolder holder;

    public SettingPageEleventhClickListener(PersonalSettingPageWindow.PersonalSettingViewHolder personalSettingViewHolder) {
        this.holder = personalSettingViewHolder;
    }

    /**
     * The presenter receives the window's name view along with the tap. The "name" stat is
     * recorded afterwards.
     */
    public final void onClick(View view) {
        PersonalSettingPageWindow personalSettingPageWindow = this.holder.window;
        PersonalSettingPageWindow.getPresenter(personalSettingPageWindow).onNameClick(PersonalSettingPageWindow.getNameView(personalSettingPageWindow));
        AccountSafeStats.sendContentClick("name");
    }
}
