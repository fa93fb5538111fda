/*
 * Stand-in for the live chat SDK (com.uc.base.live.chat), a native voice-chat engine that no
 * public registry serves. This build has no native engine.
 */
package com.uc.base.live.chat;

import android.util.Log;

/** The engine's native entry. Without the native library, init() leaves it unavailable. */
public class LiveChatJni {
    private static final LiveChatJni sInstance = new LiveChatJni();

    private volatile boolean initialized;

    public static LiveChatJni getInstance() {
        return sInstance;
    }

    public void init() {
        if (!initialized) {
            Log.w("LiveChatJni", "native live chat engine is not available in this build");
        }
        initialized = true;
    }
}
