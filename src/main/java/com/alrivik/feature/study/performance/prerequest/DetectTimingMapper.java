package com.alrivik.feature.study.performance.prerequest;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Pair;

import io.reactivex.functions.Function;

/**
 * Notes when the detection answered: slot 0 of the shared array gets the uptime at which the post
 * processing starts (PrefetchSubscriber measures res_ready_post_process_time from it), slot 1 the
 * detector's own time. The result is handed on unchanged.
 */
public final class DetectTimingMapper implements Function<Pair<TopicPrefetchManager.DetectRect, Bitmap>, Pair<TopicPrefetchManager.DetectRect, Bitmap>> {
    private final long[] startTimes;
    private final int rotation;

    public DetectTimingMapper(long[] startTimes, int rotation) {
        this.startTimes = startTimes;
        this.rotation = rotation;
    }

    @Override
    public Pair<TopicPrefetchManager.DetectRect, Bitmap> apply(Pair<TopicPrefetchManager.DetectRect, Bitmap> result) {
        startTimes[0] = SystemClock.uptimeMillis();
        if (result.first != null) {
            startTimes[1] = result.first.detectTime;
        }
        return result;
    }
}
