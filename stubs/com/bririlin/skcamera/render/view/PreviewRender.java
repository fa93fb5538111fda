// Stand-in for the camera SDK's preview renderer (the SDK's GL renderer is not on any public
// registry): it keeps the callback of incoming frames and the listener of drawn frames; this
// stand-in receives and draws no frames.
package com.bririlin.skcamera.render.view;

import androidx.annotation.Nullable;

public final class PreviewRender {

    /** Hears each frame the renderer has drawn. */
    public interface RenderListener {
        void onFrameRendered();
    }

    /** Hears each camera frame that reaches the renderer, with its timestamp. */
    public interface FrameCallback {
        void onFrame(long timestampNanos);
    }

    @Nullable
    private volatile RenderListener renderListener;
    @Nullable
    private volatile FrameCallback frameCallback;

    /** Sets the listener of drawn frames; null removes it. */
    public void setRenderListener(@Nullable RenderListener listener) {
        this.renderListener = listener;
    }

    @Nullable
    public RenderListener getRenderListener() {
        return renderListener;
    }

    /** Sets the callback of incoming frames; null detaches it. */
    public void setFrameCallback(@Nullable FrameCallback callback) {
        this.frameCallback = callback;
    }

    @Nullable
    public FrameCallback getFrameCallback() {
        return frameCallback;
    }
}
