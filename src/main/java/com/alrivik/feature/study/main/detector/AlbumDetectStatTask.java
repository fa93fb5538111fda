/*
 * Reports one album QR detection as a stat event once ThreadManager runs it: whether a code was
 * found, the elapsed millis and how many points came back.
 */
package com.alrivik.feature.study.main.detector;

import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;
import qrdetect.DetectorPoint;

import java.util.HashMap;

public final class AlbumDetectStatTask implements Runnable {
    public final DetectorPoint[] resultArray;
    public final long costMillis;

    public AlbumDetectStatTask(DetectorPoint[] resultArray, long costMillis) {
        this.resultArray = resultArray;
        this.costMillis = costMillis;
    }

    @Override
    public final void run() {
        HashMap<String, String> stats = new HashMap<>();
        // suc is 1 only when the array has an element whose first content is non-empty; a null
        // array, an empty array or empty first content all give 0.
        stats.put("suc", !TextUtils.isEmpty(this.resultArray != null && this.resultArray.length > 0 ? this.resultArray[0].content : null) ? "1" : "0");
        stats.put("cost", String.valueOf(this.costMillis));
        stats.put("size", String.valueOf(this.resultArray != null ? this.resultArray.length : 0));
        StatAgent.onEvent(19999, StatEvent.ofWithArg("more_qrcode_show", "qrcode_album_perf", StrUtil.concat4("visual", "camera", "qrcode", "album_perf"), "visual"), stats);
    }
}
