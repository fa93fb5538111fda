package com.alrivik.feature.video.web;

import com.alrivik.feature.video.ShellVideoPlayer;

/**
 * The presenter-side face (VideoPresenterApi, through ShellVideoPlayer) of a web page's video
 * player: every call goes to the wrapped WebMediaPlayer. Live wrappers are listed in
 * WebPlayerManager, so the video controller can find the web player of a window or the one in
 * full screen; a destroyed wrapper leaves that list.
 */
public class WebVideoViewWrapper extends ShellVideoPlayer {

    public WebVideoViewWrapper(WebMediaPlayer webPlayer) {
        super();
        this.player = webPlayer;
        WebPlayerManager.getInstance().addWrapper(this);
    }

    /** The wrapped web player. */
    public WebMediaPlayer getVideoView() {
        return (WebMediaPlayer) player;
    }

    @Override
    public void destroy() {
        WebPlayerManager.getInstance().removeWrapper(this);
        super.destroy();
    }
}
