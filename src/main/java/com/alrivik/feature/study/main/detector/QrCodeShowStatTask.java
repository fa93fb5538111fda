/*
 * Reports how a shown QR result performed when run. It puts the item count and the cost in
 * milliseconds into a string map with a fixed "new" flag of "1", and tracks that map under id
 * 19999 as the more_qrcode_show event with the qrcode_perf argument.
 */
package com.alrivik.feature.study.main.detector;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.main.detector.qsdetector.QRDetectResult;

import java.util.HashMap;

final class QrCodeShowStatTask implements Runnable {

    private final QRDetectResult result;
    private final long costMillis;

    QrCodeShowStatTask(QRDetectResult result, long costMillis) {
        this.result = result;
        this.costMillis = costMillis;
    }

    @Override
    public void run() {
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("new", "1");
        // The size is read when the task runs, not when it is built, so any change made to the
        // items list in between is counted.
        statMap.put("size", String.valueOf(result.items.size()));
        statMap.put("cost", String.valueOf(costMillis));
        StatAgent.track(
                19999,
                StatEvent.ofWithArg("more_qrcode_show",
                        "qrcode_perf",
                        StrUtil.concat4("visual", "camera", "qrcode", "perf"),
                        "visual"
                ),
                statMap);
    }
}
