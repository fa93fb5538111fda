/*
 * Turns a tap into the "QuestionSearchOpenCamera" action on the owning BottomBarImpl, with no
 * extra parameters.
 */
package com.alrivik.feature.study.result.webbg;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class OpenCameraClickListener implements View.OnClickListener {
    private static transient ISurgeon $surgeonFlag;
    final BottomBarImpl bottomBar;

    OpenCameraClickListener(BottomBarImpl bottomBar) {

        this.bottomBar = bottomBar;
    }

    @Override
    public void onClick(View v) {
        ISurgeon surgeon = $surgeonFlag;
        // If the hook supports key "1", it gets the click, and handleAction is skipped.
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, v});
            return;
        }
        BottomBarImpl.handleAction(bottomBar,"QuestionSearchOpenCamera", null);
    }
}
