package com.uc.compass.export.module;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

/** The app workers (background JS runtimes) of Compass apps. */
public interface IAppWorkerService {

    /** Starts the worker an app's manifest describes (its appWorker entry) for the named app. */
    IAppWorker launchWorker(Context context, JSONObject workerConfig, String appName);

    /** The worker of one app. */
    interface IAppWorker {

        /** Stops the worker; its app is gone. */
        void destroy();
    }
}
