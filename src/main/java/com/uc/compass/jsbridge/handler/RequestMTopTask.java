/*
 * Defers an MTop request: when run, it passes the stored parameter map and callback straight to
 * the service. The callback is only handed on, never invoked here, so any result comes from the
 * service.
 */
package com.uc.compass.jsbridge.handler;

import com.uc.compass.export.module.IMTopService;
import com.uc.compass.jsbridge.IDataCallback;

import java.util.Map;

public final class RequestMTopTask implements Runnable {

    public final IDataCallback callback;
    public final Map params;

    public final IMTopService service;

    public RequestMTopTask(IMTopService service, Map params, IDataCallback callback) {
        this.service = service;
        this.params = params;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.service.requestMTop(this.params, this.callback);
    }
}
