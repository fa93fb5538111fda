/*
 * Forwards every DownloadBridge call to one settable delegate and turns each call into a no-op or
 * a default value while none is set. Setting or clearing the delegate also registers or
 * unregisters the group message manager's singleton with GroupUpDownManager as listener and
 * callback, so those events flow only while a bridge is attached. initialize depends on that
 * order: it does nothing before setDelegate, then starts a self-session insert and, when logged
 * in, queues a total-count query and a message cleanup task.
 */
package com.elmeza.group;

import android.content.Context;

import com.elmeza.group.updown.GroupUpDownManager;

import java.util.List;
import java.util.Map;

import app.message.db.ClearEnoughMessageTask;
import app.message.db.InsertSelfSessionTask;
import app.message.db.TotalCountTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupCallbackDelegate implements DownloadBridge {


    /**
     * Holder-class idiom: the JVM builds the instance lazily and once, on first access; callbacks
     * in this package read it directly.
     */
    static final class CallbackProxyHolder {

        static final GroupCallbackDelegate instance = new GroupCallbackDelegate();
    }

    public static GroupCallbackDelegate getInstance() {
        return CallbackProxyHolder.instance;
    }

    /**
     * Target of all forwarded calls; null means no bridge is attached. Each method copies it into
     * a local once, so the null check and the call use the same value.
     */
    private DownloadBridge delegate;

    public DownloadBridge getDelegate() {
        return this.delegate;
    }

    public void setDelegate(DownloadBridge callback) {
        // The field is written before registration, so events arriving right after the manager is
        // registered already find the new bridge.
        this.delegate = callback;
        if (callback != null) {
            GroupUpDownManager.getInstance().addListener(GroupMessageManager.InstanceHolder.INSTANCE);
            GroupUpDownManager.getInstance().addCallback(GroupMessageManager.InstanceHolder.INSTANCE);
            return;
        }
        GroupUpDownManager.getInstance().removeListener(GroupMessageManager.InstanceHolder.INSTANCE);
        GroupUpDownManager.getInstance().removeCallback(GroupMessageManager.InstanceHolder.INSTANCE);
    }

    @Override
    public void reportEvent(String event, String key, String value, Map<String, String> params) {
        DownloadBridge callback = this.delegate;
        if (callback != null) {
            callback.reportEvent(event, key, value, params);
        }
    }

    @Override
    public void updateMessages(JSONArray list, boolean isForeground) {
        DownloadBridge callback = this.delegate;
        if (callback != null) {
            callback.updateMessages(list, isForeground);
        }
    }

    @Override
    public boolean isLoggedIn() {
        DownloadBridge callback = this.delegate;
        // Defaults to true, not false, when no delegate is attached.
        return callback == null || callback.isLoggedIn();
    }

    /**
     * The count query's result reaches reportEvent through DatabaseMapCallback as the
     * im_group_database event; the insert goes through execute while the two login-gated tasks go
     * through enqueue.
     */
    public void initialize() {
        if (this.delegate != null) {
            InsertSelfSessionTask i18nTask = new InsertSelfSessionTask(null);
            int mode = GroupThreadPoolManager2.defaultMode;
            GroupThreadPoolManager.execute(i18nTask);
            if (isLoggedIn()) {
                DatabaseMapCallback mapCallback = new DatabaseMapCallback(this);
                GroupThreadPoolManager.enqueue(new TotalCountTask(mapCallback));
                GroupThreadPoolManager.enqueue(new ClearEnoughMessageTask(100));
            }
        }
    }

    @Override
    public String getDeviceId() {
        DownloadBridge callback = this.delegate;
        // An empty string rather than null when no delegate is set; getAccountId, getToken and
        // buildRequest follow the same rule.
        return callback != null ? callback.getDeviceId() : "";
    }

    @Override
    public String getAccountId() {
        DownloadBridge callback = this.delegate;
        return callback != null ? callback.getAccountId() : "";
    }

    @Override
    public String getToken() {
        DownloadBridge callback = this.delegate;
        return callback != null ? callback.getToken() : "";
    }

    @Override
    public void showError(String message) {
        DownloadBridge callback = this.delegate;
        if (callback != null) {
            callback.showError(message);
        }
    }

    @Override
    public void hideLoading() {
        DownloadBridge callback = this.delegate;
        if (callback != null) {
            callback.hideLoading();
        }
    }

    @Override
    public Context getContext() {
        // Unlike the string getters, this returns null without a delegate, so callers must check
        // it.
        DownloadBridge callback = this.delegate;
        if (callback != null) {
            return callback.getContext();
        }
        return null;
    }

    @Override
    public void openFile(String path, String mimeType) {
        DownloadBridge callback = this.delegate;
        if (callback != null) {
            callback.openFile(path, mimeType);
        }
    }

    @Override
    public void sendMessage(JSONObject message, String accountId) {
        DownloadBridge callback = this.delegate;
        if (callback != null) {
            callback.sendMessage(message, accountId);
        }
    }

    @Override
    public void removeMessages(List<String> recordIds) {
        DownloadBridge callback = this.delegate;
        if (callback != null) {
            callback.removeMessages(recordIds);
        }
    }

    @Override
    public void setStatus(String status, boolean add) {
        DownloadBridge callback = this.delegate;
        if (callback != null) {
            callback.setStatus(status, add);
        }
    }

    @Override
    public void saveMessages(List<JSONObject> messages, boolean overwrite) {
        DownloadBridge callback = this.delegate;
        if (callback != null) {
            callback.saveMessages(messages, overwrite);
        }
    }

    @Override
    public String buildRequest(String type, JSONObject params) {
        DownloadBridge callback = this.delegate;
        if (callback != null) {
            return callback.buildRequest(type, params);
        }
        return "";
    }
}
