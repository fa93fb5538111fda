/*
 * Reports a click on the query guide bar for a QR code link through StatAgent.onEvent. It adds the
 * session id, the encoded link, fixed mode fields and the member state to the caller's map in
 * place.
 */
package com.alrivik.feature.study.home.toast;

import android.net.Uri;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.main.member.MemberManager;

import java.util.HashMap;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

public final class QrcodeLinkStatTask implements Runnable {

    public final HashMap params;

    public final String sessionId;

    public final String link;

    public QrcodeLinkStatTask(HashMap params, String sessionId, String link) {
        this.params = params;
        this.sessionId = sessionId;
        this.link = link;
    }

    @Override // java.lang.Runnable
    public final void run() {
        HashMap hashMap = this.params;
        // Unlike the other QR stat tasks, this one sets no query_from default, so that key is
        // present only if the caller put it there.
        hashMap.put("query_name", "qrcode");
        hashMap.put("session_id", this.sessionId);
        // Uri.encode percent-escapes reserved characters, so a link like "a b?x=1" is stored as
        // "a%20b%3Fx%3D1".
        hashMap.put("qrcode_link", Uri.encode(this.link));
        hashMap.put("qc_mode", "normal");
        hashMap.put("qc_type", "native");
        hashMap.put("camera_member", String.valueOf(MemberManager.getInstance().getMemberState()));
        StatAgent.onEvent(StatEvent.ofWithArg("page_visual_camera", "query_guide_bar_click", StrUtil.concat4("visual", "camera", "query_guide_bar", "click"), "visual"), hashMap);
    }
}
