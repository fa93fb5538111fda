/*
 * Watches the width side of the custom-size dialog: trimmed non-blank text goes to onWidthChanged,
 * and blank text resets the default hints of both inputs when the width input is empty. It follows
 * the same flow as InputTextWatcher with the width and height roles swapped; only afterTextChanged
 * does local work.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class ValueTextWatcher implements TextWatcher {
    private static transient ISurgeon $surgeonFlag;
    final CustomSizeEditDialog owner;
    ValueTextWatcher(CustomSizeEditDialog customSizeEditDialog) {
        owner = customSizeEditDialog;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, charSequence, start, before, count});
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, charSequence, start, count, after});
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, editable});
            return;
        }
        // Trimming makes whitespace-only input count as blank, so it never reaches onWidthChanged;
        // " 30 " arrives as "30".
        String trim = editable.toString().trim();
        if (TextUtils.isEmpty(trim)) {
            // The width input's untrimmed text decides the reset; isUseMillimeter then picks 35
            // and 25 for height and width, or 413 and 295 otherwise.
            if (TextUtils.isEmpty(CustomSizeEditDialog.getWidthInput(owner).getText().toString())) {
                CustomSizeEditDialog.getHeightInput(owner).setHint(String.valueOf(CustomSizeEditDialog.isUseMillimeter(owner) ? 35 : 413));
                CustomSizeEditDialog.getWidthInput(owner).setHint(String.valueOf(CustomSizeEditDialog.isUseMillimeter(owner) ? 25 : 295));
            }
        }
        else {
            // Blank input sends nothing to the dialog, so clearing the field only changes the
            // hints.
            CustomSizeEditDialog.onWidthChanged(owner, trim);
        }
    }
}
