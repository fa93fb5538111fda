package com.alrivik.feature.searchweb.window.sgi;

/**
 * What the search window's controller is told about the windows that {@link PreRenderManager}
 * makes ahead of a search: a window was made, the skeleton was attached or taken over, and a window
 * started loading its address.
 */
public final class SGIController {

    private SGIController() {
    }

    public interface PreRenderCallback extends PreRenderManager.PreRenderListener {

        void onWindowCreated(int webViewId);

        void onSkeletonAttached(int webViewId);

        void onSkeletonTaken(int webViewId);
    }

    public interface LoadCallback extends PreRenderManager.LoadListener {

        void onLoadUrl(int webViewId, String url);
    }
}
