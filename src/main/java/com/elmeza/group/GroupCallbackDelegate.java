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

/**
 * Process-wide singleton that forwards every DownloadBridge call to a settable delegate. With no
 * delegate, void calls do nothing and getters return fallbacks.
 */
public class GroupCallbackDelegate implements DownloadBridge {


    static final class CallbackProxyHolder {

        static final GroupCallbackDelegate instance = new GroupCallbackDelegate();
    }

    public static GroupCallbackDelegate getInstance() {
        return CallbackProxyHolder.instance;
    }

    /**
     * Each forwarder reads this into a local, so one call uses a single delegate even if
     * setDelegate runs meanwhile.
     */
    private DownloadBridge delegate;

    public DownloadBridge getDelegate() {
        return this.delegate;
    }

    /**
     * A non-null delegate registers the message manager as listener and callback with the up/down
     * manager. Null unregisters it.
     */
    public void setDelegate(DownloadBridge callback) {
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
    public void reportEvent(String str, String str2, String str3, Map<String, String> map) {
        DownloadBridge callback = this.delegate;
        if (callback != null) {
            callback.reportEvent(str, str2, str3, map);
        }
    }

    @Override
    public void updateMessages(JSONArray jSONArray, boolean z) {
        DownloadBridge callback = this.delegate;
        if (callback != null) {
            callback.updateMessages(jSONArray, z);
        }
    }

    @Override
    public boolean isLoggedIn() {
        DownloadBridge callback = this.delegate;
        // With no delegate this returns true, not false.
        return callback == null || callback.isLoggedIn();
    }

    /**
     * Does nothing until a delegate is set. It always starts the i18n update. Only when logged in
     * does it queue the total-count report and a message cleanup with argument 100.
     */
    public void initialize() {
        if (this.delegate != null) {
            InsertSelfSessionTask i18nTask = new InsertSelfSessionTask(null);
            int mode = GroupThreadPoolManager2.defaultMode;
            GroupThreadPoolManager.execute(i18nTask);
            if (isLoggedIn()) {
                // The count comes back through reportEvent as "im_group_database".
                DatabaseMapCallback mapCallback = new DatabaseMapCallback(this);
                GroupThreadPoolManager.enqueue(new TotalCountTask(mapCallback));
                GroupThreadPoolManager.enqueue(new ClearEnoughMessageTask(100));
            }
        }
    }

    @Override
    public String getDeviceId() {
        DownloadBridge callback = this.delegate;
        // Without a delegate the id and token getters return empty strings, not null.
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
    public void showError(String str) {
        DownloadBridge callback = this.delegate;
        if (callback != null) {
            callback.showError(str);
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
        DownloadBridge callback = this.delegate;
        if (callback != null) {
            return callback.getContext();
        }
        // Unlike the string getters, this returns null without a delegate, so callers must handle
        // null.
        return null;
    }

    @Override
    public void openFile(String str, String str2) {
        DownloadBridge callback = this.delegate;
        if (callback != null) {
            callback.openFile(str, str2);
        }
    }

    @Override
    public void sendMessage(JSONObject jSONObject, String str) {
        DownloadBridge callback = this.delegate;
        if (callback != null) {
            callback.sendMessage(jSONObject, str);
        }
    }

    @Override
    public void removeMessages(List<String> list) {
        DownloadBridge callback = this.delegate;
        if (callback != null) {
            callback.removeMessages(list);
        }
    }

    @Override
    public void setStatus(String str, boolean z) {
        DownloadBridge callback = this.delegate;
        if (callback != null) {
            callback.setStatus(str, z);
        }
    }

    @Override
    public void saveMessages(List<JSONObject> list, boolean z) {
        DownloadBridge callback = this.delegate;
        if (callback != null) {
            callback.saveMessages(list, z);
        }
    }

    @Override
    public String buildRequest(String str, JSONObject jSONObject) {
        DownloadBridge callback = this.delegate;
        if (callback != null) {
            return callback.buildRequest(str, jSONObject);
        }
        return "";
    }
}
