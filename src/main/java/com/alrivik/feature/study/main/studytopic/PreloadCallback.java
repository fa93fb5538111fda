/*
 * Logs elapsed milliseconds when a preload succeeds or times out. Each callback reports two
 * durations, measured from the two start timestamps fixed at construction.
 */
package com.alrivik.feature.study.main.studytopic;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.wama.callback.MNNPreloadCallback;

public class PreloadCallback implements MNNPreloadCallback{
    final long startTime;
    final long realStartTime;
    /**
     * Both timestamps are expected in System.currentTimeMillis units, because each callback
     * subtracts them from the current wall-clock time.
     */
    PreloadCallback(StudyTopicTabManager mgr, long s,long rs){
        startTime=s;
        realStartTime=rs;
    }
    @Override
    public void onPreloadSuccess(String s) {
        ULog.i("paitinit", "preload success cost time "+(System.currentTimeMillis()-startTime));
        ULog.i("paitinit", "preload real success cost time "+(System.currentTimeMillis()-realStartTime));
    }

    @Override
    public void onPreloadTimeout(String s) {
        ULog.i("paitinit", "preload timeout cost time "+(System.currentTimeMillis()-startTime));
        ULog.i("paitinit", "preload timeout real cost time "+(System.currentTimeMillis()-realStartTime));
    }
}
