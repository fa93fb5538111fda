package com.alrivik.feature.study.main.ai;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.ucweb.common.util.thread.ThreadManager;

public final class CameraTipsObserver implements Observer {
    public final AiVqaTabManager manager;

    public CameraTipsObserver(AiVqaTabManager aiVqaTabManager) {
        this.manager = aiVqaTabManager;
    }

    @Override
    public final void onChanged(Object obj) {
        CameraTipsDialogModel model = (CameraTipsDialogModel) obj;
        AiVqaTabManager aiVqaTabManager = this.manager;
        if (model != null) {
            // Null models are dropped; otherwise the sample is handed on through ThreadManager
            // rather than run inside onChanged.
            ThreadManager.post(() -> AiVqaTabManager.addSampleModel(aiVqaTabManager, model));
        }
    }
}
