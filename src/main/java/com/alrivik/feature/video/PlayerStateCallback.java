/*
 * Receives anthology load results and forwards them to the presenter's player. Results for a drive
 * id other than the current series id are ignored. For a match, a successful load replaces the
 * presenter's anthology list, passing the current episode. The server-request and has-more flags
 * are then sent to the player as message 300026.
 */
package com.alrivik.feature.video;

import java.util.List;

import video.anthology.callback.AnthologyLoadListener;
import playermsg.PlayerMessage;
import util.StringUtils2;

public final class PlayerStateCallback implements AnthologyLoadListener {
    public final BaseVideoViewPresenter presenter;

    public PlayerStateCallback(BaseVideoViewPresenter baseVideoViewPresenter) {
        this.presenter = baseVideoViewPresenter;
    }

    @Override // video.anthology.callback.AnthologyLoadListener
    public final void onAnthologyLoaded(boolean success, boolean requestByServer, boolean hasMore, String driveId, List list) {
        BaseVideoViewPresenter baseVideoViewPresenter = this.presenter;
        if (StringUtils2.isEqual(driveId, baseVideoViewPresenter.player.getPlayerCallBackData().getSeriesId())) {
            // The list is replaced only on success; the state message is sent in every case.
            if (success) {
                baseVideoViewPresenter.updateAnthologyList(list, baseVideoViewPresenter.player.getPlayerCallBackData().getCurrentEpisode());
            }
            // The message comes from a pool and is recycled right after the synchronous
            // handleMessage call, so the player must not keep a reference to it.
            PlayerMessage message = PlayerMessage.obtain();
            message.set(26, Boolean.valueOf(requestByServer));
            message.set(116, Boolean.valueOf(hasMore));
            baseVideoViewPresenter.player.handleMessage(300026, message, null);
            message.recycle();
        }
    }
}
