/*
 * Reports an extracted QR code through StatAgent.onEvent when run, adding the session, the code
 * type and the raw code text to the caller's map. It uses the same fixed keys and query_from
 * default as the other QR stat tasks in this package, and it writes the map in place.
 */
package com.alrivik.feature.study.home.toast;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.main.detector.qsdetector.QRDetectResultItem;
import com.alrivik.feature.study.main.member.MemberManager;

import java.util.HashMap;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

public final class ExtractQrcodeStatTask implements Runnable {

    public final HashMap params;

    public final String sessionId;

    public final QRDetectResultItem.QRCodeType codeType;

    public final String qrcode;

    public ExtractQrcodeStatTask(HashMap params, String sessionId, QRDetectResultItem.QRCodeType codeType, String qrcode) {
        this.params = params;
        this.sessionId = sessionId;
        this.codeType = codeType;
        this.qrcode = qrcode;
    }

    @Override // java.lang.Runnable
    public final void run() {
        HashMap hashMap = this.params;
        // A query_from supplied by the caller wins; without one, the source defaults to "shoot".
        if (!hashMap.containsKey("query_from")) {
            hashMap.put("query_from", "shoot");
        }
        hashMap.put("query_name", "qrcode");
        hashMap.put("session_id", this.sessionId);
        hashMap.put("qc_mode", "normal");
        hashMap.put("qc_type", "native");
        hashMap.put("camera_member", String.valueOf(MemberManager.getInstance().getMemberState()));
        // codeType must be non-null, because toString is called on it directly.
        hashMap.put("code_type", this.codeType.toString());
        hashMap.put("new", "1");
        // The qrcode text is stored as given, unlike QrcodeLinkStatTask, which encodes its link
        // first.
        hashMap.put("qrcode", this.qrcode);
        StatAgent.onEvent(StatEvent.ofWithArg("page_visual_camera", "extract_qrcode", StrUtil.concat4("visual", "camera", "extract", "qrcode"), "visual"), hashMap);
    }
}
