/*
 * Applies a loaded episode list to the presenter and shares it with the cloud-save entry cache. A
 * result for a page other than the one the player shows now is dropped.
 */
package com.alrivik.feature.video;

import app.cloudconfig.CloudSaveEntryManager;
import weakref.CollectionUtils;
import app.video.episodes.EpisodesListCallback;
import titleblock.TitleMatchResult;
import util.StringUtils2;

import java.util.List;

public final class VideoListCallback implements EpisodesListCallback {
    public final BaseVideoViewPresenter presenter;

    public VideoListCallback(BaseVideoViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onEpisodesLoaded(boolean result, String sourceUrl, List list) {
        BaseVideoViewPresenter presenter = this.presenter;
        // Only episodes of the page currently playing are applied.
        if (StringUtils2.isEqual(sourceUrl, presenter.player.getSourceUrl())) {
            // The list is applied even when it is empty; the two null arguments are passed as they
            // are.
            presenter.updateEpisodes(list, null, null);
            TitleMatchResult matchResult = presenter.player.getPlayerCallBackData().getTitleMatchResult();
            // Caching needs both a title match and a non-empty list; otherwise only the presenter
            // was updated.
            if (matchResult != null && !CollectionUtils.isEmpty(list)) {
                CloudSaveEntryManager.getInstance().setCachedResult(matchResult, list);
            }
        }
    }
}
