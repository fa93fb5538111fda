/*
 * Stores a received URL list in slot 0 of a shared one-element array, then executes the captured
 * Runnable through ThreadManager, so that Runnable finds the new list when it reads the slot.
 */
package com.alrivik.feature.study.edit.export;

import android.webkit.ValueCallback;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

public class PaperLocalExportManager$4 implements ValueCallback<List<String>> {
    private static transient ISurgeon $surgeonFlag;
    final List[] urlListHolder;
    final Runnable runnable;

    PaperLocalExportManager$4(List[] listArr, Runnable runnable) {
        this.urlListHolder = listArr;
        this.runnable = runnable;
    }

    @Override // android.webkit.ValueCallback
    public void onReceiveValue(final List<String> value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, value});
            return;
        }
        // The slot has to be written before execute; in the reverse order the Runnable could read
        // the previous value.
        this.urlListHolder[0] = value;
        ThreadManager.execute(this.runnable);
    }
}
