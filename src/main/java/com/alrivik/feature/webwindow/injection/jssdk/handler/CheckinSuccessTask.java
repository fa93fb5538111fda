/*
 * A Runnable that converts a list of sign-in tasks into the JSON answer for the page. Each task is
 * filtered and turned into an object, and the array is wrapped with a success flag. The page is
 * answered once: with OK and the JSON, or with an error if the JSON could not be built.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.clouddrive.signin.CloudSignInActivityTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import jsapi.JsApiCallback;

/**
 * Answers the page's startActivityTask with the sign-in tasks: success and each task's scene,
 * completion and ext, as the flutter side gets them. Tasks without a scene are left out.
 */
public final class CheckinSuccessTask implements Runnable {
    public final JSApisCloudDriveHandler handler;
    public final JsApiCallback callback;
    public final List<CloudSignInActivityTask> tasks;

    public CheckinSuccessTask(JSApisCloudDriveHandler handler, JsApiCallback callback, List<CloudSignInActivityTask> tasks) {
        this.handler = handler;
        this.callback = callback;
        this.tasks = tasks;
    }

    @Override
    public final void run() {
        // Without a callback there is no one to answer, so no JSON is built.
        if (this.callback == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            JSONArray taskArray = new JSONArray();
            // A null list gives an empty tasks array, which is still answered as success.
            if (this.tasks != null) {
                for (CloudSignInActivityTask task : this.tasks) {
                    // A task with a null or empty raw scene is dropped, so the array can be
                    // shorter than the list.
                    if (task.getRawScene() == null || task.getRawScene().isEmpty()) {
                        continue;
                    }
                    JSONObject taskObj = new JSONObject();
                    taskObj.put("scene", task.getRawScene());
                    taskObj.put("completed", task.isCompleted());
                    // The ext is wrapped in a new JSONObject per task, so the answer does not
                    // share the task's object.
                    taskObj.put("ext", new JSONObject(task.getExt()));
                    taskArray.put(taskObj);
                }
            }
            result.put("success", true);
            result.put("tasks", taskArray);
        } catch (JSONException e) {
            // Any JSONException, whether from one task or from the final puts, ends the call with
            // UNKNOWN_ERROR and the exception text; no partial list is sent.
            this.callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.toString()));
            return;
        }
        this.callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
    }
}
