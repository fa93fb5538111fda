/*
 * On click, fires the home window view model's init signal with no payload; any reaction to it is
 * left to that signal's observers.
 */
package com.alrivik.feature.quarkai;

import android.view.View;

import listener.SafeClickListener;

public class QuarkAiHomeCloseListener extends SafeClickListener {
    final QuarkAiHomeWindow homeWindow;

    QuarkAiHomeCloseListener(QuarkAiHomeWindow homeWindow) {
        super();
        this.homeWindow = homeWindow;
    }

    @Override
    protected void onSafeClick(View v) {
        QuarkAiHomeWindow.getViewModel(homeWindow).getInitSignal().postEvent(null);
    }
}
