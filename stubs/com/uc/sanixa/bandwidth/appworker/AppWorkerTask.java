/*
 * Stand-in for the bandwidth SDK (com.uc.sanixa.bandwidth), which no public registry serves.
 * The worker to start: its name and the URL of its script.
 */
package com.uc.sanixa.bandwidth.appworker;

public class AppWorkerTask {
    private final String workerName;
    private final String workerScript;

    public AppWorkerTask(String workerName, String workerScript) {
        this.workerName = workerName;
        this.workerScript = workerScript;
    }

    public String getWorkerName() {
        return workerName;
    }

    public String getWorkerScript() {
        return workerScript;
    }
}
