/*
 * On completion of the preference picker it sets DialogShowingCounter to -1;
 * UserPreferenceDialog.createDialog set it to 3 when showing the picker.
 */
package com.alrivik.feature.readingcenter.operate.dialog;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.application.novel.userpreference.DismissCallback;

import app.dialog2.DialogShowingCounter;

public class UserPreferenceListener implements DismissCallback {
    private static transient ISurgeon $surgeonFlag;

    public void onComplete() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
        } else {
            DialogShowingCounter.setShowingCount(-1);
        }
    }
}
