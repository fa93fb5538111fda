/*
 * Forwards edit task events into the presenter's pre manager, which adds every added or updated
 * page node to its list. When results are ready, the image list held there becomes the adapter's
 * items and sets the presenter's total size. Each callback goes to surgeon$dispatch instead when
 * the static flag supports its key.
 */
package com.alrivik.feature.study.main.translation;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.task.main.EditTaskCallback;

import app.scan.model.PaperPageNode;
import transadapter.TransResultAdapter;

import java.util.List;

public class TransResultDataListener implements EditTaskCallback {
    private static transient ISurgeon $surgeonFlag;
    final TransResultPresenter presenter;

    TransResultDataListener(TransResultPresenter transResultPresenter) {
        this.presenter = transResultPresenter;
    }

    @Override
    public void onItemAdded(PaperPageNode paperPageNode) {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "1")) {
            TransResultPresenter.getPreManager(this.presenter).addNode(paperPageNode);
        } else {
            surgeon.surgeon$dispatch("1", new Object[]{this, paperPageNode});
        }
    }

    @Override
    public void onItemsUpdated(List<PaperPageNode> list) {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "2")) {
            // A null or empty update list adds nothing.
            if (list != null && list.size() > 0) {
                for (PaperPageNode paperPageNode : list) {
                    TransResultPresenter.getPreManager(this.presenter).addNode(paperPageNode);
                }
            }
        } else {
            surgeon.surgeon$dispatch("2", new Object[]{this, list});
        }
    }

    @Override
    public void onResultsReady2(List<PaperPageNode> list, String str) {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "3")) {
            // The list and string arguments are ignored. Size and items both come from the pre
            // manager, so they reflect every node added before this call, and the adapter is then
            // fully redrawn.
            TransResultPresenter.setTotalSize(this.presenter, TransResultPresenter.getPreManager(this.presenter).getImageList().size());
            TransResultAdapter currentTask = TransResultPresenter.getViewModel(this.presenter).getCurrentTask();
            currentTask.setItems(TransResultPresenter.getPreManager(this.presenter).getImageList());
            currentTask.notifyDataSetChanged();
        } else {
            surgeon.surgeon$dispatch("3", new Object[]{this, list, str});
        }
    }

    @Override
    public void finish() {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "4")) {
            // Without a supported hook, finish does nothing.
            return;
        }
        surgeon.surgeon$dispatch("4", new Object[]{this});
    }
}
