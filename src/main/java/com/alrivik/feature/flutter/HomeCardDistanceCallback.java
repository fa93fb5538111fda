/*
 * Writes a distance value received through a callback into a JSONObject supplied by the caller,
 * under the key "distance". The callback keeps a reference to that object, so the caller sees the
 * update.
 */
package com.alrivik.feature.flutter;

import android.webkit.ValueCallback;

import com.uc.sdk.ulog.ULog;

import org.json.JSONException;
import org.json.JSONObject;

public final class HomeCardDistanceCallback implements ValueCallback {
    public final JSONObject params;

    public HomeCardDistanceCallback(JSONObject params) {
        this.params = params;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        JSONObject params = this.params;
        // The cast throws a ClassCastException unless the value is a Float; a null passes the
        // cast.
        Float distance = (Float) obj;
        try {
            params.put("distance", distance);
        } catch (JSONException e) {
            ULog.e("interceptMemoriesHomeCardHeroPage", "error: " + e.getMessage());
        }
    }
}
