package com.iflytek.aikit.core;

import android.content.Context;

/**
 * Stand-in for the speech SDK's entry point (the SDK and its licence server are served by no
 * registry). Its licence check always refuses: initEntry tells the registered listener that auth
 * failed with 18700, the SDK's code for a licence server it could not reach, so no speech engine
 * ever starts.
 */
public class AiHelper {

    /** The SDK's code for an auth request that could not reach its server. */
    private static final int AUTH_SERVER_UNREACHABLE = 18700;

    private static final AiHelper INSTANCE = new AiHelper();

    private AuthListener listener;

    private AiHelper() {
    }

    public static AiHelper getInst() {
        return INSTANCE;
    }

    public synchronized void registerListener(AuthListener listener) {
        this.listener = listener;
    }

    public void initEntry(Context context, BaseLibrary.Params params) {
        AuthListener current;
        synchronized (this) {
            current = listener;
        }
        if (current != null) {
            current.onAuthStateChange(ErrType.AUTH, AUTH_SERVER_UNREACHABLE);
        }
    }

    /** Nothing was set up, so there is nothing to release. */
    public void unInit() {
    }
}
