/*
 * Handles the cancel and confirm buttons of the color palette's check bar. Cancel asks the
 * palette's view model to restore the earlier text color, and confirm asks it to reset its color
 * state. Both then navigate back through the palette's tool panel navigator. When the view model
 * is null, only the navigation happens.
 */
package com.brarelor.panel.text;

import com.brarelor.panel.ToolPanelNavigator;
import com.brarelor.panel.ToolPanelCheckView;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public final class ColorPaletteCheckListener implements ToolPanelCheckView.Callback2 {
    private static transient ISurgeon $surgeonFlag;
    final ColorPaletteView palette;

    ColorPaletteCheckListener(ColorPaletteView colorPaletteView) {
        this.palette = colorPaletteView;
    }

    @Override
    public void onCancel() {
        // When InstrumentAPI.support reports that the static ISurgeon handles key "1", the call is
        // handed to it with this listener as the argument, and the local body is skipped.
        ISurgeon sg = $surgeonFlag;
        if (InstrumentAPI.support(sg, "1")) {
            sg.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        ColorPaletteView palette = this.palette;
        TextPanelViewModel model = palette.viewModel;
        if (model != null) {
            model.recoveryTextColor();
        }
        // Navigation runs whether or not a view model existed, so the palette is always left after
        // cancel unless the dispatch branch took over.
        palette.getToolPanelNavigator().navigateBack(true, false);
    }

    @Override
    public void onConfirm() {
        // Key "2" is the confirm counterpart of the dispatch check in onCancel.
        ISurgeon sg = $surgeonFlag;
        if (InstrumentAPI.support(sg, "2")) {
            sg.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        ColorPaletteView palette = this.palette;
        TextPanelViewModel model = palette.viewModel;
        if (model != null) {
            model.resetColorState();
        }
        palette.getToolPanelNavigator().navigateBack(true, false);
    }
}
