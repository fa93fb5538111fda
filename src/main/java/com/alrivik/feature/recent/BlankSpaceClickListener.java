/*
 * Click handler for blank space in the recent window: it exits the window, passing true, and then
 * reports a blank-click statistic.
 */
package com.alrivik.feature.recent;

import android.view.View;

import recentstat.RecentStatHelper;

class BlankSpaceClickListener implements View.OnClickListener {
    final RecentWindow window;

    BlankSpaceClickListener(RecentWindow recentWindow) {
        this.window = recentWindow;
    }

    @Override
    public void onClick(View view) {
        RecentWindow.exitWindow(this.window, true);
        RecentStatHelper.reportBlankClick();
    }
}
