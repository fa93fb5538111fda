/*
 * Posted to the main thread by ScanTabOcrJsEventHelper.loadPictureResult. It either delivers a
 * loaded page result to the web page or, if the page slot changed meanwhile, starts the load
 * again. It compares the index key captured at request time with the current key from the helper's
 * cache manager. On a match it adds the session id, sends the JSON as QKEVT_OnReceiveMessage to
 * the helper's web view, reports the send to the load tracker and logs the outcome.
 */
package com.alrivik.feature.study.edit;

import android.text.TextUtils;

import com.uc.base.jssdk.JsSdkBridge;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.main.dococr.WholeOcrManager;

import org.json.JSONObject;

public final class SendDataMessageTask implements Runnable {
    public final ScanTabOcrJsEventHelper owner;
    public final boolean isBackground;
    public final JSONObject resultJson;
    public final String sourceId;
    public final String sessionId;
    public final boolean isFromCache;
    public final int index;
    public final String expectedText;
    public final JSONObject extJson;

    public SendDataMessageTask(ScanTabOcrJsEventHelper helper, int index, String expected, String source, String session, JSONObject ext, boolean fromCache, boolean isBg, JSONObject resultObject) {
        this.owner = helper;
        this.index = index;
        this.expectedText = expected;
        this.sourceId = source;
        this.sessionId = session;
        this.extJson = ext;
        this.isFromCache = fromCache;
        this.isBackground = isBg;
        this.resultJson = resultObject;
    }

    @Override
    public final void run() {
        ScanTabOcrJsEventHelper currHelper = owner;
        JSONObject json = resultJson;

        WholeOcrManager mgr = currHelper.cacheManager;
        int targetIndex = index;
        String curText = mgr.getIndexKey(index);
        // TextUtils.equals treats two nulls as equal, so a slot with no key at both times still
        // sends.
        boolean same = TextUtils.equals(expectedText, curText);

        if (!same) {
            // The retry reuses the original arguments, so its new result is checked against the
            // key current at that later time.
            currHelper.loadPictureResult(sourceId, targetIndex, sessionId, extJson, isFromCache, isBackground);
        } else {
            try {
                long tick1 = System.currentTimeMillis();
                json.putOpt("sessionId", sessionId);
                JsSdkBridge.getInstance().sendEvent(currHelper.webViewId, "QKEVT_OnReceiveMessage", json);
                long tick2 = System.currentTimeMillis();

                // The log shows "-1" when the result has no success field.
                String success = json.optString("success", "-1");
                String value = json.toString();
                if (currHelper.getLoadTracker() != null) {
                    if (isFromCache) {
                        currHelper.getLoadTracker().onLocalResultSent(sourceId, targetIndex);
                    } else {
                        currHelper.getLoadTracker().onResultSent(sourceId, targetIndex);
                    }
                }
                StringBuilder builder = new StringBuilder();
                builder.append("send data message index is ").append(targetIndex)
                        .append(", success is ").append(success);
                ULog.i("WholeOcrMgr", builder.toString());
            } catch (Throwable err) {
                StringBuilder builder = new StringBuilder();
                builder.append("send data message failed, index is ").append(targetIndex)
                        .append(",").append(err);
                ULog.i("WholeOcrMgr", builder.toString());
            }
        }
    }
}
