/*
 * Wraps a key-value map as a fastjson JSONObject under the "data" extra and sends it as an
 * in-process local broadcast with a fixed action, through the app-wide context.
 */
package app.behavior;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import appcontext.AppContextHolder;

public class BehaviorBroadcaster {
    public static void broadcastData(Map<String, Object> map) {
        Intent intent = new Intent();
        intent.setAction("com.taobao.android.behavir.notify");
        intent.putExtra("data", new JSONObject(map));
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(intent);
    }
}
