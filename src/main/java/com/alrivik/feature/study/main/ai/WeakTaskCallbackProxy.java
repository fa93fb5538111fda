/*
 * Forwards ProcessCallback events to an EditTaskCallback held through WeakTaskCallback's taskRef,
 * so the proxy does not keep the task alive. Each of the three methods reads the referent at call
 * time. It forwards only if the task is still present and also implements ProcessCallback. A
 * collected task, or one that is not a ProcessCallback, turns the call into a silent no-op. When
 * the dispatch check finds a handler for a method's key, that handler gets the call instead.
 */
package com.alrivik.feature.study.main.ai;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.addmore.WeakTaskCallback;
import com.alrivik.feature.study.edit.task.main.EditTaskCallback;
import com.alrivik.feature.study.main.ai.VqaCameraProcess.ProcessCallback;
import com.alrivik.feature.study.main.standard.StandardImageInfo;

import chat.bridge.ImageSource;
import app.scan.model.PaperPageNode;

import java.util.List;

public class WeakTaskCallbackProxy extends WeakTaskCallback implements ProcessCallback {

    private static transient ISurgeon $surgeonFlag;

    @Override
    public void onResultsReady(List<StandardImageInfo> results, String tag) {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "1")) {
            // get() returns null once the task has been collected. instanceof is false for null,
            // so no separate null check is needed.
            EditTaskCallback task = this.taskRef.get();
            if (task instanceof ProcessCallback) {
                ((ProcessCallback) task).onResultsReady(results, tag);
                return;
            }
            return;
        }
        surgeon.surgeon$dispatch("1", new Object[]{this, results, tag});
    }

    @Override
    public void onRetry() {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "2")) {
            EditTaskCallback task = this.taskRef.get();
            if (task instanceof ProcessCallback) {
                ((ProcessCallback) task).onRetry();
                return;
            }
            return;
        }
        surgeon.surgeon$dispatch("2", new Object[]{this});
    }

    @Override
    public void onAiRequest(List<PaperPageNode> list, String tab, ImageSource imageSource, String aiAction, List<String> paperImages, String extras) {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "3")) {
            EditTaskCallback task = this.taskRef.get();
            if (task instanceof ProcessCallback) {
                ((ProcessCallback) task).onAiRequest(list, tab, imageSource, aiAction, paperImages, extras);
                return;
            }
            return;
        }
        surgeon.surgeon$dispatch("3", new Object[]{this, list, tab, imageSource, aiAction, paperImages, extras});
    }

    /**
     * The callback goes to WeakTaskCallback, which provides the taskRef read by every forwarding
     * method.
     */
    public WeakTaskCallbackProxy(EditTaskCallback callback) {
        super(callback);
    }
}
