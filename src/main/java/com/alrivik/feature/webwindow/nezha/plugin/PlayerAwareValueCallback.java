/*
 * Wraps a ValueCallback so the web media player with the given id is sent message 10306 before the
 * value is forwarded. If the wrapped callback is null, the whole call does nothing, and the player
 * message is not sent either. If the manager has no player for that id, the message is skipped but
 * the value is still delivered.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import android.webkit.ValueCallback;

import com.alrivik.feature.video.web.WebMediaPlayer;
import com.alrivik.feature.video.web.WebPlayerManager;

public final class PlayerAwareValueCallback implements ValueCallback {
    public final ValueCallback callback;
    public final int playerId;

    public PlayerAwareValueCallback(ValueCallback callback, int playerId) {
        this.callback = callback;
        this.playerId = playerId;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        ValueCallback callback = this.callback;
        if (callback == null) {
            return;
        }
        WebMediaPlayer player = WebPlayerManager.getInstance().getPlayer(this.playerId);
        if (player != null) {
            player.handleMessage(10306, null, null);
        }
        callback.onReceiveValue(obj);
    }
}
