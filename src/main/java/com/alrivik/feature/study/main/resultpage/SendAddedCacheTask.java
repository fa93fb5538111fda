package com.alrivik.feature.study.main.resultpage;

import com.uc.base.jssdk.JsSdkBridge;
import com.uc.sdk.ulog.ULog;

import org.json.JSONObject;

/**
 * Pushes a page result that was just added to the cache to the result page, once the page has
 * asked for all pages (pendingSend).
 */
public final class SendAddedCacheTask implements Runnable {
    private final WebResultJsEventHelper owner;
    private final JSONObject json;

    public SendAddedCacheTask(WebResultJsEventHelper helper, JSONObject json) {
        this.owner = helper;
        this.json = json;
    }

    @Override
    public void run() {
        if (json == null) {
            return;
        }
        ULog.i("WholeOcrMgr", "send added cache data, index is " + json.optInt("picIdx", WebResultJsEventHelper.DEFAULT_INDEX));
        JsSdkBridge.getInstance().sendEvent(owner.webViewId, "QKEVT_OnReceiveMessage", json);
    }
}
