/*
 * Stand-in for the Apollo media engine's media view (com.uc.apollo.media.widget.MediaView), which no
 * public registry serves: the view that shows a player's picture and hands its events on.
 */
package com.uc.apollo.media.widget;

import android.view.View;

import com.uc.apollo.media.MediaPlayer;
import com.uc.apollo.media.MediaPlayerListenerNullImpl;

public interface MediaView {

    /** The player shown by this view, or null when none is made yet. */
    MediaPlayer getMediaPlayer();

    /** The view the picture is drawn on, or null when none is made yet. */
    View getSurfaceView();

    /** The id of the page element (video tag) this view plays for. */
    int getDomId();

    void addListener(MediaPlayerListenerNullImpl listener);

    void removeListener(MediaPlayerListenerNullImpl listener);

    void addSurfaceListener(SurfaceListener listener);

    void removeSurfaceListener(SurfaceListener listener);
}
