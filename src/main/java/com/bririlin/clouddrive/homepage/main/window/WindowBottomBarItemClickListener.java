/*
 * Routes bottom-bar item clicks to the window's page switch, and for index 0 also schedules a
 * Flutter capture after the switch.
 */
package com.bririlin.clouddrive.homepage.main.window;

import com.bririlin.clouddrive.homepage.main.bottombar.CDHomePageBottomBarView;


public final class WindowBottomBarItemClickListener implements CDHomePageBottomBarView.OnItemClickListener {
    final CDHomePageWindow homePageWindow;

    WindowBottomBarItemClickListener(CDHomePageWindow cDHomePageWindow) {
        this.homePageWindow = cDHomePageWindow;
    }

    @Override // com.bririlin.clouddrive.homepage.main.bottombar.CDHomePageBottomBarView.OnItemClickListener
    public void onItemClick(int i) {
        this.homePageWindow.switchPage(i, false);
        // Only the first tab triggers a capture; other indices just switch pages.
        if (i == 0) {
            this.homePageWindow.scheduleFlutterCapture();
        }
    }
}
