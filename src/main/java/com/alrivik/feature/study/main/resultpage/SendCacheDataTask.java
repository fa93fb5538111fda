package com.alrivik.feature.study.main.resultpage;

import com.uc.base.jssdk.JsSdkBridge;
import com.uc.sdk.ulog.ULog;

import org.json.JSONObject;

/**
 * Sends one cached page result (a copy made by sendAllData) to the result page. A null copy, left
 * when copying failed, is only logged.
 */
public final class SendCacheDataTask implements Runnable {
    private final WebResultJsEventHelper owner;
    private final JSONObject json;

    public SendCacheDataTask(WebResultJsEventHelper helper, JSONObject json) {
        this.owner = helper;
        this.json = json;
    }

    @Override
    public void run() {
        if (json == null) {
            ULog.e("WholeOcrMgr", "send cache data but json is null");
            return;
        }
        ULog.i("WholeOcrMgr", "send cache data, index is " + json.optInt("picIdx", WebResultJsEventHelper.DEFAULT_INDEX));
        JsSdkBridge.getInstance().sendEvent(owner.webViewId, "QKEVT_OnReceiveMessage", json);
    }
}
