/*
 * Stand-in for the surface listener of the Apollo media engine
 * (com.uc.apollo.media.widget.SurfaceListener), which no public registry serves: told when the
 * surface a video renders into is created, changed or destroyed. The sibling is an object the
 * listener carries for whoever registered it.
 */
package com.uc.apollo.media.widget;

import android.view.Surface;

public interface SurfaceListener {

    void surfaceCreated(Surface surface);

    void surfaceChanged(Surface surface, int format, int width, int height);

    void surfaceDestroyed(Surface surface);

    void setSibling(Object sibling);

    Object getSibling();
}
