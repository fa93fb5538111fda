/*
 * Handles a failed content audit: stops loading, posts the command text back to the command live
 * data, then shows ContentCheckToast after a short delay.
 */
package com.alrivik.feature.study.edit.ai;

import com.ucweb.common.util.thread.ThreadManager;

public class StatusUpdateTask implements Runnable {
    final PaperAIEditManager owner;
    final String statusText;

    StatusUpdateTask(PaperAIEditManager mgr, String text) {
        owner = mgr;
        statusText = text;
    }

    @Override
    public void run() {
        owner.stopAiLoading();
        owner.getPresenter().getCommandLiveData().postValue(statusText);
        ThreadManager.postDelayed(2, new ContentCheckToast(), 250);
    }
}
