/*
 * Colors the dialog's maximum-size input by whether its numeric value reaches 10, re-checking
 * after every edit. Only afterTextChanged does local work; the other two callbacks just offer the
 * event to the instrumentation hook.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import util.StringUtils2;

public class ColorTextWatcher implements TextWatcher {
    private static transient ISurgeon $surgeonFlag;
    final CustomSizeEditDialog owner;
    ColorTextWatcher(CustomSizeEditDialog customSizeEditDialog) {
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
        // The field itself is read rather than the editable passed in, trimmed, and parsed with 0
        // given as the fallback; e.g. "9" gives 9 and the invalid color, " 12 " gives 12 and the
        // valid color, and a result of 0 is also below 10.
        int value = StringUtils2.parseInt(CustomSizeEditDialog.getMaxSizeInput(owner).getText().toString().trim(), 0);
        // values below 10 are shown in the invalid color
        CustomSizeEditDialog.getMaxSizeInput(owner).setTextColor(value < 10 ? CustomSizeEditDialog.getInvalidColor(owner) : CustomSizeEditDialog.getValidColor(owner));
    }
}
