/*
 * Swaps a checkbox's background between the agreement "on" and "off" PNG drawables whenever its
 * checked state changes, so the image follows the state passed in.
 */
package com.alrivik.feature.personal.auth.dialog;

import android.widget.CompoundButton;

import com.alrivik.ui.resource.ResourceUtil;

class AgreementCheckboxListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {// 状态为true
            compoundButton.setBackgroundDrawable(ResourceUtil.getPngDrawable("personal_agreement_checkbox_on.png"));
        } else {//状态为false
            compoundButton.setBackgroundDrawable(ResourceUtil.getPngDrawable("personal_agreement_checkbox_off.png"));
        }
    }

    public AgreementCheckboxListener() {}
}
