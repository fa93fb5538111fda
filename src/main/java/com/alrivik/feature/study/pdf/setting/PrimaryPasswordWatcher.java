/*
 * Ties the confirm button and the primary clear icon to whether the primary password field holds
 * text. The dialog attaches one instance to its primary input. On each change, an empty field
 * restores the disabled style, makes the button unclickable and hides the clear icon, while any
 * text gives the button its active colors, makes it clickable and shows the icon. Only
 * onTextChanged acts locally; the other callbacks do nothing unless a patch takes them.
 */
package com.alrivik.feature.study.pdf.setting;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class PrimaryPasswordWatcher implements TextWatcher {
    private static transient ISurgeon $surgeonFlag;
    final PasswordSettingDialog dialog;

    PrimaryPasswordWatcher(PasswordSettingDialog passwordSettingDialog) {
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
        // Only this field's length matters: text in the confirm field never enables the button, so
        // empty or mismatched confirm text is caught later in onConfirmClick.
        if (s == null || s.length() == 0) {
            PasswordSettingDialog.getConfirmButton(passwordSettingDialog).setDisabledStyle();
            PasswordSettingDialog.getConfirmButton(passwordSettingDialog).setClickable(false);
            PasswordSettingDialog.getPrimaryClearIcon(passwordSettingDialog).setVisibility(View.GONE);
            return;
        }

        // The same color is passed for both states; deleting the last character, e.g. of "a", goes
        // back through the empty branch above and restores the disabled style.
        PasswordSettingDialog.getConfirmButton(passwordSettingDialog).setBackgroundColors(0xFF3B45EF, 0xFF3B45EF);
        PasswordSettingDialog.getConfirmButton(passwordSettingDialog).setClickable(true);
        PasswordSettingDialog.getPrimaryClearIcon(passwordSettingDialog).setVisibility(View.VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, s});
        }
    }
}
