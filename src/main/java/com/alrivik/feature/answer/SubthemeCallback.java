package com.alrivik.feature.answer;

import com.alrivik.feature.study.main.util.StudyLog;
import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONObject;

/**
 * The answer to a sub-question request of result page index: a readable JSON body is cached for
 * that page and shown on it (on the main thread); a failed or unreadable answer is only logged, so
 * the page keeps what it shows.
 */
final class SubthemeCallback extends HttpSimpleCallback {

    private final FlowAnswerController controller;
    private final int index;

    SubthemeCallback(FlowAnswerController controller, int index) {
        this.controller = controller;
        this.index = index;
    }

    @Override
    public void onResponse(HttpRequest request, HttpResponse response) {
        if (response == null || !response.isSuccessful()) {
            StudyLog.logInfo("FlowAnswer", "subtheme request failed, index " + index);
            return;
        }
        final JSONObject json;
        try {
            json = new JSONObject(response.string());
        } catch (Exception e) {
            StudyLog.logInfo("FlowAnswer", "subtheme response unreadable, index " + index);
            return;
        }
        ThreadManager.post(ThreadManager.THREAD_UI, () -> {
            FlowAnswerController.cacheJsonResult(controller, index, json);
            FlowAnswerController.applyCachedResult(controller, json, index);
        });
    }

    @Override
    public void onFailure(HttpRequest request, HttpException error) {
        StudyLog.logInfo("FlowAnswer", "subtheme request failed, index " + index + ": " + error);
    }
}
