package com.alrivik.feature.video;

import android.webkit.ValueCallback;

import com.ucweb.common.util.msg.MessageDef;

import msgcenter.MessageDispatcher;

/**
 * Answer to MULTI_WINDOW_IS_SHOWING, asked when a video opened from the multi-window page shows
 * its player: while that page is still open it is closed, so the player is not left behind it.
 */
public final class MultiWindowShowingCallback implements ValueCallback<Boolean> {

    @Override
    public void onReceiveValue(Boolean showing) {
        if (Boolean.TRUE.equals(showing)) {
            MessageDispatcher.getInstance().sendMessage(MessageDef.EXIT_MULTI_WINDOW_PAGE);
        }
    }
}
