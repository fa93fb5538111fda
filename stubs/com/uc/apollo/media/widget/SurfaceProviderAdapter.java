/*
 * Stand-in for the surface provider factory of the Apollo media engine
 * (com.uc.apollo.media.widget.SurfaceProviderAdapter), which no public registry serves. The provider
 * is a plain SurfaceView: its holder's callbacks reach the listeners, a listener added while the
 * surface exists is told at once, and the video size is kept as the holder's fixed size.
 */
package com.uc.apollo.media.widget;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.concurrent.CopyOnWriteArrayList;

public final class SurfaceProviderAdapter extends SurfaceView implements SurfaceProvider, SurfaceHolder.Callback {

    private final CopyOnWriteArrayList<SurfaceListener> listeners = new CopyOnWriteArrayList<>();
    private Surface surface;

    private SurfaceProviderAdapter(Context context, boolean zOrderMediaOverlay) {
        super(context);
        setZOrderMediaOverlay(zOrderMediaOverlay);
        getHolder().addCallback(this);
    }

    public static SurfaceProvider create(Context context, boolean zOrderMediaOverlay) {
        return new SurfaceProviderAdapter(context, zOrderMediaOverlay);
    }

    @Override
    public View asView() {
        return this;
    }

    @Override
    public void setVideoSize(int width, int height) {
        if (width > 0 && height > 0) {
            getHolder().setFixedSize(width, height);
        }
    }

    @Override
    public void addListener(SurfaceListener listener) {
        if (listener != null && listeners.addIfAbsent(listener) && surface != null) {
            listener.surfaceCreated(surface);
        }
    }

    @Override
    public void removeListener(SurfaceListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void clear() {
        listeners.clear();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface = holder.getSurface();
        for (SurfaceListener listener : listeners) {
            listener.surfaceCreated(surface);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surface = holder.getSurface();
        for (SurfaceListener listener : listeners) {
            listener.surfaceChanged(surface, format, width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Surface old = surface;
        surface = null;
        for (SurfaceListener listener : listeners) {
            listener.surfaceDestroyed(old);
        }
    }
}
