/*
 * Swaps a compound button's background picture between the agreement checkbox "on" and "off"
 * images each time its checked state changes, so the picture follows the state.
 */
package com.alrivik.feature.personal.login.dialog;

import android.widget.CompoundButton;

import com.alrivik.ui.resource.ResourceUtil;

class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            buttonView.setBackgroundDrawable(ResourceUtil.getDrawable("personal_agreement_checkbox_on.png"));
        } else {
            buttonView.setBackgroundDrawable(ResourceUtil.getDrawable("personal_agreement_checkbox_off.png"));
        }
    }

    public AgreementCheckListener() {
    }
}
