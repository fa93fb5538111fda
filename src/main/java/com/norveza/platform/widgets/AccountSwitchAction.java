package com.norveza.platform.widgets;

import android.graphics.drawable.Drawable;

/**
 * Posted by ImageWidget to report an image load to its callback: success means a drawable came
 * back (non-null).
 */
class AccountSwitchAction implements Runnable {

    private final ImageWidget.LoadCallback callback;
    private final Drawable drawable;

    AccountSwitchAction(ImageWidget.LoadCallback callback, Drawable drawable) {
        this.callback = callback;
        this.drawable = drawable;
    }

    @Override
    public void run() {
        ImageWidget.notifyLoadResult(callback, drawable);
    }
}
