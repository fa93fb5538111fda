/*
 * Watches the height side of the custom-size dialog: trimmed non-blank text is passed to
 * onHeightChanged, while blank text, when the height input is also empty, restores the default
 * hints on both the height and width inputs for the current unit. Only afterTextChanged does local
 * work; the other callbacks only offer the event to the instrumentation hook.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class InputTextWatcher implements TextWatcher {
    private static transient ISurgeon $surgeonFlag;
    final CustomSizeEditDialog owner;
    InputTextWatcher(CustomSizeEditDialog customSizeEditDialog) {
        owner = customSizeEditDialog;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, charSequence, start, count, after});
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, charSequence, start, before, count});
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, editable});
            return;
        }
        // Whitespace-only text is treated as empty, so it never reaches onHeightChanged.
        String trim = editable.toString().trim();
        if (TextUtils.isEmpty(trim)) {
            // The height input's raw, untrimmed text decides the reset, so a field holding only
            // spaces skips it.
            if (TextUtils.isEmpty(CustomSizeEditDialog.getHeightInput(owner).getText().toString())) {
                // default hints: 35 x 25 in millimeters, 413 x 295 in pixels
                CustomSizeEditDialog.getHeightInput(owner).setHint(String.valueOf(CustomSizeEditDialog.isUseMillimeter(owner) ? 35 : 413));
                CustomSizeEditDialog.getWidthInput(owner).setHint(String.valueOf(CustomSizeEditDialog.isUseMillimeter(owner) ? 25 : 295));
            }
        } else {
            // Only non-blank, trimmed text reaches the dialog, e.g. " 40 " arrives as "40";
            // clearing the field sends nothing and only the hints change.
            CustomSizeEditDialog.onHeightChanged(owner, trim);
        }
    }
}
