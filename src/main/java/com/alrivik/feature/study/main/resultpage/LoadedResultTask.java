package com.alrivik.feature.study.main.resultpage;

import android.text.TextUtils;

import com.uc.base.jssdk.JsSdkBridge;
import com.uc.sdk.ulog.ULog;

import org.json.JSONObject;

/**
 * Sends a loaded page result to the result page only if picture {@code index} still holds the page
 * it was loaded for (same index key); otherwise the load is started again for that index.
 */
public final class LoadedResultTask implements Runnable {
    private final WebResultJsEventHelper owner;
    private final int index;
    private final String indexKey;
    private final String biz;
    private final String sessionId;
    private final JSONObject input;
    private final boolean forceReload;
    private final boolean isPreCache;
    private final JSONObject result;

    public LoadedResultTask(WebResultJsEventHelper helper, int index, String indexKey, String biz, String sessionId,
                            JSONObject input, boolean forceReload, boolean isPreCache, JSONObject result) {
        this.owner = helper;
        this.index = index;
        this.indexKey = indexKey;
        this.biz = biz;
        this.sessionId = sessionId;
        this.input = input;
        this.forceReload = forceReload;
        this.isPreCache = isPreCache;
        this.result = result;
    }

    @Override
    public void run() {
        if (!TextUtils.equals(indexKey, owner.cacheManager.getIndexKey(index))) {
            owner.loadPictureResult(biz, index, sessionId, input, forceReload, isPreCache);
            return;
        }
        try {
            // A null result (the copy failed) throws here and is only logged.
            result.putOpt("sessionId", sessionId);
            JsSdkBridge.getInstance().sendEvent(owner.webViewId, "QKEVT_OnReceiveMessage", result);
            ULog.i("WholeOcrMgr", "send loaded result, index is " + index + ", success is " + result.optString("success", "-1"));
        } catch (Throwable t) {
            ULog.i("WholeOcrMgr", "send loaded result failed, index is " + index + "," + t);
        }
    }
}
