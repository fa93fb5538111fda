package com.alrivik.feature.study.shareexport;

import android.view.View;

/**
 * The rename icon of the export window: handled as the window's own rename click (the rename
 * dialog opens).
 */
class RenameClickListener implements View.OnClickListener {

    final ShareExportWindowB window;

    RenameClickListener(ShareExportWindowB window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.onClick(v);
    }
}
