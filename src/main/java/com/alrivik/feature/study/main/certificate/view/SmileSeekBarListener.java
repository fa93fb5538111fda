/*
 * Handles a section change on a SmileMenuView's seek bar. It takes the model at that index from
 * the view's first group and refreshes the compare button. It reports the choice to the view's
 * filter listener only when the user moved the bar.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import app.certificate.adapter.FaceFilterMenu;

public class SmileSeekBarListener extends SectionSeekBar.OnSectionChangedListener {
    private static transient ISurgeon $surgeonFlag;
    final SmileMenuView menuView;

    SmileSeekBarListener(SmileMenuView smileMenuView) {
        this.menuView = smileMenuView;
    }

    @Override
    public void onSectionChanged(View view, int i, boolean fromUser) {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[]{this, view, i, fromUser});
            return;
        }
        SmileMenuView smileMenuView = this.menuView;
        smileMenuView.currentModel = SmileMenuView.accessFirstGroupModel(smileMenuView, i);
        SmileMenuView.accessUpdateCompareButton(this.menuView);
        // Compare mode is turned off for every model except the one with id origin; for origin the
        // compare state is left as it is.
        if (!TextUtils.equals(this.menuView.currentModel.getId(), "origin")) {
            SmileMenuView.accessSetCompareActive(this.menuView, false);
        }
        FaceFilterMenu.FilterListener filterListener = this.menuView.selectionListener;
        // Changes with fromUser false still update the view but are not reported, so setting the
        // bar from code does not echo back to the listener.
        if (filterListener != null && fromUser) {
            filterListener.onFilterSelected(i, this.menuView.currentModel);
        }
    }
}
