/*
 * Handles the result of one bookmark upload-and-fetch started by CloudSyncTask, reading that
 * task's login flag and caller callback. It fires the service-locator cancel callback when login
 * was required or new data arrived. On success it enables and adds preset books and broadcasts a
 * global JS cloud-sync-success event typed "novel". The sync statistics report runs next, and the
 * caller's callback is notified last.
 */
package com.alrivik.feature.readingcenter;

import android.webkit.ValueCallback;

import com.uc.application.novel.cloudsync.SyncBookmarkManager;
import com.ucweb.common.util.msg.MessageDef;

import app.callback7.NoArgCallback;

import cloudsyncstat.CloudSyncStat;

import java.util.HashMap;
import java.util.Map;

import messaging.MessageBus;

import org.json.JSONException;
import org.json.JSONObject;

import app.shelf.PresetBookManager;

import locator.ServiceLocator;

public class CloudSyncCallback implements SyncBookmarkManager.SyncResultCallback {

    final CloudSyncTask task;

    CloudSyncCallback(CloudSyncTask task) {
        this.task = task;
    }

    @Override
    public void onResult(boolean success, boolean hadNewData) {
        CloudSyncTask task = this.task;
        if (task.loginRequired || (success && hadNewData)) {
            ServiceLocator.get(NoArgCallback.class).onCancel();
        }
        if (success) {
            PresetBookManager.enablePreset();
            PresetBookManager.addPresetBooks();
            JSONObject paramsJson = new JSONObject();
            try {
                paramsJson.put("type", "novel");
            } catch (JSONException e) {
            }

            Map<String, Object> params = new HashMap<>();
            params.put("event_name", "UCEVT_Global_CloudSyncSuccess");
            params.put("event_params", paramsJson);

            MessageBus.getInstance().sendMessage(MessageDef.MSG_SEND_GLOBAL_JS_EVENT, 0, 0, params);
        }
        CloudSyncStat.reportCloudSyncGlobalEventIfNeeded(hadNewData);
        ValueCallback callback = task.callback;
        if (callback != null) {
            // Reached whether or not the sync succeeded; the callback receives the success flag as
            // a boxed Boolean.
            callback.onReceiveValue(success);
        }
    }
}
