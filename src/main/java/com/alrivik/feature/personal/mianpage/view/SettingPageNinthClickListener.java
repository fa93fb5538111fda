/*
 * Opens an account info dialog on the settings window's context and logs a tips click stat. No
 * presenter is involved.
 */
package com.alrivik.feature.personal.mianpage.view;

import android.content.Context;
import android.view.View;

import app.account.AccountInfoDialog;

import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.personal.mianpage.AccountSafeStats;

public final class SettingPageNinthClickListener implements View.OnClickListener {
    public final PersonalSettingPageWindow.PersonalSettingViewHolder holder;

    public SettingPageNinthClickListener(PersonalSettingPageWindow.PersonalSettingViewHolder personalSettingViewHolder) {
        this.holder = personalSettingViewHolder;
    }

    public final void onClick(View view) {
        Context context = this.holder.window.getContext();
        // The dialog is built on the window's context, so the window must still be attached to a
        // live context when this runs.
        new AccountInfoDialog(context).show();
        // Passes null extra params, so only the event itself is recorded.
        CloudDriveStats.statClick(AccountSafeStats.tipsClickStat, null);
    }
}
