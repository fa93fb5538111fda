/*
 * Turns a list of PC messages into the JSON reply for a JS call. When the cloud-drive feature is
 * enabled it first hands the clearing of unhandled messages to MutualThreadManager, then builds a
 * {"data": [...]} object with one entry per message in list order. The finished object goes to the
 * JS callback on the UI thread as an OK result; a JSONException instead posts an error result
 * carrying the exception message.
 */
package com.alrivik.feature.clouddrive.tornevo;

import android.webkit.ValueCallback;

import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.tornevo.model.MutualPCMessageModel;
import com.alrivik.feature.clouddrive.tornevo.utils.MutualThreadManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.common2.PageHelper;
import jsapi.JsApiCallback;

/**
 * Converts the received PC-message list into JSON and delivers it through the js callback.
 */
public final class MessageListJsonCallback implements ValueCallback<List<MutualPCMessageModel>> {

    public final JsApiCallback callback;

    public MessageListJsonCallback(JsApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(List<MutualPCMessageModel> mutualPCMessageModels) {
        if (CloudDriveHelper.isEnabled()) {
            MutualMessageManager manager = MutualMessageManager.getInstance();
            // The clearing is only posted to MutualThreadManager with thread id 1; the reply below
            // is built whatever that task does.
            MutualThreadManager.postToThread(1, () -> {
                MutualMessageManager.clearUnhandledMessages(manager);
            });
        }
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (MutualPCMessageModel model : mutualPCMessageModels) {
                JSONObject messageObj = new JSONObject();
                messageObj.put("fid", model.getFid());
                messageObj.put("cover", model.getCover());
                messageObj.put("file_name", model.getFileName());
                messageObj.put("size", model.getFileSize());
                messageObj.put("file_type", model.getFileType());
                messageObj.put("event_time", model.getEventTime());
                messageObj.put("group_id", model.getGroupID());
                // device_info and extra are added only when present, so entries in the array may
                // lack either key.
                if (model.getDeviceInfo() != null) {
                    JSONObject deviceInfo = new JSONObject();
                    deviceInfo.put("device_model", model.getDeviceInfo().getDeviceModel());
                    deviceInfo.put("device_name", model.getDeviceInfo().getDeviceName());
                    messageObj.put("device_info", deviceInfo);
                }
                if (model.getExtra() != null) {
                    JSONObject extraObj = new JSONObject();
                    extraObj.put("fromwhere", PageHelper.toAlrivikAndroidId(model.getExtra().getFromwhere()));
                    messageObj.put("extra", extraObj);
                }
                array.put(messageObj);
            }
            jsonObject.put("data", array);
            // The reply is sent only after every message is encoded; one failing put drops the
            // whole list and the error result is sent instead.
            ThreadManager.post(ThreadManager.THREAD_UI, new DataOkResultRunnable(callback, jsonObject));
        } catch (JSONException e) {
            ThreadManager.post(ThreadManager.THREAD_UI, new JsonErrorResultRunnable(callback, e));
        }
    }
}
