package com.alrivik.feature.video;

import java.util.List;

import video.anthology.callback.AnthologyLoadListener;
import playermsg.PlayerMessage;
import util.StringUtils2;

/**
 * Applies series load results only when they belong to the series now playing.
 */
public final class PlayerStateCallback implements AnthologyLoadListener {
    public final BaseVideoViewPresenter presenter;

    public PlayerStateCallback(BaseVideoViewPresenter baseVideoViewPresenter) {
        this.presenter = baseVideoViewPresenter;
    }

    @Override // video.anthology.callback.AnthologyLoadListener
    public final void onAnthologyLoaded(boolean z, boolean z2, boolean z3, String str, List list) {
        BaseVideoViewPresenter baseVideoViewPresenter = this.presenter;
        if (StringUtils2.isEqual(str, baseVideoViewPresenter.player.getPlayerCallBackData().getSeriesId())) {
            // The list is replaced only when z is true; the state message is sent in every case.
            if (z) {
                baseVideoViewPresenter.updateAnthologyList(list, baseVideoViewPresenter.player.getPlayerCallBackData().getCurrentEpisode());
            }
            PlayerMessage message = PlayerMessage.obtain();
            message.set(26, Boolean.valueOf(z2));
            message.set(116, Boolean.valueOf(z3));
            baseVideoViewPresenter.player.handleMessage(300026, message, null);
            // The message is recycled once handleMessage returns, so it must not be kept past that
            // call.
            message.recycle();
        }
    }
}
