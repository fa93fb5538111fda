/*
 * Wraps an Action2 so that running it builds a ReportReasonLoader.ReportRequest with that action
 * and a true flag. It then starts the request as an asynchronous workflow through the shared
 * OperationRegistry instance.
 */
package com.norveza.platform.report;

import app.operation.Action2;
import operation2.OperationRegistry;

public final class ReportTaskRunnable implements Runnable {
    public final Action2 callback;

    public ReportTaskRunnable(Action2 callback) {
        this.callback = callback;
    }


    @Override
    public final void run() {
        Action2 action2 = this.callback;
        ReportReasonLoader.ReportRequest reportRequest = new ReportReasonLoader.ReportRequest(action2, true);
        OperationRegistry operationRegistry = OperationRegistry.INSTANCE;
        operationRegistry.createWorkFlow(reportRequest).async();
    }
}
