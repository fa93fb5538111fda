/*
 * Callback that receives a CameraSVIPHelper.ScanResult2 through the ValueCallback interface and
 * keeps a field for its enclosing ScreenRecShareExportHandler.
 */
package com.alrivik.feature.study.main.screenrecorder;

import android.webkit.ValueCallback;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;

public class ScreenRecShareExportHandler$1 implements ValueCallback<CameraSVIPHelper.ScanResult2> {
    private static transient ISurgeon $surgeonFlag;
    ScreenRecShareExportHandler this$0;

    ScreenRecShareExportHandler$1(ScreenRecShareExportHandler screenRecShareExportHandler) {
    }

    @Override // android.webkit.ValueCallback
    public void onReceiveValue(CameraSVIPHelper.ScanResult2 scanResult2) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, scanResult2});
        } else if (!scanResult2.isSuccess()) {
            return;
        } else {
            int exportState = ScreenRecShareExportHandler.sExportState;
            throw null;
        }
    }
}
