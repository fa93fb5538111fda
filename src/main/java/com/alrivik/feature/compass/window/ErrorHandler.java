package com.alrivik.feature.compass.window;

import android.view.View;

import com.alrivik.feature.webwindow.WebWindowParams;

/**
 * The long-press handler of the web views of a compass window: a compass app page shows no
 * browser long-press menu, so the long press is consumed (as the compass custom pages do). The
 * window's params are kept for the page the handler belongs to.
 */
public class ErrorHandler implements View.OnLongClickListener {

    private final WebWindowParams windowParams;

    public ErrorHandler(WebWindowParams windowParams) {
        this.windowParams = windowParams;
    }

    public WebWindowParams getWindowParams() {
        return windowParams;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
