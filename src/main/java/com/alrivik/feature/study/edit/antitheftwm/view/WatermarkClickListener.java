package com.alrivik.feature.study.edit.antitheftwm.view;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

/**
 * On click, copies the selection from the window's adapter into the view model's apply data.
 * Observers of that data then receive the chosen item.
 */
public class WatermarkClickListener implements View.OnClickListener {
    private static transient ISurgeon $surgeonFlag;
    final WaterMarkWindow window;

    WatermarkClickListener(WaterMarkWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, v});
            return;
        }
        // setValue delivers to observers at once and must run on the main thread. Click callbacks
        // already run there.
        WaterMarkWindow.getViewModel(window).getApplyData().setValue(WaterMarkWindow.getAdapter(window).getSelectedData());
    }
}
