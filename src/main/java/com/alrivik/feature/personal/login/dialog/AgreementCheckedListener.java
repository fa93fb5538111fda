/*
 * Swaps a checkbox's background image to match its checked state, because the checkbox draws no
 * button of its own; LoginDialog2 attaches it to the agreement checkbox.
 */
package com.alrivik.feature.personal.login.dialog;

import android.widget.CompoundButton;

import com.alrivik.ui.resource.ResourceUtil;

class AgreementCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public AgreementCheckedListener() {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            buttonView.setBackgroundDrawable(ResourceUtil.getDrawable("personal_agreement_checkbox_on.png"));
        } else {
            buttonView.setBackgroundDrawable(ResourceUtil.getDrawable("personal_agreement_checkbox_off.png"));
        }
    }
}
