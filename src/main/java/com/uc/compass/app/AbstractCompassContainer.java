package com.uc.compass.app;

import android.content.Context;

import com.uc.compass.export.WebCompass;
import com.uc.compass.export.module.IAppWorkerService;
import com.uc.compass.service.ModuleServices;

import com.alibaba.fastjson.JSONObject;

/**
 * What every compass container shares: it is its own lifecycle, and it holds the app worker its
 * manifest asks for, which the container destroys with itself.
 */
public abstract class AbstractCompassContainer implements WebCompass.IContainer {

    /** The app's worker; null until launchWorker started one. */
    protected IAppWorkerService.IAppWorker appWorker;

    /** The container's app worker, or null. */
    public abstract IAppWorkerService.IAppWorker appWorker();

    @Override
    public WebCompass.ILifecycle getLifecycle() {
        return this;
    }

    /**
     * Starts the app worker of the manifest's appWorker entry through the registered worker
     * service; without one, the container runs without a worker.
     */
    protected void launchWorker(Context context, JSONObject workerConfig, String appName) {
        IAppWorkerService service = ModuleServices.get(IAppWorkerService.class);
        if (service != null) {
            appWorker = service.launchWorker(context, workerConfig, appName);
        }
    }
}
