/*
 * Runs on the main thread after the player reports completion, and sends the overlay into its tail
 * interactive state with the reason "completed".
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.nu.overlay;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// 播放完成的任务，状态为PLAYING且会话匹配时进入尾部交互状态
public final class CompletionReportTask implements Function0 {
        public final NuCardV2OverlayView view;
        public final String taskId;
        public final String sourceId;
        public final String traceId;

    public CompletionReportTask(NuCardV2OverlayView view, String taskId, String sourceId, String traceId) {
        this.view = view;
        this.taskId = taskId;
        this.sourceId = sourceId;
        this.traceId = traceId;
    }

    @Override
    public final Object invoke() {
        NuCardV2OverlayView view = this.view;
        // Both checks must pass, so a completion carrying another session's task, source or trace
        // ID, or arriving after the overlay left PLAYING, does nothing.
        if (view.getState() == NuCardV2OverlayState.PLAYING && view.matchesSession(this.taskId, this.sourceId, this.traceId)) {
            view.enterTailInteractive("completed");
        }
        return Unit.INSTANCE;
    }
}
