/*
 * Keeps an agreement checkbox's look in step with its state: on every checked-state change it
 * loads the matching "on" or "off" PNG by file name and sets it as the background.
 */
package com.alrivik.feature.personal.auth.dialog;

import android.widget.CompoundButton;

import com.alrivik.ui.resource.ResourceUtil;

class AgreementCheckboxStyleListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {// 状态为true
            compoundButton.setBackgroundDrawable(ResourceUtil.getPngDrawable("personal_agreement_checkbox_on.png"));
        } else {//状态为false
            compoundButton.setBackgroundDrawable(ResourceUtil.getPngDrawable("personal_agreement_checkbox_off.png"));
        }
    }

    public AgreementCheckboxStyleListener() {}
}
