/*
 * Relays edit-task events from a VQAMultiTakePicProcess to that process's main controller. Each
 * method looks up the controller through the static accessor and forwards only when it is
 * non-null. Events that arrive while no controller is set are dropped. Results also trigger a
 * refresh-count forward on the process.
 */
package com.alrivik.feature.study.main.ai;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.task.main.EditTaskCallback;

import java.util.List;

import app.scan.model.PaperPageNode;

public class ProcessDelegate implements EditTaskCallback {
    private static transient ISurgeon $surgeonFlag;
    /**
     * The owning process; every controller lookup and the refresh forward go through it.
     */
    final VQAMultiTakePicProcess process;

    ProcessDelegate(VQAMultiTakePicProcess process) {
        this.process = process;
    }

    @Override // com.alrivik.feature.study.edit.task.main.EditTaskCallback
    public void onResultsReady2(List<PaperPageNode> list, String taskID) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, list, taskID});
            return;
        }
        // The null check and the forward each fetch the controller separately through the
        // accessor.
        if (VQAMultiTakePicProcess.getMainController(this.process) != null) {
            VQAMultiTakePicProcess.getMainController(this.process).onResultsReady2(list, taskID);
        }
        // Runs even when no controller is present, so the count refresh does not depend on the
        // results being delivered.
        VQAMultiTakePicProcess.forwardRefreshCount(this.process);
    }

    @Override // com.alrivik.feature.study.edit.task.main.EditTaskCallback
    public void onItemAdded(PaperPageNode item) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, item});
            return;
        }
        // Without a controller, the added item is not delivered anywhere.
        if (VQAMultiTakePicProcess.getMainController(this.process) != null) {
            VQAMultiTakePicProcess.getMainController(this.process).onItemAdded(item);
        }
    }

    @Override // com.alrivik.feature.study.edit.task.main.EditTaskCallback
    public void onItemsUpdated(List<PaperPageNode> list) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, list});
            return;
        }
        if (VQAMultiTakePicProcess.getMainController(this.process) != null) {
            VQAMultiTakePicProcess.getMainController(this.process).onItemsUpdated(list);
        }
    }

    @Override // com.alrivik.feature.study.edit.task.main.EditTaskCallback
    public void finish() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this});
            return;
        }
        // A finish is likewise skipped silently when no controller is set.
        if (VQAMultiTakePicProcess.getMainController(this.process) != null) {
            VQAMultiTakePicProcess.getMainController(this.process).finish();
        }
    }
}
