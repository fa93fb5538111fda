/*
 * Turns a ValueCallback that yields a projection URL into a projection start. Each received value
 * is cast to a String and posted through ThreadManager as a ProjectionStartRunnable built from the
 * captured presenter, player data, device, flag and options. The projection work therefore runs
 * later, not inside onReceiveValue.
 */
package com.alrivik.feature.video;

import android.webkit.ValueCallback;

import com.uc.mirror.ProjectionDevice;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

public final class ProjectionValueCallback implements ValueCallback {
    public final BaseVideoViewPresenter presenter;
    public final PlayerCallBackData data;
    public final ProjectionDevice device;
    public final boolean flag;
    public final HashMap options;

    public ProjectionValueCallback(BaseVideoViewPresenter presenter, PlayerCallBackData data, ProjectionDevice device, boolean flag, HashMap options) {
        this.presenter = presenter;
        this.data = data;
        this.device = device;
        this.flag = flag;
        this.options = options;
    }

    @Override
    public final void onReceiveValue(Object url) {
        // A value that is not a String throws here; null passes the cast and reaches the runnable
        // as a null URL.
        String projectionUrl = (String) url;
        ThreadManager.post(new ProjectionStartRunnable(this.presenter, this.data, projectionUrl, this.device, this.flag, this.options));
    }
}
