package com.uc.compass.export.perf;

import android.os.Bundle;

import com.uc.webview.export.WebResourceError;

/** The container's prerender switches and the callbacks a prerender's owner gets. */
public class CompassPrerenderHandler {

    /** Flag bit of a prerender that lays the page out in full screen (under the status bar). */
    public static final int FLAG_FULLSCREEN = 1;

    /** Told how a prerender goes: started, ready, committed (shown), attached or detached, failed. */
    public interface Client {
        void onStart(String url);

        void onReady(String url);

        void onCommit(String url);

        void onError(String url, WebResourceError error);

        void onAttach();

        void onDetach();

        /** Whether a resource of the prerendering page should not be loaded. */
        boolean shouldBlock(String url, Bundle info);
    }

    private static final CompassPrerenderHandler INSTANCE = new CompassPrerenderHandler();

    private CompassPrerenderHandler() {
    }

    public static CompassPrerenderHandler instance() {
        return INSTANCE;
    }

    /** Whether the prerender flags ask for a full-screen layout. */
    public boolean isFullscreen(int flags) {
        return (flags & FLAG_FULLSCREEN) != 0;
    }
}
