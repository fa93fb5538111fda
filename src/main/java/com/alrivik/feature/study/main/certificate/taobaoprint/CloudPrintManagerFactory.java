/*
 * Factory for CloudPrintManager. Unless a patch takes over, each call builds a new
 * DialogDismissTask, so separate callers get separate instances.
 */
package com.alrivik.feature.study.main.certificate.taobaoprint;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import cloudprint.CloudPrintManager;

public class CloudPrintManagerFactory {
    // Set by the hotfix framework when this class is patched.
    private static transient ISurgeon $surgeonFlag;

    public static CloudPrintManager create() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (CloudPrintManager) surgeon.surgeon$dispatch("1", new Object[0]);
        }
        return new DialogDismissTask();
    }
}
