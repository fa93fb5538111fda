/*
 * Feeds soft-keyboard events into a panel layer. A shown keyboard resizes the layer to the
 * keyboard height and turns the tabs' voice mode off. A hidden keyboard reports height zero.
 */
package com.talvovex.wellevex2;

import input.keyboard.SoftKeyboardHeightMonitor;

import com.talvovex.input.InputUtils;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class PanelInputListener implements SoftKeyboardHeightMonitor.SoftKeyboardCallback {
    private static transient ISurgeon $surgeonFlag;
    final WelleVex2PanelLayer panelLayer;

    PanelInputListener(WelleVex2PanelLayer layer) {
        this.panelLayer = layer;
    }

    @Override // input.keyboard.SoftKeyboardHeightMonitor.SoftKeyboardCallback
    public void onKeyboardShown(int height) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, height});
            return;
        }
        int finalHeight;
        // Heights under 100 are replaced with the default keyboard height. For example, 40 becomes
        // the default, while 600 passes through unchanged.
        if (height < 100) {
            finalHeight = InputUtils.getDefaultKeyboardHeight();
        } else finalHeight = height;
        WelleVex2PanelLayer layer = this.panelLayer;
        // The third argument is false here, while the early calls in openWithMode and
        // WindowShowRunnable pass true.
        layer.onSoftKeyboardStateChange(true, finalHeight, false);
        WelleVex2PanelLayer.setTabsVoiceMode(layer, false);
    }

    @Override // input.keyboard.SoftKeyboardHeightMonitor.SoftKeyboardCallback
    public void onKeyboardHidden() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        this.panelLayer.onSoftKeyboardStateChange(false, 0, false);
    }
}
