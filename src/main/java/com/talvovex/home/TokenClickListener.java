/*
 * Handles a debounced tap on the token entry. It reports the click for the title bar's current
 * category and title, then asks QuarkAiAuthorizeHelper to ensure login, and TokenLoginCallback
 * continues from there.
 */
package com.talvovex.home;

import android.view.View;

import app.ui.view.DebouncedClickListener;
import com.alrivik.feature.quarkai.QuarkAiAuthorizeHelper;

public class TokenClickListener extends DebouncedClickListener {

    final ASHomeTitleBar titleBar;

    TokenClickListener(ASHomeTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onDebouncedClick(View v) {
        HomePageStats.reportTokenClick(ASHomeTitleBar.getCurrentCategory(titleBar), ASHomeTitleBar.getCurrentTitle(titleBar),
                ASHomeUtil.parseOpenParams(ASHomeTitleBar.getThemeProvider(titleBar)));
        // The callback holds this listener so it can reach the same title bar once the login
        // result arrives.
        QuarkAiAuthorizeHelper.ensureLoggedIn(new TokenLoginCallback(this));
    }
}
