/*
 * Click listener that closes the reader spacing settings panel by calling its static notifyClose,
 * ignoring which view was clicked.
 */
package com.uc.application.novel.reader.view;

import android.view.View;

class ReaderSpacingClickListener implements View.OnClickListener{
    final QkReaderSpacingSettingPanel panel;

    ReaderSpacingClickListener(QkReaderSpacingSettingPanel panel) {
        this.panel = panel;
    }

    // View.OnClickListener接口
    @Override
    public void onClick(View view) {
        QkReaderSpacingSettingPanel.notifyClose(panel);
    }
}
