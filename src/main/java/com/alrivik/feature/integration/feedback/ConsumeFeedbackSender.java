/*
 * Posts a consume-feedback task to the thread manager with zero delay, but only when both userId
 * and source are non-empty; otherwise nothing happens.
 */
package com.alrivik.feature.integration.feedback;

import android.text.TextUtils;

import com.ucweb.common.util.thread.ThreadManager;

import feedbackupload.ConsumeFeedbackTask;

/**
 * 上报任务消耗反馈
 */
public class ConsumeFeedbackSender {

    public static void sendConsumeFeedback(String source, String userId, long showTime) {
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(source)) {
           ThreadManager.post(new ConsumeFeedbackTask(showTime, userId, "", source, "homepage","quark_admin"),0);
        }
    }
}
