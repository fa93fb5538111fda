/*
 * Listens to the media view's messages without acting on them: onMessage keeps the base class's
 * handling, then writes a log line for message codes 8 and 73 and ignores every other code.
 */
package com.alrivik.feature.solvirex.view.player;

import com.uc.apollo.media.MediaPlayerListenerNullImpl;

import solvirex.page.SolviRexLog;

/**
 * {@link QkVFVideoPlayer} 的媒体播放监听
 */
class PlayerMediaListener extends MediaPlayerListenerNullImpl {
    private static final String TAG = "QkVFPlayer";

    @Override
    public void onMessage(int msg, int ext1, Object ext2) {
        super.onMessage(msg, ext1, ext2);
        switch (msg) {
            case 8: {
                SolviRexLog.log(TAG, "onMessage MSG_EXIT_LITTLE_WIN_CMD");
                break;
            }
            case 73: {
                SolviRexLog.log(TAG, "onMessage MSG_ON_AFTER_ENTER_LITTLE_WINDOW");
                break;
            }
        }
    }
}
