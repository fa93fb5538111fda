/*
 * Sends a caller-built parameter map unchanged as the QR tab realtime performance event;
 * DetectStatReporter.reportQrCodeShow hands it to ThreadManager.
 */
package com.alrivik.feature.study.main.detector;

import com.alrivik.business.stat.StatAgent;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

import java.util.HashMap;

public final class QrCodeShowStatTask2 implements Runnable {
    public final HashMap statParams;

    public QrCodeShowStatTask2(HashMap statParams) {
        this.statParams = statParams;
    }

    @Override
    public final void run() {
        StatAgent.onEvent(19999, StatEvent.ofWithArg("more_qrcode_show", "qrcode_tab_rt_perf", StrUtil.concat4("visual", "camera", "qrcode", "tab_rt_perf"), "visual"), statParams);
    }
}
