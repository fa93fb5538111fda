package com.alrivik.feature.video;

import com.alrivik.feature.video.stat.ProjectionStatHelper;

import java.util.HashMap;

import cloudproj.ProjectionUrlReporter;
import projection.ProjectionVideo;

/**
 * Completes the projection url event with the player's values and, when one was found, the
 * rendition chosen for the cast.
 */
public final class ProjectionStatCallback implements ProjectionUrlReporter.Callback {
    public final ShellVideoViewPresenter presenter;
    public final ProjectionVideo video;

    public ProjectionStatCallback(ShellVideoViewPresenter presenter, ProjectionVideo video) {
        this.presenter = presenter;
        this.video = video;
    }

    @Override
    public final void onReport(HashMap<String, String> stats) {
        this.presenter.appendProjectionStats(stats);
        if (this.video != null) {
            ProjectionStatHelper.fillVideoParams(this.video, stats);
        }
    }
}
