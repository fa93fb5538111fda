package com.alrivik.feature.downloadpage.dialog;

import android.view.View;
import android.widget.TextView;

import com.alrivik.ui.prodialog.ThemeAware;

/** Colours the cloud row of the download dialog (title, line below it and background) like the other rows. */
public final class ClickThrottle implements ThemeAware {
    public final DownloadChoiceDialog dialog;
    public final TextView title;
    public final TextView desc;
    public final View row;

    public ClickThrottle(DownloadChoiceDialog dialog, TextView title, TextView desc, View row) {
        this.dialog = dialog;
        this.title = title;
        this.desc = desc;
        this.row = row;
    }

    @Override
    public void onThemeChanged() {
        DownloadChoiceDialog.applyButtonTheme(dialog, title, desc, row);
    }
}
