package com.alrivik.base.system;

import android.content.Context;

/** Tells the media scanner about saved files (see {@link SystemApi#sendBroadcast}). */
public final class MediaBroadcastHelper {

    private MediaBroadcastHelper() {
    }

    public static void sendBroadcast(Context context, String path) {
        DeviceInfo2.get().sendBroadcast(context, path);
    }
}
