/*
 * Delayed task that, only if the tab view's visibility token still equals the request id it was
 * built with and no capture is pending, re-enables capture, clears the first-show and
 * native-switch flags, hides the cover, drops queued handler work and arms cover dismissal.
 */
package com.bririlin.clouddrive.homepage.main.body;

import android.os.Handler;
import android.view.View;

public final class FlutterCaptureResetTask implements Runnable {
    public final CDHomeFlutterTabView tabView;
    public final long requestId;

    public FlutterCaptureResetTask(long requestId, CDHomeFlutterTabView cDHomeFlutterTabView) {
        this.requestId = requestId;
        this.tabView = cDHomeFlutterTabView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        CDHomeFlutterTabView cDHomeFlutterTabView = this.tabView;
        // A changed token means the view's state moved on after this task was created, so the
        // stale task does nothing.
        if (cDHomeFlutterTabView.visibilityToken == this.requestId && !cDHomeFlutterTabView.pendingCapture) {
            String currentTab = cDHomeFlutterTabView.tabName;
            cDHomeFlutterTabView.getCanCapture();
            cDHomeFlutterTabView.setCanCapture(true);
            cDHomeFlutterTabView.setFistShowCap(false);
            View view = cDHomeFlutterTabView.cover;
            if (view != null) {
                view.setVisibility(View.INVISIBLE);
            }
            cDHomeFlutterTabView.setSwitchFromNative(false);
            Handler handler = cDHomeFlutterTabView.handler;
            if (handler != null) {
                // A null argument removes every pending callback and message on this handler, not
                // just ones tied to this task.
                handler.removeCallbacksAndMessages(null);
            }
            cDHomeFlutterTabView.armCoverDismissal();
        }
    }
}
