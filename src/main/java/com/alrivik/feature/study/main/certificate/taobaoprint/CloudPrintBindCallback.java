/*
 * Turns the outcome of the account binding step of cloud printing into a CloudPrintManager.Result.
 * A failed bind reports code -2 with the bind code and message. A successful bind asks the manager
 * to prepare the source and waits on the returned future, reporting 0 on success or -3 on failure.
 * The bind-view-shown event is recorded against the trace id.
 */
package com.alrivik.feature.study.main.certificate.taobaoprint;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.google.common.util.concurrent.ListenableFuture;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.main.certificate.taobaoprint.binder.TaoBaoBinder;

import async.CallbackExecutors;
import bindcompat.BindCallbackDefaults;
import cloudprint.CloudPrintManager;
import cloudprint.CloudPrintStats;

public class CloudPrintBindCallback implements TaoBaoBinder.BindCallback {
    // Set by the hotfix framework when this class is patched.
    private static transient ISurgeon $surgeonFlag;
    final DialogDismissTask outer;
    final BackupDeviceInfo trace;
    final CloudPrintManager.Callback callback;
    final CloudPrintManager.Source source;

    CloudPrintBindCallback(DialogDismissTask dialogDismissTask, BackupDeviceInfo backupDeviceInfo, CloudPrintManager.Callback callback, CloudPrintManager.Source source) {
        this.outer = dialogDismissTask;
        this.trace = backupDeviceInfo;
        this.callback = callback;
        this.source = source;
    }

    private void handlePreparedSource(ListenableFuture future, BackupDeviceInfo trace, CloudPrintManager.Source source,
            CloudPrintManager.Callback callback) {
        // Runs on the CallbackExecutors executor once the future is done, so get() returns without
        // blocking. Both an exception and a null value end in the -3 branch.
        CloudPrintManager.Source preparedSource = null;
        Throwable error;
        try {
            preparedSource = (CloudPrintManager.Source) future.get();
            error = null;
        } catch (Exception e) {
            error = e;
            ULog.e("CertCloudPrint", "prepare source error " + error.getMessage());
        }
        ABStyleQueryCallback.logSourcePrepared(trace.getId(), source);
        if (preparedSource != null) {
            // The prepared source is what gets applied.
            DialogDismissTask.applySource(this.outer, preparedSource);
            callback.onResult(new CloudPrintManager.Result(0, "success"));
        } else {
            // A future that completes with null leaves error null, so the message falls back to
            // "prepare_fail". A thrown exception supplies its own message instead.
            callback.onResult(new CloudPrintManager.Result(-3, error != null ? error.getMessage() : "prepare_fail"));
        }
    }

    @Override // com.alrivik.feature.study.main.certificate.taobaoprint.binder.TaoBaoBinder.BindCallback
    public void onBindViewShow() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        BindCallbackDefaults.onBindViewShow(this);
        CloudPrintStats.statBindViewShow(this.trace.getId());
    }

    @Override // com.alrivik.feature.study.main.certificate.taobaoprint.binder.TaoBaoBinder.BindCallback
    public void onStart() {
        BindCallbackDefaults.onStart(this);
    }

    @Override // com.alrivik.feature.study.main.certificate.taobaoprint.binder.TaoBaoBinder.BindCallback
    public void onReceiveValue(TaoBaoBinder.BindResult bindResult) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, bindResult});
            return;
        }
        // The caller is told the bind has finished before success or failure is known, and while
        // source preparation may still be pending.
        this.callback.onBindFinish();
        if (bindResult.success) {
            // Preparation uses the manager's stored source params, not this.source; this.source
            // only reaches the log line in handlePreparedSource.
            ListenableFuture future = DialogDismissTask.prepareSource(this.outer, this.trace.getId(), DialogDismissTask.getSourceParams(this.outer), true);
            future.addListener(() -> handlePreparedSource(future, this.trace, this.source, this.callback), CallbackExecutors.get());
        } else {
            // For example, a failed bind with code 4 and message "denied" is reported as
            // Result(-2, "4_denied").
            this.callback.onResult(new CloudPrintManager.Result(-2, bindResult.getCode() + "_" + bindResult.getMessage()));
        }
    }
}
