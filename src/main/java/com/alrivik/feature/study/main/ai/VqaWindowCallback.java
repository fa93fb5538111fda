/*
 * Window callback for a VQAMultiTakePicProcess: it keeps the process given at construction and
 * first offers each received window to the hot-patch hook under "1"; without the hook, a null
 * window does nothing.
 */
package com.alrivik.feature.study.main.ai;

import android.webkit.ValueCallback;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

public class VqaWindowCallback implements ValueCallback<AbsWindow> {
    private static transient ISurgeon $surgeonFlag;
    final VQAMultiTakePicProcess process;

    VqaWindowCallback(VQAMultiTakePicProcess outer) {
        this.process = outer;
    }

    @Override // android.webkit.ValueCallback
    public void onReceiveValue(AbsWindow window) {
        if (InstrumentAPI.support(VqaWindowCallback.$surgeonFlag, "1")) {
            VqaWindowCallback.$surgeonFlag.surgeon$dispatch("1", new Object[]{this, window});
        } else if (window != null) {
            throw null;
        }
    }
}
