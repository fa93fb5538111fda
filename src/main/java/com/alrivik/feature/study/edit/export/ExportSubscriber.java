/*
 * Observer that starts the local export session when its source emits, and turns a stream error
 * into an export error. Each callback first checks the instrumentation surgeon for its own key
 * and, if supported, forwards the call with its arguments. onSubscribe and onComplete do nothing
 * more. onNext and onError return right after forwarding.
 */
package com.alrivik.feature.study.edit.export;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.shareexport.ExportTaskData;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.List;

import reactive.Observer2;

public class ExportSubscriber implements Observer2<Boolean> {
    private static transient ISurgeon $surgeonFlag;
    final PaperLocalExportManager.LocalExportSession manager;
    final List assets;
    final ExportTaskData shareParam;
    final ExportCallback callback;
    ExportSubscriber(PaperLocalExportManager.LocalExportSession manager, List assets, ExportTaskData shareParam, ExportCallback callback) {
        this.manager = manager;
        this.assets = assets;
        this.shareParam = shareParam;
        this.callback = callback;
    }
    @Override
    public void onSubscribe(@NonNull Disposable disposable) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, disposable});
        }
    }
    @Override
    public void onNext(@NonNull Boolean disposable) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, disposable});
            return;
        }
        // Each emitted value, true or false, starts runExport with the stored manager, assets,
        // share data and callback. The Boolean itself is not read.
        PaperLocalExportManager.LocalExportSession.runExport(manager, assets, shareParam, callback);
    }
    @Override
    public void onError(@NonNull Throwable throwable) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, throwable});
            return;
        }
        // With a null callback the error is dropped. Otherwise code 109 is reported with the
        // throwable's message and a description of the share data.
        if (callback!=null){
            callback.onError(109, "share failed observable faile "+throwable.getMessage()+" "+PaperLocalExportManager.describe(shareParam));
        }
    }
    @Override
    public void onComplete() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this});
        }
    }
}
