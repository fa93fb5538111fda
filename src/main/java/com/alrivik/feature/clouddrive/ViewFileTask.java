package com.alrivik.feature.clouddrive;

import android.webkit.ValueCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A file action report as the novel hub sends it; the same as {@link FileActionTask}.
 */
public class ViewFileTask extends FileActionTask {
    public ViewFileTask(JSONArray fids, String action, JSONObject extra, ValueCallback<Boolean> callback) {
        super(fids, action, extra, callback);
    }
}
