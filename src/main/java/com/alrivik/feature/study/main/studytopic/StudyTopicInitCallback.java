/*
 * Logs the init result and preloads a one-task list through WamaEngine only when the result is
 * Boolean.TRUE. PreloadCallback receives the tab manager, the start time given at construction and
 * the moment the preload wait began.
 */
package com.alrivik.feature.study.main.studytopic;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.wama.WamaEngine;
import functional.Consumer2;

import java.util.LinkedList;

/**
 * Preloads the MNN task once init has succeeded.
 */
public final class StudyTopicInitCallback implements Consumer2 {
    public final StudyTopicTabManager owner;
    public final long startTime;

    public StudyTopicInitCallback(StudyTopicTabManager owner, long startTime) {
        this.owner = owner;
        this.startTime = startTime;
    }

    @Override
    public final void accept(Object value) {
        Boolean result = (Boolean) value;
        StudyTopicTabManager tabManager = owner;
        ULog.i("paitinit", "init result " + result);
        // Boolean.TRUE.equals treats null and false alike, so a missing result also skips the
        // preload.
        if (Boolean.TRUE.equals(result)) {
            {
                LinkedList<String> tasks = new LinkedList<>();
                tasks.add("quark_paiti");
                long waitStart = System.currentTimeMillis();
                WamaEngine.getInstance().preLoadMNNCVTask(tasks, new PreloadCallback(tabManager, startTime, waitStart));
            }
        }
    }
}
