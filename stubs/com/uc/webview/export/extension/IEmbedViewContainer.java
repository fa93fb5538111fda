/*
 * Stand-in for the web engine SDK's IEmbedViewContainer (com.uc.webview.export.extension), which
 * no public registry serves: the page-side holder of an embedded native view, which reports its
 * state, its tag parameters and its drawing surface to listeners.
 */
package com.uc.webview.export.extension;

import android.view.Surface;
import android.webkit.ValueCallback;

public interface IEmbedViewContainer {
    interface OnStateChangedListener {
        void onAttachedToWebView();

        void onDetachedFromWebView();

        void onDestroy();
    }

    interface OnParamChangedListener {
        void onParamChanged(String[] names, String[] values);
    }

    interface SurfaceListener {
        void onSurfaceAvailable(Surface surface, int width, int height, ValueCallback<Integer> callback);

        void onSurfaceSizeChanged(Surface surface, int width, int height);

        boolean onSurfaceDestroyed(Surface surface);
    }

    void setOnStateChangedListener(OnStateChangedListener listener);

    void setOnParamChangedListener(OnParamChangedListener listener);

    void setSurfaceListener(SurfaceListener listener);
}
