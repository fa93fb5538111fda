/*
 * Runnable posted when the diagnosis reports an error: it clears the plugin's diagnostic handler,
 * then passes null to the callback, so the callback must accept null.
 */
package app.clouddrive.speedtest;

import functional.Callback2;

/**
 * UNet诊断 - 错误回调完成任务
 */
public final class ErrorCompleteTask implements Runnable {
    public final SpeedTestPlugin owner;
    public final Callback2 callback;

    public ErrorCompleteTask(SpeedTestPlugin plugin, Callback2 cb) {
        owner = plugin;
        callback = cb;
    }

    @Override
    public final void run() {
        owner.setDiagnosticHandler(null);
        callback.invoke(null);
    }
}
