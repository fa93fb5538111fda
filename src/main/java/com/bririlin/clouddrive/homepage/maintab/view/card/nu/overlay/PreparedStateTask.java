/*
 * Reports a READY prepare result to the overlay on the main thread. It passes along the session
 * IDs captured when the player listener was created, so onPrepareTerminal receives the session
 * they belong to.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.nu.overlay;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// 播放器准备完成的任务，上报预备成功完成
public final class PreparedStateTask implements Function0 {
        public final NuCardV2OverlayView view;
        public final String taskId;
        public final String sourceId;
        public final String traceId;

    public PreparedStateTask(NuCardV2OverlayView view, String taskId, String sourceId, String traceId) {
        this.view = view;
        this.taskId = taskId;
        this.sourceId = sourceId;
        this.traceId = traceId;
    }

    @Override
    public final Object invoke() {
        // Unlike the other overlay tasks, this one makes no state or session check itself; the IDs
        // go straight through.
        NuCardV2PrepareTerminal terminal = NuCardV2PrepareTerminal.READY;
        this.view.onPrepareTerminal(terminal, this.taskId, this.sourceId, this.traceId);
        return Unit.INSTANCE;
    }
}
