/*
 * Observer that passes each Boolean from a watched LiveData to the face beauty controller of its
 * NewCertificateEditWindowManager, as the on/off setting for the manager's current position.
 */
package com.alrivik.feature.study.main.certificate.newServe;

import androidx.lifecycle.Observer;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class BooleanStateObserver implements Observer {
    // Set by the hotfix framework when this class is patched.
    private static transient ISurgeon $surgeonFlag;
    final NewCertificateEditWindowManager manager;

    BooleanStateObserver(NewCertificateEditWindowManager newCertificateEditWindowManager) {
        this.manager = newCertificateEditWindowManager;
    }

    @Override // androidx.lifecycle.Observer
    public void onChanged(Object obj) {
        Boolean bool = (Boolean) obj;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, bool});
        } else {
            // The controller and the position are both read from the manager when the change
            // arrives. The value therefore applies to whichever position is current at that
            // moment.
            NewCertificateEditWindowManager.getFaceBeautyController(this.manager).setFaceBeautyEnabled(NewCertificateEditWindowManager.getCurrentPosition(this.manager), bool);
        }
    }
}
