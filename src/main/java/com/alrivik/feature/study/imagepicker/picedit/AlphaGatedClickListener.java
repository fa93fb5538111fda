/*
 * Opens the folder picker of ImageStudioPickerWindow on click, but only while that window's hint
 * layout is more than 70% opaque; TitleAlphaScrollListener sets that alpha from the grid's scroll
 * offset, so a tap counts only once the list is scrolled most of the way through its fade band.
 */
package com.alrivik.feature.study.imagepicker.picedit;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import listener.SafeClickListener;

public class AlphaGatedClickListener extends SafeClickListener {
    private static transient ISurgeon $surgeonFlag;

    final ImageStudioPickerWindow pickerWindow;

    AlphaGatedClickListener(ImageStudioPickerWindow pickerWindow) {
        this.pickerWindow = pickerWindow;
    }

    @Override
    protected void onSafeClick(View v) {
        // When the static ISurgeon supports key "1", the call goes to surgeon$dispatch with this
        // and the view, and the body below is skipped.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, v});
            return;
        }
        // only react while the hint is mostly visible
        if (ImageStudioPickerWindow.getHintLayout(pickerWindow).getAlpha() > 0.7f) {
            pickerWindow.viewModel.openFolderPicker();
        }
    }
}
