/*
 * Swaps the agreement checkbox's background between the on and off images each time its checked
 * state changes, so the picture tracks the box; it keeps no state, so any checkbox can share one
 * instance.
 */
package com.alrivik.feature.personal.login.dialog;

import android.widget.CompoundButton;

import com.alrivik.ui.resource.ResourceUtil;

class AgreementCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            buttonView.setBackgroundDrawable(ResourceUtil.getDrawable("personal_agreement_checkbox_on.png"));
        } else {
            buttonView.setBackgroundDrawable(ResourceUtil.getDrawable("personal_agreement_checkbox_off.png"));
        }
    }

    public AgreementCheckChangeListener() {}
}
