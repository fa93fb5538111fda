package com.uc.application.pelvedor.framework;

/** Hears a worker being created, failing to be created, and destroyed. */
public interface WorkerLifecycleListener {
    void onWorkerCreateSuccess(String workerName, String scriptUrl);

    void onWorkerCreateFailed(String workerName, String scriptUrl, int errorCode, String errorMessage);

    void onWorkerDestroy(String workerName, String scriptUrl);
}
