/*
 * Keeps the confirm field's clear icon in step with that field's text. The dialog attaches one
 * instance to its confirm input, and each change shows the icon when the field holds at least one
 * character and hides it when the field is empty. Only onTextChanged acts locally; the other two
 * callbacks do nothing unless a patch takes them.
 */
package com.alrivik.feature.study.pdf.setting;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class ConfirmPasswordWatcher implements TextWatcher {
    private static transient ISurgeon $surgeonFlag;
    final PasswordSettingDialog dialog;

    ConfirmPasswordWatcher(PasswordSettingDialog passwordSettingDialog) {
        this.dialog = passwordSettingDialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, s, start, count, after});
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, s, start, before, count});
            return;
        }
        PasswordSettingDialog passwordSettingDialog = this.dialog;
        // A null or zero-length sequence, as after the clear icon sets the text to null, hides the
        // icon with GONE so it takes no space; typing "a" makes it VISIBLE again.
        if (s == null || s.length() == 0) {
            PasswordSettingDialog.getConfirmClearIcon(passwordSettingDialog).setVisibility(View.GONE);
        } else {
            PasswordSettingDialog.getConfirmClearIcon(passwordSettingDialog).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, s});
        }
    }
}
