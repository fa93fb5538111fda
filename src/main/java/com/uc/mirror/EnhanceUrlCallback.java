/*
 * Applies the result of one URL enhancement request to a pending cast task. Both callbacks re-post
 * themselves to the main thread and ignore results once ProjManager no longer treats the request
 * as active. A result sets the play URL and proxy flags in the shared extras map, then runs the
 * task. A failed finish for a video play URL re-requests enhancement once, with retryCount as the
 * state kept between calls.
 */
package com.uc.mirror;

import android.os.Looper;
import android.text.TextUtils;

import com.uc.mirror.enhance.EnhanceRequestCache;
import com.uc.mirror.enhance.EnhanceUrlType;
import com.uc.mirror.enhance.ProjEnhanceImpl;

import java.util.Map;

class EnhanceUrlCallback implements ProjManager.EnhanceListener {

    private static final String TAG = "VideoCastProjManager";

    EnhanceUrlCallback(ProjManager projManager, 
                       EnhanceRequestCache.CachedResult enhanceCallback, 
                       CastSession urlSource, 
                       ProjManager.CastTask castTask, 
                       Map extras) {
        this.projManager = projManager;
        this.enhanceCallback = enhanceCallback;
        this.urlSource = urlSource;
        this.castTask = castTask;
        this.extras = extras;
        this.retryCount = 0;
    }

    @Override
    public void onEnhanceResult(EnhanceType enhanceType, String enhancedUrl, String enhanceData, String enhanceChannel) {
        // Off the main thread, the same call is re-posted to the main handler and this call
        // returns, so the body below runs only on the main looper.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ProjManager.getMainHandler(this.projManager).post(() -> {
                EnhanceUrlCallback.this.onEnhanceResult(enhanceType, enhancedUrl, enhanceData, enhanceChannel);
            });
            return;
        }
        // Stale results are dropped, so a superseded request cannot change the task.
        if (!this.projManager.isRequestActive(this.enhanceCallback)) {
            return;
        }

        String castUrl = !TextUtils.isEmpty(enhancedUrl) ? enhancedUrl : this.urlSource.getSourceUrl();
        String msg = "enhance cast url status:" + enhanceChannel + 
            " from:" + this.urlSource.getSourceUrl() + " to " + enhancedUrl;
        Log2.Companion.d(TAG, msg);

        this.castTask.castParams.setPlayUrl(castUrl);
        this.retryCount = 0;

        // An empty enhanced URL means the source URL is cast and both proxy flags are "0".
        // Otherwise the proxy type is recorded, and proj_apollo is "1" only for the Apollo type.
        if (TextUtils.isEmpty(enhancedUrl)) {
            this.extras.put("proj_proxy", "0");
            this.extras.put("proj_apollo", "0");
        } else {
            this.extras.put("proj_proxy", "1");
            String apolloFlag = (enhanceType == EnhanceType.ENHANCE_TYPE_APOLLO) ? "1" : "0";
            this.extras.put("proj_apollo", apolloFlag);
            this.extras.put("proj_proxy_type", String.valueOf(enhanceType));
        }

        if (!TextUtils.isEmpty(enhanceChannel)) {
            this.extras.put("proj_proxy_status", enhanceChannel);
        }

        Log2.Companion.d(TAG, "set enhanceType to task:" + enhanceType);
        this.castTask.enhanceType = enhanceType;
        this.castTask.typeTag = enhanceChannel;
        // The task runs only after its URL, enhance type and channel tag have been set.
        this.castTask.run();
    }

    @Override
    public void onEnhanceFinished(boolean isSuccess) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ProjManager.getMainHandler(this.projManager).post(() -> {
                EnhanceUrlCallback.this.onEnhanceFinished(isSuccess);
            });
            return;
        }
        if (!this.projManager.isRequestActive(this.enhanceCallback)) {
            return;
        }

        String msg = "onVelnevanRequestPrepareCallback isPrepared: " + isSuccess;
        Log2.Companion.d(TAG, msg);

        if (isSuccess) {
            return;
        }

        if (this.urlSource.getUrlType() != EnhanceUrlType.URL_FOR_VIDEO_PLAY.getUrlType()) {
            return;
        }

        // Allows a single retry. The first failure moves retryCount from 0 to 1 and re-requests; a
        // second failure resets it to 0 and only logs.
        if (this.retryCount < 1) {
            this.retryCount++;
            String retryMsg = "Retrying requestEnhanceUrl, attempt: " + this.retryCount;
            Log2.Companion.d(TAG, retryMsg);

            // The session is put back on its original URL and marked as a retry before the
            // request. The request reports back to this same callback.
            this.urlSource.setEnhancedUrl("");
            this.urlSource.setPlayUrl(this.urlSource.getOriginalUrl());
            this.urlSource.setRetry(true);
            ((ProjEnhanceImpl) this.projManager.enhancer).requestEnhanceUrl(this.urlSource, this);
            return;
        }

        this.retryCount = 0;
        Log2.Companion.w(TAG, "Max retry count reached for requestEnhanceUrl, handling failure");
    }

    private int retryCount;

    private final CastSession urlSource;

    private final Map extras;

    private final ProjManager.CastTask castTask;

    private final ProjManager projManager;

    private final EnhanceRequestCache.CachedResult enhanceCallback;
}
