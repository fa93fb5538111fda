package service;

import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSONObject;

/**
 * Finds the local copy of an asset image: the request carries its "url"; the callback gets
 * {"data": {"imagePath": path}} (an empty path when there is no local copy), or null on failure.
 */
public interface ImagePathService {

    void requestImagePath(JSONObject request, ValueCallback<JSONObject> callback);
}
