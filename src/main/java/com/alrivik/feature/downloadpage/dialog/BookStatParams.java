package com.alrivik.feature.downloadpage.dialog;

import android.widget.TextView;

import com.alrivik.ui.prodialog.ThemeAware;
import com.alrivik.ui.resource.ResourceUtil;

/** Colours the title of the download dialog: white on the dark landscape panel, else main text. */
public final class BookStatParams implements ThemeAware {
    public final DownloadChoiceDialog dialog;
    public final TextView title;

    public BookStatParams(DownloadChoiceDialog dialog, TextView title) {
        this.dialog = dialog;
        this.title = title;
    }

    @Override
    public void onThemeChanged() {
        title.setTextColor(ResourceUtil.getColor(DownloadChoiceDialog.isLandscape(dialog)
                ? "default_maintext_white" : "default_maintext_gray"));
    }
}
