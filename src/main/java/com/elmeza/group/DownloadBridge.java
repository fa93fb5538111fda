/*
 * Contract that a host supplies to download code: account id, login state, token and device id, a
 * Context, UI feedback, opening files, and sending, removing, saving and updating messages as
 * org.json objects, plus status flags, request strings and event reporting.
 */
package com.elmeza.group;

import android.content.Context;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public interface DownloadBridge {
    String getAccountId();
    boolean isLoggedIn();
    String getToken();
    void showError(String message);
    void hideLoading();
    Context getContext();
    void openFile(String path, String mimeType);
    void sendMessage(JSONObject message, String accountId);
    void removeMessages(List<String> recordIds);
    void setStatus(String status, boolean add);
    void saveMessages(List<JSONObject> messages, boolean overwrite);
    String getDeviceId();
    String buildRequest(String type, JSONObject params);

    void updateMessages(org.json.JSONArray list, boolean isForeground);
    void reportEvent(String event, String key, String value, Map<String, String> params);
}
