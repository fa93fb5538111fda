/*
 * Wraps the captured overlay view in a Runnable that hands it to the static
 * NuCardV2OverlayView.onExpandTimeout when it runs.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.nu.overlay;

// 延迟执行覆层超时处理的任务
public final class OverlayInitRunnable implements Runnable {
    public final NuCardV2OverlayView view;

    public OverlayInitRunnable(NuCardV2OverlayView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        NuCardV2OverlayView.onExpandTimeout(this.view);
    }
}
