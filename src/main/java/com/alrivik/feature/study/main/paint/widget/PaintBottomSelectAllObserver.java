/*
 * Updates the select-all button text whenever the observed select-all pair changes. It shows the
 * cancel-all string when the pair's first element is TRUE, and the select-all string otherwise.
 * The second element is not used here. The cast assumes every observed value is a Pair of
 * Booleans, and a null value would fail on pair.first.
 */
package com.alrivik.feature.study.main.paint.widget;

import android.util.Pair;

import androidx.lifecycle.Observer;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

public class PaintBottomSelectAllObserver implements Observer {
    private static transient ISurgeon $surgeonFlag;

    final PaintBottomLayout layout;

    PaintBottomSelectAllObserver(PaintBottomLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onChanged(Object obj) {
        Pair<Boolean, Boolean> pair = (Pair<Boolean, Boolean>) obj;
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this, pair});
            return;
        }
        // The == comparison with Boolean.TRUE works for autoboxed true, because Boolean.valueOf
        // returns that same instance.
        PaintBottomLayout.getSelectAllView(layout)
                .setText(ResourceUtil.getString(pair.first == Boolean.TRUE ? R.string.sk_cancel_all_select : R.string.sk_all_select));
    }
}
