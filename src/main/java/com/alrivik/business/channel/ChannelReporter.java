/*
 * Sends one custom stat event with the device model, brand and SDK level, the current channel
 * status and, when a context is given, the package name.
 */
package com.alrivik.business.channel;

import android.content.Context;
import android.os.Build;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

/**
 * Reports the device facts that tie a start to its channel.
 */
public final class ChannelReporter {

    private ChannelReporter() {
    }

    public static void reportDeviceInfo(Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("model", Build.MODEL);
        params.put("brand", Build.BRAND);
        params.put("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
        // This is sent as 0 (unknown) when ChannelInitTask has not finished before this call.
        params.put("channel_status", String.valueOf(ChannelInfo.sStatus));
        if (context != null) {
            params.put("package", context.getPackageName());
        }
        StatAgent.onCustomEvent("channel_device_info", params);
    }
}
