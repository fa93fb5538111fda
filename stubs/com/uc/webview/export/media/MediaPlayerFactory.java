/*
 * Stand-in for the web engine SDK's MediaPlayerFactory (com.uc.webview.export.media), which no
 * public registry serves: asked for a player and its controls when a page plays media; null means
 * the engine's own player is used.
 */
package com.uc.webview.export.media;

import android.content.Context;

public abstract class MediaPlayerFactory {
    /** Called once when the engine installs the factory, with the engine's media settings. */
    public void init(Context context, Settings settings, String params) {
    }

    /** Whether the factory can supply players now. */
    public abstract boolean valid();

    public abstract MediaPlayer create(int playerId, Context context, String params, boolean secured,
                                       boolean descrambled, String url);

    public abstract MediaController createMediaController(int playerId, Context context, Object param);
}
