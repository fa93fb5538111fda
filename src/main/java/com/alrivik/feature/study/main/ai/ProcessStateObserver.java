/*
 * Reacts to a loading flag in two ways. It queues a ToggleLoadingRunnable on ThreadManager's
 * executor to start or stop the animator sequence. When the process's take-picture state is an
 * AddMorePageData, it also copies the flag into that state's loading setting.
 */
package com.alrivik.feature.study.main.ai;

import androidx.lifecycle.Observer;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.task.main.AddMorePageData;
import com.ucweb.common.util.thread.ThreadManager;

public class ProcessStateObserver implements Observer<Boolean> {

    private static transient ISurgeon $surgeonFlag;
    final VQAMultiTakePicProcess process;

    ProcessStateObserver(VQAMultiTakePicProcess process2) {
        this.process = process2;
    }

    @Override
    public void onChanged(Boolean aBoolean) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, aBoolean});
            return;
        }
        ThreadManager.getExecutor().execute(new ToggleLoadingRunnable(this, aBoolean));
        // A null flag still queues the runnable, which then stops the animation, but the flag is
        // not passed to setLoading.
        if (aBoolean != null && (VQAMultiTakePicProcess.getTakePicState(this.process) instanceof AddMorePageData)) {
            ((AddMorePageData) VQAMultiTakePicProcess.getTakePicState(this.process)).setLoading(aBoolean);
        }
    }
}
