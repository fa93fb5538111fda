/*
 * Runnable posted when the diagnosis completes: it logs the raw message, parses it as JSON and
 * passes the object to the callback.
 */
package app.clouddrive.speedtest;

import functional.Callback2;

import org.json.JSONObject;

/**
 * UNet诊断 - 结果回调完成任务
 */
public final class ResultCompleteTask implements Runnable {
    public final SpeedTestPlugin owner;
    public final String message;
    public final Callback2 callback;

    public ResultCompleteTask(SpeedTestPlugin plugin, String msg, Callback2 cb) {
        owner = plugin;
        message = msg;
        callback = cb;
    }

    @Override
    public final void run() {
        SpeedTestPlugin plugin = owner;
        String msg = message;
        Callback2 cb = callback;

        try {
            plugin.getLogger().logInfo("UNetSpeedTest_onComplete", "msg", msg);
            // A message that does not parse, or a callback that throws, ends in the catch, so the
            // callback may receive nothing.
            cb.invoke(new JSONObject(msg));
        } catch (Throwable e) {
            plugin.getLogger().logErrorMsg("UNetSpeedTest_onComplete", e.toString(), "msg", msg);
        }

        // Runs on both paths, after the callback has returned or failed.
        plugin.setDiagnosticHandler(null);
    }
}
