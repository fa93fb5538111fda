/*
 * Handles Dart's answer to a CMS result sent at frame time by direct call, and falls back to the
 * method channel when Dart does not take it.
 */
package com.alrivik.feature.flutter;

import io.flutter.plugin.common.NativeDirectCall;

public final class CmsFrameReply implements NativeDirectCall.Reply<String> {
    public final CmsReadPlugin.RouteTask task;

    public CmsFrameReply(CmsReadPlugin.RouteTask routeTask) {
        this.task = routeTask;
    }

    @Override // io.flutter.plugin.common.NativeDirectCall.Reply
    public final void reply(String reply) {
        CmsReadPlugin.RouteTask routeTask = this.task;
        // Only an accepted reply counts as delivered. Any other answer, null included, resends the
        // task's result JSON through deliver.
        if ("accepted".equals(reply)) {
            return;
        }
        routeTask.deliver(routeTask.task.resultJson);
    }
}
