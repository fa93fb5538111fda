/*
 * Relays edit-task callbacks into the AiVqaTabManager it was built with. It reaches the manager's
 * capture controller, pending task and take-pic process through the manager's static accessors.
 * Added and updated pages are recorded in the pending task and mirrored to the capture controller,
 * and finish cancels capture. Ready results are submitted and reported, and then the per-shot
 * state is reset. Each method first offers the call to the surgeon hook under its own key and runs
 * its own body only when that key is not supported.
 */
package com.alrivik.feature.study.main.ai;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import app.scan.model.PaperPageNode;

import com.alrivik.feature.study.edit.task.main.EditTaskCallback;

import java.util.List;

public class AiVqaProcessListener implements EditTaskCallback {
    private static transient ISurgeon $surgeonFlag;
    final AiVqaTabManager manager;

    AiVqaProcessListener(AiVqaTabManager aiVqaTabManager) {
        this.manager = aiVqaTabManager;
    }

    @Override // com.alrivik.feature.study.edit.task.main.EditTaskCallback
    public void finish() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this});
        } else {
            AiVqaTabManager.getCaptureController(this.manager).cancel();
        }
    }

    @Override // com.alrivik.feature.study.edit.task.main.EditTaskCallback
    public void onItemsUpdated(List<PaperPageNode> list) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, list});
            return;
        }
        AiVqaTabManager aiVqaTabManager = this.manager;
        // A null or empty list adds nothing to the pending task, but updatePages at the end still
        // receives that same list, null included.
        if (list != null && list.size() > 0) {
            for (PaperPageNode paperPageNode : list) {
                AiVqaTabManager.getPendingTask(aiVqaTabManager).addPage(paperPageNode);
            }
        }
        AiVqaTabManager.getCaptureController(aiVqaTabManager).updatePages(list);
    }

    @Override // com.alrivik.feature.study.edit.task.main.EditTaskCallback
    public void onItemAdded(PaperPageNode paperPageNode) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, paperPageNode});
            return;
        }
        AiVqaTabManager aiVqaTabManager = this.manager;
        // The page is recorded in the pending task before the capture controller selects it.
        AiVqaTabManager.getPendingTask(aiVqaTabManager).addPage(paperPageNode);
        AiVqaTabManager.getCaptureController(aiVqaTabManager).select(paperPageNode);
    }

    @Override // com.alrivik.feature.study.edit.task.main.EditTaskCallback
    public void onResultsReady2(List<PaperPageNode> list, String inputText) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, list, inputText});
            return;
        }
        AiVqaTabManager aiVqaTabManager = this.manager;
        AiVqaTabManager.getCaptureController(aiVqaTabManager).submit(list, inputText);
        // onTakePicResult gets the pending task's pages rather than the list argument, and those
        // pages are read before resetState and clearTasks run.
        AiVqaTabManager.onTakePicResult(aiVqaTabManager, AiVqaTabManager.getPendingTask(aiVqaTabManager).getPages(), inputText);
        AiVqaTabManager.getTakePicProcess(aiVqaTabManager).resetState();
        AiVqaTabManager.getPendingTask(aiVqaTabManager).clearTasks();
    }
}
