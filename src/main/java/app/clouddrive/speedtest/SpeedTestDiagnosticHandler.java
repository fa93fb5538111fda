/*
 * Receives UNet diagnosis outcomes for a SpeedTestPlugin and posts each one through
 * ThreadManager.post(1, …) as a task. Success posts ResultCompleteTask and failure posts
 * ErrorCompleteTask, and both tasks clear the plugin's handler when they finish.
 */
package app.clouddrive.speedtest;

import com.uc.base.net.unet.impl.UnetEngine;
import com.ucweb.common.util.thread.ThreadManager;

import kotlin.Unit;

import functional.Callback2;

import org.json.JSONObject;

/**
 * UNet诊断 - 诊断结果处理代理
 */
public final class SpeedTestDiagnosticHandler implements UnetEngine.UNetDiagnosticHandlerDelegate {
    final SpeedTestPlugin owner;
    final Callback2<JSONObject, Unit> callback;

    SpeedTestDiagnosticHandler(SpeedTestPlugin dlPlugin, Callback2<? super JSONObject, Unit> cb) {
        owner = dlPlugin;
        // The wildcard type is narrowed so the tasks can store it; they only ever pass it a
        // JSONObject or null.
        callback = (Callback2<JSONObject, Unit>) cb;
    }

    @Override
    public void onComplete(String result) {
        ThreadManager.post(1, new ResultCompleteTask(owner, result, callback));
    }

    @Override
    public void onError(String errorMsg) {
        owner.getLogger().logErrorMsg("UNetSpeedTest_onError", errorMsg == null ? "" : errorMsg);
        ThreadManager.post(1, new ErrorCompleteTask(owner, callback));
    }
}
