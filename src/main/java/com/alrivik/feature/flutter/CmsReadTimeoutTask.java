/*
 * Ends a CMS read request when its main-thread timeout fires, whether or not the read has
 * finished.
 */
package com.alrivik.feature.flutter;

import com.uc.sdk.ulog.ULog;

public final class CmsReadTimeoutTask implements Runnable {
    public final CmsReadPlugin.RouteTask routeTask;
    public final CmsReadPlugin.CmsTask task;

    public CmsReadTimeoutTask(CmsReadPlugin.RouteTask routeTask, CmsReadPlugin.CmsTask cmsTask) {
        this.routeTask = routeTask;
        this.task = cmsTask;
    }

    @Override // java.lang.Runnable
    public final void run() {
        CmsReadPlugin.RouteTask routeTask = this.routeTask;
        CmsReadPlugin.CmsTask cmsTask = this.task;
        ULog.i("FlutterCmsRead", "mode=task id=" + cmsTask.requestId + " status=reply_timeout done=" + cmsTask.done);
        // A finished read sends its real JSON, and an unfinished one gets a null-result reply from
        // finish. finish does nothing if the request was already completed.
        routeTask.finish(cmsTask.done ? cmsTask.resultJson : null);
    }
}
