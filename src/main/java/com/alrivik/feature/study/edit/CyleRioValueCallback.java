/*
 * Turns an untyped value callback into a refresh of the edit window manager. Each received value
 * is cast to Integer and passed with the stored manager to the static
 * CyleRioWindowManager.refreshContainerItem, unless the surgeon hook claims key "1".
 */
package com.alrivik.feature.study.edit;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp.base.utils.ValueCallback2;

/**
 * Forwards an Integer result to CyleRioWindowManager.refreshContainerItem for the manager given
 * at construction.
 */
public class CyleRioValueCallback implements ValueCallback2 {
    private static transient ISurgeon $surgeonFlag;
    final CyleRioWindowManager editManager;

    CyleRioValueCallback(CyleRioWindowManager cyleRioWindowManager) {
        editManager = cyleRioWindowManager;
    }

    @Override
    public void onReceiveValue(Object integerParam) {
        // A value that is not an Integer throws ClassCastException here, before the hook is
        // checked.
        Integer integer = (Integer) integerParam;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, integer});
            return;
        }
        CyleRioWindowManager.refreshContainerItem(editManager, integer);
    }
}
