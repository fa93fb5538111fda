/*
 * Observer for Pair values whose first element is a FaceBeautyModel and whose second is a Boolean.
 * It applies the model to the manager's current position with that Boolean as the final flag.
 */
package com.alrivik.feature.study.main.certificate.newServe;

import android.util.Pair;

import androidx.lifecycle.Observer;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.main.certificate.model.FaceBeautyModel;

public class FaceBeautyPairObserver implements Observer {
    // Set by the hotfix framework when this class is patched.
    private static transient ISurgeon $surgeonFlag;
    final NewCertificateEditWindowManager manager;

    FaceBeautyPairObserver(NewCertificateEditWindowManager newCertificateEditWindowManager) {
        this.manager = newCertificateEditWindowManager;
    }

    @Override // androidx.lifecycle.Observer
    public void onChanged(Object obj) {
        Pair pair = (Pair) obj;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, pair});
            return;
        }
        NewCertificateEditWindowManager manager = this.manager;
        // Unlike the single-model observers, pair.second decides the flag, so the emitter chooses
        // it. A pair whose elements have other types fails the casts with ClassCastException.
        NewCertificateEditWindowManager.getFaceBeautyController(manager)
                .applyFaceBeauty(NewCertificateEditWindowManager.getCurrentPosition(manager), (FaceBeautyModel) pair.first, (Boolean) pair.second);
    }
}
