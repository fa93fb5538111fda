/*
 * Adapts a panel layer to SoftKeyboardHeightMonitor. The monitor listens only while the layer's
 * isVisibleNow is true, and it measures against the EditText of the tab currently selected in the
 * panel's pager. For the create view, that means listening only while editing and while its window
 * is on top.
 */
package com.talvovex.wellevex2;

import android.widget.EditText;

import input.keyboard.SoftKeyboardHeightMonitor;

import com.talvovex.wellevex2.tab.WelleVex2AbsTabWidget;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class PanelEditTextFinder extends SoftKeyboardHeightMonitor {
    private static transient ISurgeon $surgeonFlag;
    final WelleVex2PanelLayer panelLayer;

    PanelEditTextFinder(WelleVex2PanelLayer layer) {
        this.panelLayer = layer;
    }

    @Override // input.keyboard.SoftKeyboardHeightMonitor
    protected boolean isListening() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Boolean) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return this.panelLayer.isVisibleNow();
    }

    @Override // input.keyboard.SoftKeyboardHeightMonitor
    protected EditText getInputView() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (EditText) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        WelleVex2AbsTabWidget currentTab = this.panelLayer.getPanelView().getTabPager().getCurrentTab();
        // With no current tab there is no input view, so null is returned.
        if (currentTab != null) {
            return currentTab.getEditView().getEditText();
        }
        return null;
    }
}
