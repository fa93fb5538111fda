/*
 * Reacts to the end of a word OCR restore by driving a PaperWebLoadingFlow and the window
 * manager's restore state. Success completes the flow, and cancellation dismisses it. Failure
 * instead resets the export flag helper and clears the restore loading flag, without touching the
 * flow.
 */
package com.alrivik.feature.study.edit;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.main.dococr.RestoreWordOcrManager;

public class RestoreOcrCallback implements RestoreWordOcrManager.RestoreCallback {
    private static transient ISurgeon $surgeonFlag;

    final CyleRioWindowManager windowManager;
    final PaperWebLoadingFlow loadingFlow;

    RestoreOcrCallback(final CyleRioWindowManager windowManager, final PaperWebLoadingFlow loadingFlow) {
        this.windowManager = windowManager;
        this.loadingFlow = loadingFlow;
    }

    @Override // com.alrivik.feature.study.main.dococr.RestoreWordOcrManager.RestoreCallback
    public void onRestoreEnd(final boolean success) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, success});
            return;
        }
        // An end with success false changes nothing in this method.
        if (success) {
            this.loadingFlow.complete();
        }
    }

    @Override // com.alrivik.feature.study.main.dococr.RestoreWordOcrManager.RestoreCallback
    public void onRestoreFailed() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        CyleRioWindowManager.getRecoverExportFlagHelper(this.windowManager).notifyDefault();
        // postValue lets this run off the main thread; observers see FALSE on a later main-thread
        // pass.
        CyleRioWindowManager.getViewModel(this.windowManager).getRestoreLoadingLive().postValue(Boolean.FALSE);
    }

    @Override // com.alrivik.feature.study.main.dococr.RestoreWordOcrManager.RestoreCallback
    public void onRestoreCancelled() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        // Cancellation dismisses the flow instead of completing it.
        this.loadingFlow.dismiss();
    }
}
