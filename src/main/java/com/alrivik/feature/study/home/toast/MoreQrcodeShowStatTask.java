/*
 * Reports that a choice among several QR codes was shown, using StatAgent.onExposure rather than
 * onEvent. It fills the same keys as MoreQrcodeChooseStatTask, writing them into the caller's map
 * in place: session id, fixed mode fields, code type and member state. An existing query_from is
 * kept; otherwise "shoot" is used.
 */
package com.alrivik.feature.study.home.toast;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.main.detector.qsdetector.QRDetectResultItem;
import com.alrivik.feature.study.main.member.MemberManager;

import java.util.HashMap;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

public final class MoreQrcodeShowStatTask implements Runnable {

    public final HashMap params;

    public final String sessionId;

    public final QRDetectResultItem.QRCodeType codeType;

    public MoreQrcodeShowStatTask(HashMap params, String sessionId, QRDetectResultItem.QRCodeType codeType) {
        this.params = params;
        this.sessionId = sessionId;
        this.codeType = codeType;
    }

    @Override // java.lang.Runnable
    public final void run() {
        HashMap hashMap = this.params;
        if (!hashMap.containsKey("query_from")) {
            hashMap.put("query_from", "shoot");
        }
        hashMap.put("query_name", "qrcode");
        hashMap.put("session_id", this.sessionId);
        hashMap.put("qc_mode", "normal");
        hashMap.put("qc_type", "native");
        hashMap.put("code_type", this.codeType.toString());
        hashMap.put("camera_member", String.valueOf(MemberManager.getInstance().getMemberState()));
        // Sent as an exposure; its event identifiers differ from the choose task only in their
        // last segment.
        StatAgent.onExposure(StatEvent.ofWithArg("page_visual_camera", "more_qrcode_show", StrUtil.concat4("visual", "camera", "more_qrcode", "show"), "visual"), hashMap);
    }
}
