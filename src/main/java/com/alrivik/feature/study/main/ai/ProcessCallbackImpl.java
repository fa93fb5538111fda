/*
 * Adapts camera-process events into the result callback of a VqaCameraRequest. Completed images
 * become album media items sent with code 0, a finish is sent as code 1 and a retry as code 2,
 * both with a null payload. The per-item edit events do no work of their own; they act only when
 * the surgeon dispatcher claims their method id.
 */
package com.alrivik.feature.study.main.ai;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.main.standard.StandardImageInfo;

import chat.bridge.ImageSource;

import app.scan.model.PaperPageNode;

import album.AlbumMediaItem;

import java.util.ArrayList;
import java.util.List;

public class ProcessCallbackImpl implements VqaCameraProcess.ProcessCallback {
    private static transient ISurgeon $surgeonFlag;
    /**
     * The request whose getCallback() receives every result. It is read again on each event.
     */
    final VqaCameraRequest processor;

    /**
     * Created by VqaEventListener.handleProcessState, which gets here only after checking that the
     * request's callback is non-null.
     */
    ProcessCallbackImpl(VqaEventListener vqaEventListener, VqaCameraRequest processor) {
        this.processor = processor;
    }

    @Override // com.alrivik.feature.study.main.ai.VqaCameraProcess.ProcessCallback
    public void onRetry() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        // A retry carries no data, so the payload is null.
        this.processor.getCallback().onResult(2, null);
    }

    @Override // com.alrivik.feature.study.main.ai.VqaCameraProcess.ProcessCallback
    public void onResultsReady(List<StandardImageInfo> images, String behavior) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, images, behavior});
            return;
        }
        // The payload is never null. A null images list produces an empty list sent with code 0.
        List<AlbumMediaItem> mediaItems = new ArrayList<>();
        if (images != null) {
            for (StandardImageInfo image : images) {
                // Null entries are skipped. For example, three images with one null give two media
                // items.
                if (image != null) {
                    AlbumMediaItem item = new AlbumMediaItem();
                    item.sourcePath = image.sourcePath;
                    item.previewPath = image.previewPath;
                    // The item's extras come from the image's extras2 field.
                    item.extras = image.extras2;
                    mediaItems.add(item);
                }
            }
        }
        // The behavior string is not passed on.
        this.processor.getCallback().onResult(0, mediaItems);
    }

    @Override // com.alrivik.feature.study.main.ai.VqaCameraProcess.ProcessCallback
    public void onAiRequest(List<PaperPageNode> list, String taskID, ImageSource imageSource, String prompt, List<String> images, String attr) {}

    @Override // com.alrivik.feature.study.edit.task.main.EditTaskCallback
    public void onItemsUpdated(List<PaperPageNode> list) {
        ISurgeon surgeon = $surgeonFlag;
        // There is no default work, so without the dispatcher this event is dropped.
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, list});
        }
    }

    @Override // com.alrivik.feature.study.edit.task.main.EditTaskCallback
    public void onResultsReady2(List<PaperPageNode> list, String taskID) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, list, taskID});
        }
    }

    @Override // com.alrivik.feature.study.edit.task.main.EditTaskCallback
    public void onItemAdded(PaperPageNode item) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, item});
        }
    }

    @Override // com.alrivik.feature.study.edit.task.main.EditTaskCallback
    public void finish() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this});
            return;
        }
        // A finish reports code 1 with no payload.
        this.processor.getCallback().onResult(1, null);
    }
}
