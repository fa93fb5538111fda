/*
 * Writes a Float delivered through a ValueCallback into the given JSON object under "distance",
 * logging rather than propagating a JSONException.
 */
package com.alrivik.feature.flutter;

import android.webkit.ValueCallback;

import com.uc.sdk.ulog.ULog;

import org.json.JSONException;
import org.json.JSONObject;

public final class DistanceCallback implements ValueCallback<Float> {
    public final JSONObject json;

    public DistanceCallback(JSONObject json) {
        this.json = json;
    }

    @Override
    public final void onReceiveValue(Float distance) {
        try {
            // A NaN or infinite value makes put throw JSONException.
            json.put("distance", distance);
        } catch (JSONException e) {
            ULog.e("interceptMemoriesHomeCardHeroPage", "error: " + e.getMessage());
        }
    }
}
