/*
 * Observer that applies each emitted FaceBeautyModel to the manager's current position through the
 * manager's face beauty controller.
 */
package com.alrivik.feature.study.main.certificate.newServe;

import androidx.lifecycle.Observer;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.main.certificate.model.FaceBeautyModel;

public class FaceBeautyModelApplyObserver implements Observer {
    // Set by the hotfix framework when this class is patched.
    private static transient ISurgeon $surgeonFlag;
    final NewCertificateEditWindowManager manager;

    FaceBeautyModelApplyObserver(NewCertificateEditWindowManager newCertificateEditWindowManager) {
        this.manager = newCertificateEditWindowManager;
    }

    @Override // androidx.lifecycle.Observer
    public void onChanged(Object obj) {
        FaceBeautyModel faceBeautyModel = (FaceBeautyModel) obj;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, faceBeautyModel});
        } else {
            // The third argument is always true here; FaceBeautyPairObserver is the path that lets
            // the emitter choose that flag. The controller and the position are looked up on each
            // change, so the model lands on whatever position is current.
            NewCertificateEditWindowManager.getFaceBeautyController(this.manager).applyFaceBeauty(NewCertificateEditWindowManager.getCurrentPosition(this.manager), faceBeautyModel, true);
        }
    }
}
