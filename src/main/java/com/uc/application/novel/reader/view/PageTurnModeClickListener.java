/*
 * Click listener that asks the page-turn mode settings panel to close through its static
 * notifyClose, whichever view was clicked.
 */
package com.uc.application.novel.reader.view;

import android.view.View;

class PageTurnModeClickListener implements View.OnClickListener {
    final QkPageTurnModeSettingPanel panel;


    PageTurnModeClickListener(QkPageTurnModeSettingPanel panel) {
        this.panel = panel;
    }

    // View.OnClickListener接口
    @Override
    public void onClick(View view) {
        QkPageTurnModeSettingPanel.notifyClose(panel);
    }
}
