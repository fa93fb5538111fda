/*
 * Sends detection stats by handing tasks to ThreadManager. Realtime results are reported only when
 * a result exists and a sample draw hits; album and tab-show reports always go.
 */
package com.alrivik.feature.study.main.detector;

import androidx.annotation.NonNull;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.main.detector.qsdetector.QRDetectResult;
import com.ucweb.common.util.thread.ThreadManager;

import qrdetect.DetectorPoint;
import util.RandomUtil;

import java.util.HashMap;

public class DetectStatReporter {
    /**
     * -1 means not read yet; after the first draw the rate stays fixed.
     */
    private static int cachedSampleRate = -1;

    public static void reportRealtimeDetect(@NonNull QRDetectResult detectResult, long costMills) {
        if (!detectResult.hasResult()) return;
        if (!isSampleHit()) return;

        ThreadManager.execute(new QrCodeShowStatTask(detectResult, costMills));
    }

    public static void reportAlbumDetect(DetectorPoint[] result, long costMills) {
        ThreadManager.execute(new AlbumDetectStatTask(result, costMills));
    }

    public static void reportQrCodeShow(@NonNull HashMap<String, String> params) {
        ThreadManager.execute(new QrCodeShowStatTask2(params));
    }

    private static boolean isSampleHit() {
        try {
            if (cachedSampleRate == -1) {
                cachedSampleRate = Integer.valueOf(CMSService.getInstance().getParamConfig("camera_qrcode_perf_stat_sample",
                        "10"));//默认10%采样
            }
        } catch (Exception e) {
            // A non-numeric config value falls back to 10.
            cachedSampleRate = 10;
        }
        // Draws from 1 to 100 and passes when the draw is at most the rate, so with rate 10, draws
        // up to 10 pass.
        return RandomUtil.randomInt(1, 100) <= cachedSampleRate;
    }
}
