/*
 * Shows or hides the window's loading mask as the view model's loading flag changes. It reaches
 * the private view through CommonWordResultWindow.getLoadingView.
 */
package com.alrivik.feature.study.main.universal.common;

import androidx.lifecycle.Observer;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class LoadingStateObserver implements Observer<Boolean> {
    private static transient ISurgeon $surgeonFlag;

    final CommonWordResultWindow window;

    LoadingStateObserver(CommonWordResultWindow window) {
        this.window = window;
    }

    /**
     * loading must be non-null, because unboxing it for the test throws on null. TRUE shows the
     * mask and FALSE hides it, unless the hook takes the call for key 1.
     */
    @Override
    public void onChanged(Boolean loading) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, loading});
        } else {
            if (loading) {
                CommonWordResultWindow.getLoadingView(window).show();
            } else {
                CommonWordResultWindow.getLoadingView(window).hide();
            }
        }
    }
}
