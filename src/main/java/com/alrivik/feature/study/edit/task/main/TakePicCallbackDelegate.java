/*
 * Forwards the four edit-task callbacks of a MultiTakePicController to the callback holder that
 * the controller exposes, and skips each forward when no holder is set. Each method first offers
 * the call to the static $surgeonFlag dispatcher under its own key and returns early if that key
 * is supported. onResultsReady2 also does controller bookkeeping after forwarding. It clears the
 * controller's multi model list when the controller reports it is suspended, and then asks the
 * controller to refresh after capture.
 */
package com.alrivik.feature.study.edit.task.main;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.List;

import app.scan.model.PaperPageNode;

public class TakePicCallbackDelegate implements EditTaskCallback {
    /**
     * Static dispatcher checked at the top of every method; when it supports the method's key ("1"
     * to "4"), it receives this object and the arguments, and the local body is skipped.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Controller whose callback holder receives the forwarded calls; set once in the constructor.
     */
    final MultiTakePicController outer;

    TakePicCallbackDelegate(MultiTakePicController multiTakePicController) {
        this.outer = multiTakePicController;
    }

    @Override
    public void finish() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this});
            return;
        }
        MultiTakePicController controller = this.outer;
        if (MultiTakePicController.getCallbackHolder(controller) != null) {
            MultiTakePicController.getCallbackHolder(controller).finish();
        }
    }

    @Override
    public void onResultsReady2(List<PaperPageNode> list, String str) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, list, str});
            return;
        }
        MultiTakePicController controller = this.outer;
        //最后的回调收口
        if (MultiTakePicController.getCallbackHolder(controller) != null) {
            MultiTakePicController.getCallbackHolder(controller).onResultsReady2(list, str);
        }
        // Runs after the holder call, so the holder receives the list before a suspended
        // controller's model list is cleared.
        if (MultiTakePicController.isSuspended(controller)) {
            MultiTakePicController.getMultiModel(controller).clearList();
        }
        // Runs whether or not a holder exists or the controller is suspended.
        MultiTakePicController.refreshAfterCapture(controller);
    }

    @Override
    public void onItemAdded(PaperPageNode paperPageNode) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, paperPageNode});
            return;
        }
        MultiTakePicController controller = this.outer;
        if (MultiTakePicController.getCallbackHolder(controller) != null) {
            MultiTakePicController.getCallbackHolder(controller).onItemAdded(paperPageNode);
        }
    }

    @Override
    public void onItemsUpdated(List<PaperPageNode> list) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, list});
            return;
        }
        MultiTakePicController controller = this.outer;
        if (MultiTakePicController.getCallbackHolder(controller) != null) {
            MultiTakePicController.getCallbackHolder(controller).onItemsUpdated(list);
        }
    }
}
