/*
 * Resets a home tab view's capture state when run. It enables capturing, clears the first-show and
 * switched-from-native flags, hides the cover image and drops pending work on the tab's handler.
 */
package com.bririlin.clouddrive.homepage.main.body;

import android.os.Handler;
import android.view.View;

public final class CaptureResetTask implements Runnable {
    public final CDHomeFlutterTabView tabView;

    public CaptureResetTask(CDHomeFlutterTabView tabView) {
        this.tabView = tabView;
    }

    @Override
    public final void run() {
        CDHomeFlutterTabView tabView = this.tabView;
        String tabName = tabView.tabName;
        tabView.getCanCapture();
        tabView.setCanCapture(true);
        tabView.setFistShowCap(false);
        View coverImage = tabView.cover;
        // The cover may be absent, in which case only the flags and the handler are reset.
        if (coverImage != null) {
            // INVISIBLE: the cover keeps its layout space.
            coverImage.setVisibility(View.INVISIBLE);
        }
        tabView.setSwitchFromNative(false);
        Handler handler = tabView.handler;
        if (handler != null) {
            // A null token removes every pending callback and message on this handler, not only
            // those posted with a given token.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
