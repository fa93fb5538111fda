/*
 * Fills a caller-supplied parameter map with the fixed fields of a successful common-tab QR code
 * result, then reports it through StatAgent.onEvent when run. The map is written in place, so the
 * caller's map ends up holding every added key.
 */
package com.alrivik.feature.study.home.toast;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.main.member.MemberManager;

import java.util.HashMap;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

public final class CommonQrcodeSuccessStatTask implements Runnable {

    public final HashMap params;

    public final String entry;

    public CommonQrcodeSuccessStatTask(HashMap params, String entry) {
        this.params = params;
        this.entry = entry;
    }

    @Override // java.lang.Runnable
    public final void run() {
        HashMap hashMap = this.params;
        // Only query_from keeps a value the caller already set. Every other key below is
        // overwritten, and "shoot" is the default source.
        if (!hashMap.containsKey("query_from")) {
            hashMap.put("query_from", "shoot");
        }
        hashMap.put("query_name", "qrcode");
        hashMap.put("qc_mode", "normal");
        hashMap.put("qc_type", "native");
        // The member state is read when the task runs, not when it is built, so it reflects
        // MemberManager at that moment.
        hashMap.put("camera_member", String.valueOf(MemberManager.getInstance().getMemberState()));
        hashMap.put("tab_type", "common");
        hashMap.put("sub_tab", "common");
        hashMap.put("entry", this.entry);
        StatAgent.onEvent(StatEvent.ofWithArg("page_visual_result", "common_qr_code_success", StrUtil.concat4("visual", "h5_baike", "qr_code", "success"), "visual"), hashMap);
    }
}
