/*
 * Passes the payload to the JS event center under the task status event name, then writes an info
 * log. Any Exception from dispatching or logging is caught and written to the error log, so the
 * thread running this never sees it.
 */
package app.cloud.signin;

import com.uc.base.jssdk.JsEventCenter;

import org.json.JSONObject;

/**
 * Dispatches the sign-in task status change event with the given payload.
 */
public final class TaskStatusEventRunnable implements Runnable {

    public final JSONObject payload;

    public TaskStatusEventRunnable(JSONObject payload) {
        this.payload = payload;
    }

    @Override
    public final void run() {
        JSONObject eventData = this.payload;
        try {
            JsEventCenter.getInstance().dispatchEvent("QKEVT_CloudSignIn_TaskStatusChanged", eventData);
            SignInLog.logInfo("[JsEvt] \u5df2\u6d3e\u53d1 QKEVT_CloudSignIn_TaskStatusChanged: " + eventData);
        } catch (Exception ex) {
            SignInLog.logError("[JsEvt] \u6d3e\u53d1 QKEVT_CloudSignIn_TaskStatusChanged \u5931\u8d25", ex);
        }
    }
}
