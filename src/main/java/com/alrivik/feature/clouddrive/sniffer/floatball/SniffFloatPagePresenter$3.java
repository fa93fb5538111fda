/*
 * Runs one step of a save-all pass. After its posted delay it takes the item at the group's
 * current index and hands it to the presenter's save path with auto-run on. It also attaches a
 * NextItemCallback that carries this task, so checkAndSave can advance the same group and post the
 * next step. An index outside the items list ends the pass without any action.
 */
package com.alrivik.feature.clouddrive.sniffer.floatball;

import com.alrivik.feature.clouddrive.sniffer.SnifferItem;
import com.alrivik.feature.clouddrive.sniffer.SnifferItemGroup;

import java.util.concurrent.CopyOnWriteArrayList;

class SniffFloatPagePresenter$3 implements Runnable {
    final SniffFloatPagePresenter presenter;
    final SnifferItemGroup sniffGroup;

    SniffFloatPagePresenter$3(SniffFloatPagePresenter presenter, SnifferItemGroup group) {
        this.presenter = presenter;
        this.sniffGroup = group;
    }

    @Override
    public void run() {
        SnifferItem item = null;
        if (this.sniffGroup.index >= 0 && this.sniffGroup.index < ((CopyOnWriteArrayList<SnifferItem>)this.sniffGroup.items).size()) {
            item = ((CopyOnWriteArrayList<SnifferItem>)this.sniffGroup.items).get(this.sniffGroup.index);
        }
        if (item != null) {
            SniffFloatPagePresenter.deepSniffItem(this.presenter, true, item, new NextItemCallback(this));
        }
    }

    // carries this task so the presenter can move on to the next item of the group
    static class NextItemCallback implements SniffFloatPagePresenter.DeepSniffCallback {
        final SniffFloatPagePresenter$3 task;

        NextItemCallback(SniffFloatPagePresenter$3 task) {
            this.task = task;
        }
    }
}
