/*
 * Listener tied to an AddNavigationPage. Its onClick passes itself and the clicked view to the
 * instrumentation hook when InstrumentAPI reports support for key "1".
 */
package com.alrivik.feature.navigation.addnavigation;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class AddNavigationClickListener implements View.OnClickListener {
    private static transient ISurgeon $surgeonFlag;
    final AddNavigationPage page;

    AddNavigationClickListener(AddNavigationPage page) {
        this.page = page;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[]{this, view});
        }
    }
}
