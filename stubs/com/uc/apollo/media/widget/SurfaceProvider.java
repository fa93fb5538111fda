/*
 * Stand-in for the surface provider of the Apollo media engine
 * (com.uc.apollo.media.widget.SurfaceProvider), which no public registry serves: a view that owns a
 * video surface and tells its listeners about it.
 */
package com.uc.apollo.media.widget;

import android.view.View;

public interface SurfaceProvider {

    View asView();

    void setVideoSize(int width, int height);

    void addListener(SurfaceListener listener);

    void removeListener(SurfaceListener listener);

    /** Drops the listeners; the view is no longer used. */
    void clear();
}
