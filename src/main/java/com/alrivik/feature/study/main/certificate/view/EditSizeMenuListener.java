/*
 * Passes size-list adapter events on to an EditSizeMenuView. A selection first updates the view's
 * selected size. Then, like an action click, it goes to the view's outer size action listener when
 * one is set.
 */
package com.alrivik.feature.study.main.certificate.view;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;

import app.certificate.adapter.SizeListAdapter;

public class EditSizeMenuListener implements SizeListAdapter.SizeActionListener {
    private static transient ISurgeon $surgeonFlag;
    final EditSizeMenuView menuView;

    EditSizeMenuListener(EditSizeMenuView editSizeMenuView) {
        this.menuView = editSizeMenuView;
    }

    @Override
    public void onSizeSelected(int i, PhotoSizeModel photoSizeModel) {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[]{this, i, photoSizeModel});
            return;
        }
        // The selection is recorded in the view even when no outer listener is set.
        EditSizeMenuView.updateSelectedSize(this.menuView, photoSizeModel);
        // The listener is fetched once for the null test and again for the call. A null result
        // skips forwarding.
        if (EditSizeMenuView.getSizeActionListener(this.menuView) != null) {
            EditSizeMenuView.getSizeActionListener(this.menuView).onSizeSelected(i, photoSizeModel);
        }
    }

    @Override
    public void onActionClick(int i, int i2) {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            // When this dispatch runs, nothing is forwarded to the view's listener.
            $surgeonFlag.surgeon$dispatch("2", new Object[]{this, i, i2});
        }
        else {
            if (EditSizeMenuView.getSizeActionListener(this.menuView) != null) {
                EditSizeMenuView.getSizeActionListener(this.menuView).onActionClick(i, i2);
            }
        }
    }
}
