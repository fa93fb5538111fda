/*
 * Adds projection stats to a stat map and, if a listener was given, fills the listener's params
 * from the same map.
 */
package com.alrivik.feature.video;

import com.alrivik.feature.video.stat.VideoStatHelper;
import com.alrivik.feature.video.stat.VideoStatHelper.StatCallback;

import java.util.HashMap;

import statlistener.StatListener;

public final class VideoStatCallback implements StatCallback {
    public VideoStatCallback(ShellVideoViewPresenter shellVideoViewPresenter, StatListener statListener) {
        this.presenter = shellVideoViewPresenter;
        this.listener = statListener;
    }

    public final ShellVideoViewPresenter presenter;
    /**
     * May be null, in which case only the presenter's append runs.
     */
    public final StatListener listener;
    @Override
    public final void onStatData(HashMap hashMap) {
        ShellVideoViewPresenter videoCorePresenter = this.presenter;
        // Projection stats are appended first, so fillStatParams sees the map with them included.
        videoCorePresenter.appendProjectionStats(hashMap);
        StatListener listener2 = this.listener;
        if (listener2 != null) {
            VideoStatHelper.fillStatParams(listener2, hashMap);
        }
    }
}
