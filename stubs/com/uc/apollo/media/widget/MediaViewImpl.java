/*
 * Stand-in for the Apollo media engine's own media view (com.uc.apollo.media.widget.MediaViewImpl),
 * which no public registry serves. Without the engine it makes no player and no surface; it keeps
 * the listeners it is given.
 */
package com.uc.apollo.media.widget;

import android.view.View;

import com.uc.apollo.media.MediaPlayer;
import com.uc.apollo.media.MediaPlayerListenerNullImpl;

import java.util.concurrent.CopyOnWriteArrayList;

public class MediaViewImpl implements MediaView {

    private final CopyOnWriteArrayList<MediaPlayerListenerNullImpl> listeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<SurfaceListener> surfaceListeners = new CopyOnWriteArrayList<>();
    private final int domId;

    public MediaViewImpl(int domId) {
        this.domId = domId;
    }

    @Override
    public MediaPlayer getMediaPlayer() {
        return null;
    }

    @Override
    public View getSurfaceView() {
        return null;
    }

    @Override
    public int getDomId() {
        return domId;
    }

    @Override
    public void addListener(MediaPlayerListenerNullImpl listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(MediaPlayerListenerNullImpl listener) {
        listeners.remove(listener);
    }

    @Override
    public void addSurfaceListener(SurfaceListener listener) {
        surfaceListeners.addIfAbsent(listener);
    }

    @Override
    public void removeSurfaceListener(SurfaceListener listener) {
        surfaceListeners.remove(listener);
    }
}
