/*
 * Translates ResultListener calls into the take-picture ProcessCallback found for a chat context.
 * Back becomes finish and confirm becomes onResultsReady. Added items are forwarded as added,
 * updates become onResultsReady2, and removals become onItemsUpdated with the removed list. The
 * callback is looked up once, at construction. When none is found, every forward is skipped, but
 * back and confirm still return true.
 */
package com.alrivik.feature.study.main.ai;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.aichat.stat.AIChatStatConstants;
import com.alrivik.feature.study.edit.task.main.MultiTakeTab;
import com.alrivik.feature.study.main.standard.StandardImageInfo;

import app.camera.viewmodel.ChatContext2;

import app.scan.model.PaperPageNode;

import java.util.List;
import java.util.Map;

public class ResultListenerAdapter implements ResultListener {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Fixed at construction. It is null when the lookup finds nothing, and every method allows for
     * that.
     */
    private final VqaCameraProcess.ProcessCallback callback;

    public ResultListenerAdapter(final ChatContext2 chatView) {
        // The lookup result is cast here, so a listener that is not a ProcessCallback throws
        // ClassCastException at construction.
        this.callback = (VqaCameraProcess.ProcessCallback) MultiTakeTab.findTakePicListener(chatView);
    }

    @Override // com.alrivik.feature.study.main.ai.ResultListener
    public boolean onBack() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (Boolean) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        // Both branches return true, so callers cannot tell from the result whether finish was
        // called.
        if (this.callback != null) {
            this.callback.finish();
            return true;
        }
        return true;
    }

    @Override // com.alrivik.feature.study.main.ai.ResultListener
    public void onItemsUpdated(List<PaperPageNode> list, String taskID) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, list, taskID});
            return;
        }
        if (this.callback != null) {
            // An update with a task id maps onto onResultsReady2, carrying the id through.
            this.callback.onResultsReady2(list, taskID);
        }
    }

    @Override // com.alrivik.feature.study.main.ai.ResultListener
    public void onItemAdded(PaperPageNode item) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, item});
            return;
        }
        if (this.callback != null) {
            this.callback.onItemAdded(item);
        }
    }

    @Override // com.alrivik.feature.study.main.ai.ResultListener
    public boolean onConfirm(List<StandardImageInfo> list, String nextTask, Map<Object, Integer> map) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Boolean) surgeon.surgeon$dispatch("1", new Object[]{this, list, nextTask, map});
        }
        if (this.callback != null) {
            // The map argument is dropped; only the images and the next task id are forwarded.
            this.callback.onResultsReady(list, nextTask);
            return true;
        }
        return true;
    }

    @Override // com.alrivik.feature.study.main.ai.ResultListener
    public void onItemsRemoved(List<PaperPageNode> list) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, list});
            return;
        }
        if (this.callback != null) {
            // A removal is reported as an update holding only the removed items, so the receiver
            // cannot tell it from an update by the method alone.
            this.callback.onItemsUpdated(list);
        }
    }

    @Override // com.alrivik.feature.study.main.ai.ResultListener
    public void onStat(@NonNull AIChatStatConstants event) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            // Stats are ignored unless the dispatcher claims this method.
            surgeon.surgeon$dispatch("2", new Object[]{this, event});
        }
    }
}
