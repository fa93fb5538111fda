package com.alrivik.feature.study.edit.ai;

import com.bririlin.scank.feature.aicommand.request.AICommandResponse;
import com.bririlin.scank.request.RequestCallBack;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * One AI command request of the manager, keyed by its loading flow: the answer is handled on the
 * main thread by AiCommandFailReporter; a failed request dismisses the loading view.
 */
public class AiCommandTask implements RequestCallBack<AICommandResponse> {

    final PaperAIEditManager manager;
    final String key;
    final String command;
    final String imageUrl;

    AiCommandTask(PaperAIEditManager manager, String key, String command, String imageUrl) {
        this.manager = manager;
        this.key = key;
        this.command = command;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onSuccess(AICommandResponse data) {
        ThreadManager.post(new AiCommandFailReporter(this, data));
    }

    @Override
    public void onFailure(int code, String message) {
        manager.postDismissLoadingView();
        manager.handledCommands.remove(key);
    }
}
