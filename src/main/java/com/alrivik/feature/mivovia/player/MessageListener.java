/*
 * Extends the null media listener, passes every message to the base first, then logs message codes
 * 73 and 8 under the player tag with fixed labels and ignores all others.
 */
package com.alrivik.feature.mivovia.player;

import com.uc.apollo.media.MediaPlayerListenerNullImpl;

import app.aistudio.AiStudioLog;

public class MessageListener extends MediaPlayerListenerNullImpl {
    @Override
    public void onMessage(int what, int arg1, Object obj) {
        super.onMessage(what, arg1, obj);
        switch (what) {
            case 73:
                AiStudioLog.log("AiTemplateVideoPlayer", "onMessage MSG_ON_AFTER_ENTER_LITTLE_WINDOW");
                break;
            case 8:
                AiStudioLog.log("AiTemplateVideoPlayer", "onMessage MSG_EXIT_LITTLE_WIN_CMD");
                break;
            default:
                break;
        }
    }
}
