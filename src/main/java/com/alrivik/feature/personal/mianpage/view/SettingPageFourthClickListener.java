/*
 * Handles a settings-page click by asking the window's presenter to show the account appeal page.
 * The presenter is not null-checked here.
 */
package com.alrivik.feature.personal.mianpage.view;

import android.view.View;

public final class SettingPageFourthClickListener implements View.OnClickListener {
    public final PersonalSettingPageWindow.PersonalSettingViewHolder holder;

    public SettingPageFourthClickListener(PersonalSettingPageWindow.PersonalSettingViewHolder personalSettingViewHolder) {
        this.holder = personalSettingViewHolder;
    }

    public final void onClick(View view) {
        PersonalSettingPageWindow.getPresenter(this.holder.window).showAccountAppeal();
    }
}
