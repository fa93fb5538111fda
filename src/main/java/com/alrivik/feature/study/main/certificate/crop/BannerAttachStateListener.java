package com.alrivik.feature.study.main.certificate.crop;

import android.os.Handler;
import android.view.View;

/**
 * Drops the pending auto-dismiss of the guide banner once the banner leaves the window, so the
 * task never runs on a detached banner.
 */
public class BannerAttachStateListener implements View.OnAttachStateChangeListener {

    final SelfieCropWindow window;
    final Runnable dismissTask;

    BannerAttachStateListener(SelfieCropWindow window, Runnable dismissTask) {
        this.window = window;
        this.dismissTask = dismissTask;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        Handler handler = SelfieCropWindow.getBannerHandler(window);
        if (handler != null) {
            handler.removeCallbacks(dismissTask);
        }
    }
}
