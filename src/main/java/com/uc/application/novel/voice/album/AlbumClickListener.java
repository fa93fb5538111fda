/*
 * Click handler for one album row in the topic feed. It reports a click event through the
 * adapter's stats service, reusing the same parameter map sent with that row's exposure event, and
 * then opens the album with the source "topic".
 */
package com.uc.application.novel.voice.album;

import android.view.View;

import com.bravadex.android.templates.data.himalaya.HimalayaAlbum;
import com.bravadex.android.templates.utils.AlbumNavigator;

import java.util.Map;

class AlbumClickListener implements View.OnClickListener {
    final HimalayaAlbum album;
    final Map statsParams;
    final NovelAudioTopicFeedAdapter adapter;

    AlbumClickListener(NovelAudioTopicFeedAdapter adapter,
            Map statsParams,
            HimalayaAlbum album) {
        this.adapter = adapter;
        this.statsParams = statsParams;
        this.album = album;
    }

    @Override
    public void onClick(View v) {
        NovelAudioTopicFeedAdapter.getStatsService(adapter).
                trackClick("Page_kknovel_store", "", "spoken_book_click", statsParams);
        AlbumNavigator.open(album, "topic");
    }
}
