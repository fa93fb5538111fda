package com.alrivik.webcore;

import com.uc.webview.base.UCKnownException;
import com.uc.webview.export.extension.IRunningCoreInfo;
import com.uc.webview.export.extension.U4Engine;

/**
 * Hears how starting the core went and moves the loader on: on success the manager is marked
 * initialized (state 2) and the running core reported (state 4); on failure the error is kept and
 * reported (state 8).
 */
class CoreInitClient extends U4Engine.InitializerClient {

    private final WebCoreLoader loader;

    CoreInitClient(WebCoreLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onSuccess(IRunningCoreInfo info) {
        WebCoreLoader.setRunningCoreInfo(info);
        WebCoreLoader.setState(2);
        loader.onStateChanged();
        WebCoreLoader.setState(4);
        loader.onStateChanged();
    }

    @Override
    public void onFailed(UCKnownException e) {
        WebCoreLoader.setInitException(e);
        WebCoreLoader.setInitErrCode(e != null ? e.errCode() : 0);
        WebCoreLoader.setState(8);
        loader.onStateChanged();
    }
}
