/*
 * Routes bottom bar clicks to the home page window. Index 2 first runs authorization and switches
 * only from that callback. Every other index switches at once, and index 0 also refreshes the body
 * page.
 */
package com.bririlin.clouddrive.homepage.main.window;

import com.bririlin.clouddrive.homepage.main.bottombar.CDHomePageBottomBarView;
import com.alrivik.feature.quarkai.QuarkAiAuthorizeHelper;

import homepage.HomePageWindow;

public final class WindowItemClickListener implements CDHomePageBottomBarView.OnItemClickListener {
    final CDHomePageWindow window;

    WindowItemClickListener(CDHomePageWindow window) {
        this.window = window;
    }

    @Override
    public void onItemClick(int i) {
        if (i == 2) {
            // No switch happens here; LoginAgreementCallback decides whether to move to tab 2.
            QuarkAiAuthorizeHelper.authorize(new LoginAgreementCallback(this.window, i));
            return;
        }
        this.window.switchPage(i, false);
        if (i == 0) {
            this.window.refreshBodyPage();
        }
    }
}
