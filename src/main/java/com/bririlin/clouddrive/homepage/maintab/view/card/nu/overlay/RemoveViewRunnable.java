/*
 * Detaches the overlay view from the given container when run.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.nu.overlay;

import android.view.ViewGroup;

// 从容器移除覆层视图的任务
public final class RemoveViewRunnable implements Runnable {
    public final NuCardV2OverlayView view;
    public final ViewGroup container;

    public RemoveViewRunnable(NuCardV2OverlayView view, ViewGroup container) {
        this.view = view;
        this.container = container;
    }

    @Override
    public final void run() {
        NuCardV2OverlayView view = this.view;
        // The parent check makes removal a no-op if the overlay was already removed or now sits in
        // a different parent.
        if (view.getParent() == this.container) {
            this.container.removeView(view);
        }
    }
}
