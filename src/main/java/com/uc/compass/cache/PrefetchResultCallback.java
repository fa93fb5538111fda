/*
 * Reports the outcome of a Pars resource prefetch. It logs the bundle name, url, task id, result
 * and the time elapsed on the caller's timer, then tells the IPrefetchCallback whether the
 * prefetch succeeded.
 */
package com.uc.compass.cache;

import android.webkit.ValueCallback;

import com.uc.compass.base.Log;
import com.uc.compass.base.TimeUtil;
import com.uc.compass.export.module.IResourceService;
import com.uc.pars.api.Pars;

public final class PrefetchResultCallback implements ValueCallback {
    public final String bundleName;
    public final IResourceService.IPrefetchCallback callback;
    public final String url;
    public final TimeUtil.Time timer;

    public PrefetchResultCallback(String bundleName, String url, TimeUtil.Time timer, IResourceService.IPrefetchCallback callback) {
        this.bundleName = bundleName;
        this.url = url;
        this.timer = timer;
        this.callback = callback;
    }

    public final void onReceiveValue(Object obj) {
        final Pars.PrefetchResult prefetchResult = (Pars.PrefetchResult) obj;
        // A null result is treated as task id -1 and result -1, so it falls into the failure
        // branch below.
        final int taskId = prefetchResult != null ? prefetchResult.mTaskId : -1;
        final int result = prefetchResult != null ? prefetchResult.mResult : -1;
        Log.w("ParsService", "prefetchResource finish bundleName=" + this.bundleName + ", url=" + this.url + ", taskId=" + taskId + ", result=" + result + ", cost=" + this.timer.getDelta());

        final IResourceService.IPrefetchCallback callback = this.callback;
        if (callback != null) {
            // Only a result of exactly -1 counts as failure and is passed on as onFail(taskId,
            // -1). Any other value, such as 0 or 3, becomes onSuccess(taskId).
            if (result != -1) {
                callback.onSuccess(taskId);
            } else {
                callback.onFail(taskId, result);
            }
        }
    }
}
