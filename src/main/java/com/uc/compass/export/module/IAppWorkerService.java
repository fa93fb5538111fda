package com.uc.compass.export.module;

/** The app workers (background JS runtimes) of Compass apps. */
public interface IAppWorkerService {
    /** The worker of one app. */
    interface IAppWorker {
    }
}
