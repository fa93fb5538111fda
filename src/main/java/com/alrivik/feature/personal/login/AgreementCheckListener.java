/*
 * Swaps the agreement checkbox's background between the on and off images each time its checked
 * state changes; the window passed in is kept in a field.
 */
package com.alrivik.feature.personal.login;

import android.widget.CompoundButton;

import com.alrivik.ui.resource.ResourceUtil;

class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {
    final PersonalLoginWindow window;

    AgreementCheckListener(PersonalLoginWindow personalLoginWindow) {
        this.window = personalLoginWindow;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The image follows the new state, so a call to setChecked that changes the state updates
        // the background just as a tap does.
        if (isChecked) {
            compoundButton.setBackgroundDrawable(ResourceUtil.getDrawable("personal_agreement_checkbox_on.png"));
        } else {
            compoundButton.setBackgroundDrawable(ResourceUtil.getDrawable("personal_agreement_checkbox_off.png"));
        }
    }
}
