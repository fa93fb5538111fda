/*
 * Handles a changed camera tips dialog model and ignores null. When the flag from
 * CameraTabMapper.topicStore is set, it broadcasts the model's click action as a URL-load message;
 * otherwise it crops the sample image on a background executor.
 */
package com.alrivik.feature.study.main.studytopic;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;
import messaging.MessageBus;
import base64.trace.CameraTabMapper;

public final class ModelChangeObserver implements Observer<CameraTipsDialogModel> {
    public final StudyTopicTabManager owner;

    public ModelChangeObserver(StudyTopicTabManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onChanged(CameraTipsDialogModel cameraTipsDialogModel) {
        CameraTipsDialogModel model = cameraTipsDialogModel;
        // Captured into a local so the executor lambda holds the owner it needs for cropping.
        StudyTopicTabManager tabManager = owner;
        if (model != null) {
            if (CameraTabMapper.topicStore.isDeepSeekEnabled()) {
                String policyUrl = model.getClickAction();
                // An empty or null click action sends nothing, and this branch does not fall back
                // to cropping.
                if (!TextUtils.isEmpty(policyUrl)) {
                    MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL_BY_URLONLY, 0, 0, policyUrl);
                }
            } else
                ThreadManager.getExecutor().execute(() -> StudyTopicTabManager.cropSampleImage(tabManager, model));
        }
    }
}
