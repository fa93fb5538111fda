/*
 * Drives the text panel's check bar. Cancel deletes the text held by the panel's text view model
 * and navigates back at once. Confirm reports a click statistic, then asks the view model to
 * generate an image, passing a callback that navigates back. Leaving the panel after confirm
 * therefore waits for generateImage to invoke that callback.
 */
package com.brarelor.panel.text;

import com.brarelor.panel.ToolPanelNavigator;
import com.brarelor.panel.ToolPanelCheckView;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import kotlin.Unit;
import app.stat.EditorStatTracker;

public final class TextPanelCheckListener implements ToolPanelCheckView.Callback2 {
    private static transient ISurgeon $surgeonFlag;
    final TextPanel panel;

    TextPanelCheckListener(TextPanel textPanel) {
        this.panel = textPanel;
    }

    // Runs once the image has been generated: leaves the text panel.
    public static Unit navigateBackAfterGenerate(TextPanel panel) {
        ISurgeon sg = $surgeonFlag;
        Unit unit;
        // Key "3" lets the static ISurgeon replace this body; its dispatch result is cast to Unit
        // and returned.
        if (InstrumentAPI.support(sg, "3")) {
            unit = (Unit) sg.surgeon$dispatch("3", new Object[]{panel});
        } else {
            panel.getToolPanelNavigator().navigateBack(false, false);
            unit = Unit.INSTANCE;
        }
        return unit;
    }

    @Override
    public void onCancel() {
        ISurgeon sg = $surgeonFlag;
        if (InstrumentAPI.support(sg, "1")) {
            sg.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        TextPanel panel = this.panel;
        // Text is deleted before navigating, so the panel is left without the discarded text.
        panel.getTextViewModel().deleteText();
        panel.getToolPanelNavigator().navigateBack(false, false);
    }

    @Override
    public void onConfirm() {
        ISurgeon sg = $surgeonFlag;
        if (InstrumentAPI.support(sg, "2")) {
            sg.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        // The statistic is recorded before generation starts, so it counts even if generation
        // never calls back.
        EditorStatTracker.INSTANCE.reportTextConfirmClick();
        TextPanel panel = this.panel;
        // The lambda captures the local panel rather than this listener and calls the static
        // helper. Navigation after confirm happens only if generateImage invokes it.
        panel.getTextViewModel().generateImage(() -> navigateBackAfterGenerate(panel));
    }
}
