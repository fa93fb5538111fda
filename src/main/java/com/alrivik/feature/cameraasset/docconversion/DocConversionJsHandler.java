package com.alrivik.feature.cameraasset.docconversion;

import android.text.TextUtils;

import com.uc.base.jssdk.JSApiResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.notification.PageEventIds;
import jsapi.JsApiCallback;
import jsapi.JsApiHandler;
import messaging.MessageBus;

/**
 * The document conversion JS API: a page starts a conversion of local files
 * ("docConversion.start": paths, target_type; answers the task id) and asks how a conversion is
 * doing ("docConversion.getTask": task_id).
 */
public class DocConversionJsHandler implements JsApiHandler {
    static final String METHOD_START = "docConversion.start";
    static final String METHOD_GET_TASK = "docConversion.getTask";

    @Override
    public String execute(String method, JSONObject args, int callbackId, String url, JsApiCallback callback) {
        // Without a callback there is nowhere to send the answer, so the call is dropped; every
        // path returns null.
        if (callback == null) {
            return null;
        }
        if (METHOD_START.equals(method)) {
            start(args, callback);
        } else if (METHOD_GET_TASK.equals(method)) {
            getTask(args, callback);
        } else {
            // Any other method name gets INVALID_METHOD with an empty body.
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_METHOD, ""));
        }
        return null;
    }

    private void start(JSONObject args, JsApiCallback callback) {
        // Null args behave like missing fields: no paths and an empty target type, which the check
        // below turns into INVALID_PARAM.
        JSONArray pathArray = args != null ? args.optJSONArray("paths") : null;
        String targetType = args != null ? args.optString("target_type", "") : "";
        List<String> paths = new ArrayList<>();
        if (pathArray != null) {
            for (int i = 0; i < pathArray.length(); i++) {
                // Empty entries are skipped, so ["", "a.pdf"] keeps only "a.pdf".
                String path = pathArray.optString(i);
                if (!TextUtils.isEmpty(path)) {
                    paths.add(path);
                }
            }
        }
        // At least one path and a non-empty target type are both required.
        if (paths.isEmpty() || TextUtils.isEmpty(targetType)) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            return;
        }
        DocConversionParams params = new DocConversionParams();
        params.paths = paths;
        Map<String, String> extras = new HashMap<>();
        // args cannot be null here, because null args leave paths empty and return above; every
        // extras value is read as a string.
        JSONObject extraJson = args.optJSONObject("extras");
        if (extraJson != null) {
            for (java.util.Iterator<String> it = extraJson.keys(); it.hasNext(); ) {
                String key = it.next();
                extras.put(key, extraJson.optString(key));
            }
        }
        params.extras = extras;
        DocConversionState state = new DocConversionState();
        state.targetType = targetType;
        // Marks the task as started from the JS API.
        state.sourceType = "jsapi";
        // A random UUID string as the id keeps tasks from repeated calls apart in the manager's
        // map.
        DocConversionTask task = new DocConversionTask(UUID.randomUUID().toString(), params, state);
        // The task is stored before it is announced, so a listener of the bus message, or a
        // getTask right after the answer, can already find it by id.
        DocConversionManager.getInstance().addTask(task);
        // Posted under DOC_CONVERSION_IMPORT, with the task as payload and both int arguments 0.
        MessageBus.getInstance().sendMessage(PageEventIds.DOC_CONVERSION_IMPORT, 0, 0, task);
        JSONObject result = new JSONObject();
        try {
            // The key is a non-null string and the value a string, so put does not throw here and
            // the exception is ignored.
            result.put("task_id", task.getTaskId());
        } catch (JSONException ignored) {
        }
        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
    }

    private void getTask(JSONObject args, JsApiCallback callback) {
        // Null args give an empty id, and the manager holds no task under an empty id because
        // addTask rejects those, so the answer is INVALID_PARAM.
        String taskId = args != null ? args.optString("task_id", "") : "";
        DocConversionTask task = DocConversionManager.getInstance().getTask(taskId);
        if (task == null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("task_id", task.getTaskId());
            // status is the task's int state (the DocConversionTask STATE_ constants); progress is
            // kept within 0..100 by the task.
            result.put("status", task.getStatus());
            result.put("progress", task.getProgress());
            // A task without a state object answers an empty target type.
            result.put("target_type", task.getState() != null ? task.getState().targetType : "");
        } catch (JSONException ignored) {
        }
        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
    }

    /** Only pages served over https may convert documents. */
    @Override
    public boolean checkAuth(String method, String url, String extra) {
        return url != null && url.startsWith("https://");
    }
}
