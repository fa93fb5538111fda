/*
 * Hides the cover image when PlayerListenerAdapter receives info code 3, running on the main
 * thread with the session IDs captured by that listener.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.nu.overlay;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// 播放信息回调后隐藏封面图片的任务
public final class HideCoverTask implements Function0 {
        public final NuCardV2OverlayView view;
        public final String taskId;
        public final String sourceId;
        public final String traceId;
 
    public HideCoverTask(NuCardV2OverlayView view, String taskId, String sourceId, String traceId) {
        this.view = view;
        this.taskId = taskId;
        this.sourceId = sourceId;
        this.traceId = traceId;
    }

    @Override
    public final Object invoke() {
        NuCardV2OverlayView view = this.view;
        // If the overlay has left PLAYING or now matches a different session, the cover is left
        // untouched, so a late callback from an earlier playback cannot blank the cover of a newer
        // one.
        if (view.getState() == NuCardV2OverlayState.PLAYING && view.matchesSession(this.taskId, this.sourceId, this.traceId)) {
            // Clearing the drawable drops the image reference, and INVISIBLE keeps the cover's
            // layout space.
            view.coverImage.setImageDrawable(null);
            view.coverImage.setVisibility(View.INVISIBLE);
        }
        return Unit.INSTANCE;
    }
}
