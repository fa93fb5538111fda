/*
 * Turns a tap on its view into the "QuestionSearchAddToMistake" action on the owning
 * BottomBarImpl, with no extra parameters.
 */
package com.alrivik.feature.study.result.webbg;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class AddToMistakeClickListener implements View.OnClickListener {
    private static transient ISurgeon $surgeonFlag;
    final BottomBarImpl bottomBar;

    AddToMistakeClickListener(BottomBarImpl bottomBar) {
        this.bottomBar = bottomBar;
    }

    @Override
    public void onClick(View v) {
        ISurgeon surgeon = $surgeonFlag;
        // When the static ISurgeon hook supports key "1", it gets this listener and the view, and
        // the default action below does not run.
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, v});
            return;
        }
        BottomBarImpl.handleAction(bottomBar, "QuestionSearchAddToMistake", null);
    }
}
