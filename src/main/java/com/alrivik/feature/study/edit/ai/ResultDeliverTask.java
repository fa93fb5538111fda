/*
 * Finishes an intent-type AI result: handleAiCommandResult posts it after a short delay, and it
 * stops loading, then passes the response to the tracking event when one exists.
 */
package com.alrivik.feature.study.edit.ai;

import com.bririlin.scank.feature.aicommand.request.AICommandResponse;

public class ResultDeliverTask implements Runnable {

    final PaperAIEditManager owner;
    final AICommandResponse response;

    ResultDeliverTask(PaperAIEditManager mgr, AICommandResponse respInfo) {
        owner = mgr;
        response = respInfo;
    }

    @Override
    public void run() {
        owner.stopAiLoading();
        if (owner.getPresenter() != null && owner.getPresenter().getTrackingEvent() != null) {
            owner.getPresenter().getTrackingEvent().onProcessFinish(response);
        }
    }
}
