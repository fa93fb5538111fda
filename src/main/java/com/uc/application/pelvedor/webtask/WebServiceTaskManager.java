package com.uc.application.pelvedor.webtask;

import com.uc.webview.export.extension.INetworkDelegate;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Web service tasks waiting for the response of a request tagged with their exwv id. */
public final class WebServiceTaskManager {
    /** A task that finishes with the response. */
    public interface Task {
        void onResponse(INetworkDelegate.IResponseData responseData, String originUrl, int statusCode, String responseCode);
    }

    private static final WebServiceTaskManager sInstance = new WebServiceTaskManager();

    private final Map<String, Task> tasks = new ConcurrentHashMap<>();

    public static WebServiceTaskManager getInstance() {
        return sInstance;
    }

    public void addTask(String exwvId, Task task) {
        if (exwvId != null && task != null) {
            tasks.put(exwvId, task);
        }
    }

    /** Hands the response to the task waiting for it, which then leaves the queue. */
    public void handleResponse(String exwvId, INetworkDelegate.IResponseData responseData, String originUrl,
                               int statusCode, String responseCode) {
        Task task = exwvId != null ? tasks.remove(exwvId) : null;
        if (task != null) {
            task.onResponse(responseData, originUrl, statusCode, responseCode);
        }
    }
}
