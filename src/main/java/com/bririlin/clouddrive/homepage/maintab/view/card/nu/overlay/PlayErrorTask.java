/*
 * Handles a player error on the main thread and carries the error code and extra into the
 * tail-state reason. Branch order matters: PLAYING is checked first, then EXPANDING with a READY
 * prepare, and anything else, including a session mismatch in either state, falls through to a
 * FAILED report.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.nu.overlay;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// 播放错误的任务：播放中则进入尾部交互；展开中且已准备好则释放播放器；否则上报预备失败
public final class PlayErrorTask implements Function0 {
        public final NuCardV2OverlayView view;
        public final String taskId;
        public final String sourceId;
        public final String traceId;
        public final int errorCode;
        public final int errorExtra;

    public PlayErrorTask(NuCardV2OverlayView view, String taskId, String sourceId, String traceId, int errorCode, int errorExtra) {
        this.view = view;
        this.taskId = taskId;
        this.sourceId = sourceId;
        this.traceId = traceId;
        this.errorCode = errorCode;
        this.errorExtra = errorExtra;
    }

    @Override
    public final Object invoke() {
        NuCardV2OverlayView view = this.view;
        if (view.getState() == NuCardV2OverlayState.PLAYING && view.matchesSession(this.taskId, this.sourceId, this.traceId)) {
            // With errorCode 100 and errorExtra -1 the reason reads "play_error:100:-1".
            view.enterTailInteractive("play_error:" + this.errorCode + ":" + this.errorExtra);
        } else if (view.getState() == NuCardV2OverlayState.EXPANDING
                && view.prepareTerminal == NuCardV2PrepareTerminal.READY
                && view.matchesSession(this.taskId, this.sourceId, this.traceId)) {
            // The flag is set on the view before the player is released, marking that this error
            // came before playback started.
            view.errorBeforeStart = true;
            view.releasePlayer();
            // The tail state is entered here only if expansion has already finished; otherwise the
            // view keeps the flag and a released player.
            if (view.expandFinished) {
                view.enterTailInteractive(
                        "play_error_before_start:" + this.errorCode + ":" + this.errorExtra);
            }
        } else {
            // This task's own IDs go to onPrepareTerminal together with FAILED.
            view.onPrepareTerminal(NuCardV2PrepareTerminal.FAILED, this.taskId, this.sourceId, this.traceId);
        }
        return Unit.INSTANCE;
    }
}
