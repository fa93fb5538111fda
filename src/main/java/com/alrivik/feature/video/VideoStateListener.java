/*
 * Handles a loaded anthology list for the presenter, ignoring results whose anthology id differs
 * from the one the player is on.
 */
package com.alrivik.feature.video;

import java.util.List;

import video.anthology.AnthologyListCallback;
import message.MessageBundle;
import util.StringUtils2;

public final class VideoStateListener implements AnthologyListCallback {
    public final BaseVideoViewPresenter presenter;

    public VideoStateListener(BaseVideoViewPresenter baseVideoViewPresenter) {
        this.presenter = baseVideoViewPresenter;
    }

    @Override
    public final void onAnthologyLoaded(boolean success, boolean hasMore, boolean needShow, String anthologyId, List list) {
        BaseVideoViewPresenter baseVideoViewPresenter = this.presenter;
        if (StringUtils2.isEqual(anthologyId, baseVideoViewPresenter.player.getPlayerCallBackData().getAnthologyId())) {
            if (success) {
                // A failed load skips selection but still sends the hasMore and needShow flags
                // below.
                baseVideoViewPresenter.selectAnthology(list, baseVideoViewPresenter.player.getPlayerCallBackData().getCurrentEpisode());
            }
            MessageBundle bundle = MessageBundle.obtain();
            bundle.put(26, hasMore);
            bundle.put(116, needShow);
            baseVideoViewPresenter.player.handleMessage(300026, bundle, null);
            // Recycled right after handleMessage returns, so the handler must read the bundle
            // during that call and not keep it.
            bundle.recycle();
        }
    }
}
