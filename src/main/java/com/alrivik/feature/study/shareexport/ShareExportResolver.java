/*
 * Adapts two value streams into a callback-based future for CameraJsapiShareExportHandler. The
 * streams are zipped with an ExportSource combiner. The combined result goes to a SessionKey
 * subscriber that holds the future's completer.
 */
package com.alrivik.feature.study.shareexport;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import reactive.ValueStream;

public final class ShareExportResolver implements CallbackToFutureAdapter.Resolver {
    public final CameraJsapiShareExportHandler handler;
    public final ValueStream sourceA;
    public final ValueStream sourceB;

    public ShareExportResolver(CameraJsapiShareExportHandler cameraJsapiShareExportHandler, ValueStream first, ValueStream second) {
        this.handler = cameraJsapiShareExportHandler;
        this.sourceA = first;
        this.sourceB = second;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        CameraJsapiShareExportHandler handler = this.handler;
        handler.getClass();
        ExportSource exportSource = new ExportSource();
        ValueStream.zip(this.sourceA, this.sourceB, exportSource).subscribe(new SessionKey(handler, completer));
        // No debug tag object is supplied for the future.
        return null;
    }
}
