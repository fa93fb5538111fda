/*
 * Retries loading the text panel's data. When the resource load view reports a retry, it calls
 * initData on the panel's text view model again, unless the static ISurgeon claims key "1", in
 * which case the call goes there instead.
 */
package com.brarelor.panel.text;

import com.brarelor.panel.resource.ResourceLoadView;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public final class TextPanelResourceLoadListener implements ResourceLoadView.LoadCallback {
    private static transient ISurgeon $surgeonFlag;
    final TextPanel panel;

    TextPanelResourceLoadListener(TextPanel textPanel) {
        this.panel = textPanel;
    }

    @Override
    public void onRetry() {
        ISurgeon sg = $surgeonFlag;
        if (InstrumentAPI.support(sg, "1")) {
            sg.surgeon$dispatch("1", new Object[]{this});
        } else {
            this.panel.getTextViewModel().initData();
        }
    }
}
