/*
 * Turns a VqaCameraRequest into a camera ProcessConfig and starts the camera permission request
 * with it. Results then flow back to the request's callback through ProcessCallbackImpl.
 */
package com.alrivik.feature.study.main.ai;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import listener.ProcessStateListener;

public class VqaEventListener implements ProcessStateListener {
    private static transient ISurgeon $surgeonFlag;

    public void handleProcessState(VqaCameraRequest processor) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, processor});
            return;
        }
        // A null request, or one without a callback, is dropped silently.
        if (processor == null || processor.getCallback() == null) {
            return;
        }
        // Builds the camera config from the request
        ISurgeon configSurgeon = $surgeonFlag;
        VqaCameraProcess.ProcessConfig config;
        if (InstrumentAPI.support(configSurgeon, "2")) {
            config = (VqaCameraProcess.ProcessConfig) configSurgeon.surgeon$dispatch("2", new Object[]{this, processor});
        } else {
            VqaCameraProcess.ProcessConfig.Builder builder = new VqaCameraProcess.ProcessConfig.Builder();
            builder.setRequestCode(processor.getRequestCode());
            builder.setPageCount(processor.getPageCount());
            builder.setShowToast(processor.isShowToast());
            builder.setExtras(processor.getExtras());
            builder.setTitle(processor.getTitle());
            // No putParam call is made, so the config's params map stays empty. The callback wraps
            // this same request.
            builder.setCallback(new ProcessCallbackImpl(this, processor));
            config = builder.build();
        }
        // Runs for both config paths, including a config returned by the dispatcher.
        VqaCameraProcess.requestCameraPermission(config);
    }
}
