package com.alrivik.feature.study.main.resultpage;

import com.uc.sdk.ulog.ULog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores a page result received for picture {@code index} in the helper's cache: the detail gets
 * the keys addCacheData reads (picIdx, bizType) plus its group, OCR and content ids, and is then
 * cached (and pushed to the page when it asked for all pages).
 */
public final class ReceiveCacheTask implements Runnable {
    private final WebResultJsEventHelper owner;
    private final int index;
    private final String ocrId;
    private final int contentId;
    private final JSONObject detail;
    private final String biz;
    private final String groupId;

    public ReceiveCacheTask(WebResultJsEventHelper helper, int index, String ocrId, int contentId,
                            JSONObject detail, String biz, String groupId) {
        this.owner = helper;
        this.index = index;
        this.ocrId = ocrId;
        this.contentId = contentId;
        this.detail = detail;
        this.biz = biz;
        this.groupId = groupId;
    }

    @Override
    public void run() {
        if (detail == null) {
            ULog.e("WholeOcrMgr", "receive cache but detail is null, index is " + index);
            return;
        }
        try {
            detail.put("picIdx", index);
            detail.put("bizType", biz);
            detail.putOpt("groupId", groupId);
            detail.putOpt("ocrId", ocrId);
            detail.put("contentId", contentId);
        } catch (JSONException e) {
            ULog.e("WholeOcrMgr", "receive cache failed, " + e);
            return;
        }
        owner.addCacheData(detail);
    }
}
