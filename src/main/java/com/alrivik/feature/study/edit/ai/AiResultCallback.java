package com.alrivik.feature.study.edit.ai;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.feature.aicommand.request.AICommandResponse;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * Told whether the AI result page replaced the old page: TRUE stops loading and reports the
 * finished process on the main thread (as ResultDeliverTask does); FALSE dismisses the loading
 * view.
 */
public class AiResultCallback implements ValueCallback2<Boolean> {

    final PaperAIEditManager owner;
    final AICommandResponse response;

    AiResultCallback(PaperAIEditManager mgr, AICommandResponse response) {
        this.owner = mgr;
        this.response = response;
    }

    @Override
    public void onReceiveValue(Boolean success) {
        if (Boolean.TRUE.equals(success)) {
            ThreadManager.post(2, new ResultDeliverTask(owner, response));
        } else {
            owner.postDismissLoadingView();
        }
    }
}
