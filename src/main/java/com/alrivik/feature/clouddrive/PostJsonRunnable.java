/*
 * Sends a notification POST on whichever thread runs it; CloudDriveRequest.post creates it and
 * schedules it on a background thread. The body is a JSON object with source, targets and extra
 * keys. The callback receives true only for status 200, together with the response.
 */
package com.alrivik.feature.clouddrive;

import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PostJsonRunnable implements Runnable {
    /**
     * Each field maps directly to the body key of the same role: targets, source and extra.
     */
    public final JSONArray targets;
    public final String source;
    public final JSONObject extra;
    public final CloudDriveRequest.RequestCallback callback;

    public PostJsonRunnable(JSONArray jSONArray, String source, JSONObject jSONObject, CloudDriveRequest.RequestCallback requestCallback) {
        this.targets = jSONArray;
        this.source = source;
        this.extra = jSONObject;
        this.callback = requestCallback;
    }

    @Override
    public final void run() {
        JSONArray jSONArray = this.targets;
        String source = this.source;
        JSONObject jSONObject = this.extra;
        CloudDriveRequest.RequestCallback requestCallback = this.callback;
        // Any exception while building or sending, including a JSON error, reports false with a
        // null response. A null callback means the result is dropped.
        try {
            String host = CloudDriveHelper.signUrl(CloudDriveConfig.getNotifyUrl());
            JSONObject jsonBody = new JSONObject();
            // JSONObject.put with a null value removes the key, so a null source, targets or extra
            // is left out of the body rather than sent as null.
            jsonBody.put("source", source);
            jsonBody.put("targets", jSONArray);
            jsonBody.put("extra", jSONObject);
            jsonBody.toString();
            HttpRequest.Builder request = Http.post(host, jsonBody.toString().getBytes());
            request.contentType("application/json");
            CloudDriveHelper.addCommonHeaders(request, String.valueOf(System.currentTimeMillis()));
            HttpResponse response = request.execute();
            CloudDriveHelper.readResponseBody(response);
            int statusCode = response.statusCode();
            if (requestCallback != null) {
                requestCallback.onResult(statusCode == 200, response);
            }
        } catch (Exception e) {
            e.getLocalizedMessage();
            if (requestCallback != null) {
                requestCallback.onResult(false, null);
            }
        }
    }
}
