/*
 * Bridges player callbacks to the overlay. Each handled event builds a task that holds the overlay
 * and this session's task, source and trace IDs, and hands it to runOnMainThread. Because of those
 * IDs, each task except PreparedStateTask can check the session before acting. One adapter
 * therefore belongs to one playback session.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.nu.overlay;

import com.alrivik.feature.video.VideoPlayerListener;

import java.util.HashMap;

// 覆层视频播放监听器的具体实现
public final class PlayerListenerAdapter extends VideoPlayerListener.Adapter {
    final NuCardV2OverlayView view;
    final String taskId;
    final String sourceId;
    final String traceId;

    PlayerListenerAdapter(NuCardV2OverlayView view, String taskId, String sourceId, String traceId) {
        this.view = view;
        this.taskId = taskId;
        this.sourceId = sourceId;
        this.traceId = traceId;
    }

    @Override
    public void onCompletion() {
        String traceId = this.traceId;
        String sourceId = this.sourceId;
        NuCardV2OverlayView view = this.view;
        String taskId = this.taskId;
        view.runOnMainThread(new CompletionReportTask(view, taskId, sourceId, traceId));
    }

    @Override
    public boolean onError(int what, int extra, String message) {
        String traceId = this.traceId;
        String sourceId = this.sourceId;
        NuCardV2OverlayView view = this.view;
        String taskId = this.taskId;
        view.runOnMainThread(new PlayErrorTask(view, taskId, sourceId, traceId, what, extra));
        return true;
    }

    @Override
    public boolean onInfo(int what, int extra, long value, String message, HashMap<String, String> params) {
        // Only info code 3 posts a task. Every other info code is ignored, and the method returns
        // false in all cases.
        if (what == 3) {
            String traceId = this.traceId;
            String sourceId = this.sourceId;
            NuCardV2OverlayView view = this.view;
            String taskId = this.taskId;
            view.runOnMainThread(new HideCoverTask(view, taskId, sourceId, traceId));
        }

        return false;
    }

    @Override
    public void onPrepared(int duration, int width, int height) {
        String traceId = this.traceId;
        String sourceId = this.sourceId;
        NuCardV2OverlayView view = this.view;
        String taskId = this.taskId;
        // The duration, width and height are not passed on; only the READY result, tagged with
        // this session's IDs, reaches the overlay.
        view.runOnMainThread(new PreparedStateTask(view, taskId, sourceId, traceId));
    }
}
