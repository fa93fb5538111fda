package com.uc.application.pelvedor;

import workerlog.WorkerLogger;

/** Hears the script context's events of a worker and logs them with the worker's bundle. */
public class WorkerJSEventListener {
    private final String bizName;
    private final String sourceUrl;
    private final String bundleRel;

    public WorkerJSEventListener(String bizName, String sourceUrl, String bundleRel) {
        this.bizName = bizName;
        this.sourceUrl = sourceUrl;
        this.bundleRel = bundleRel;
    }

    public void onEvent(int type, String info) {
        WorkerLogger.log("PLWEngine", bizName + " " + bundleRel + " " + sourceUrl + " event " + type + " " + info);
    }
}
