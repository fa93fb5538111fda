package com.alrivik.feature.study.edit.ai;

import androidx.lifecycle.Observer;

/**
 * Watches the command text of the AI command controller. A new value (null from the AI entry, the
 * refused command after a failed audit) starts a new command round, so the loading view of the
 * previous one is hidden.
 */
public final class CyleRioStateObserver implements Observer<String> {
    final PaperAIEditManager manager;

    public CyleRioStateObserver(PaperAIEditManager manager) {
        this.manager = manager;
    }

    @Override
    public void onChanged(String command) {
        manager.cancelAi();
    }
}
