/*
 * Callback that casts its argument to QcPaaScene and returns that scene's string value.
 */
package com.bririlin.qc.isolate.service.paa;

import com.bririlin.qc.isolate.service.QcPaaScene;

public final class SceneStringValueMapper implements functional.Callback2 {
    @Override // functional.Callback2
    public final Object invoke(Object obj) {
        QcPaaScene it = (QcPaaScene) obj;
        return it.getStringValue();
    }
}
