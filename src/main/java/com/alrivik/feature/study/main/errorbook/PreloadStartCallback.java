/*
 * Handles the engine's init result: only on true does it log and start preloading the single task
 * "quark_paiti". It hands the owner, the start time and the moment the wait began to a
 * PreloadCallback.
 */
package com.alrivik.feature.study.main.errorbook;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.wama.WamaEngine;
import functional.Consumer2;

import java.util.LinkedList;

/**
 * Preloads the question-detect MNN task once the engine's init has succeeded.
 */
final class PreloadStartCallback implements Consumer2<Boolean> {
    private final WrongQuestionBookTabManager owner;
    private final long startTime;

    PreloadStartCallback(WrongQuestionBookTabManager owner, long startTime) {
        this.owner = owner;
        this.startTime = startTime;
    }

    @Override
    public void accept(Boolean result) {
        ULog.i("paitinit", "init result " + result);
        // Boolean.TRUE.equals treats a null result as failure, so no preload starts.
        if (Boolean.TRUE.equals(result)) {
            LinkedList<String> tasks = new LinkedList<>();
            tasks.add("quark_paiti");
            // Taken just before the preload call, so the preload wait can be timed apart from
            // startTime.
            long waitStart = System.currentTimeMillis();
            WamaEngine.getInstance().preLoadMNNCVTask(tasks, new WrongQuestionBookTabManager.PreloadCallback(owner, startTime, waitStart));
        }
    }
}
