/*
 * Forwards the DPI text typed in the custom-size dialog to CustomSizeEditDialog.onDpiChanged after
 * each edit, substituting "300" when the field is blank. Only afterTextChanged does local work;
 * the other callbacks only offer the event to the instrumentation hook.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class DefaultValueTextWatcher implements TextWatcher {
    private static transient ISurgeon $surgeonFlag;
    final CustomSizeEditDialog owner;

    DefaultValueTextWatcher(CustomSizeEditDialog customSizeEditDialog) {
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
        // Trimming first makes whitespace-only input count as empty, so the dialog never receives
        // a blank DPI string; e.g. "  " sends "300", while " 72 " sends "72".
        String trim = editable.toString().trim();
        if (TextUtils.isEmpty(trim)) {
            CustomSizeEditDialog.onDpiChanged(owner, "300");
        } else {
            CustomSizeEditDialog.onDpiChanged(owner, trim);
        }
    }
}
