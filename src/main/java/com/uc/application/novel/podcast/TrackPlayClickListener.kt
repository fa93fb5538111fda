/*
 * Handles taps on a PodCastAlbumCard's play button once ClickUtils.isFastClickView allows them. It
 * opens the track's scheme with the card's deepFrom as source, then reports play_clk with the
 * track name, album name, chapter id and track source. Unlike AlbumCardClickListener it does not
 * call the card's wrappedClickListener.
 */
package com.uc.application.novel.podcast

import android.view.View
import com.bravadex.android.templates.data.himalaya.HimalayaAlbum
import com.norveza.platform.framework.util.ClickUtils
import locator.ServiceLocator
import app.service.api.EventService
import stat.ParamsBuilder
import stat.StatUtils

class TrackPlayClickListener(
    private val rootView: View,
    private val track: HimalayaAlbum.Track,
    private val cardView: PodCastAlbumCard,
    private val data: HimalayaAlbum
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (ClickUtils.isFastClickView(rootView)) {
            track.scheme?.let { it.openPage(cardView.deepFrom) }

            // The lambda value is the EventService; when none is registered no event is sent, but
            // the scheme has already been opened.
            ServiceLocator.getService(EventService::class.java)?.let { trackerService ->
                val params = ParamsBuilder()
                params.put("chapter_name", track.name)
                params.put("module_title", data.name)
                params.put("chapter_id", track.trackId)
                params.put("book_type", "podcast")
                // listen_tag here comes from the track's source, whereas the detail-page listeners
                // read it from the album's listenTag.
                params.put("listen_tag", track.source)
                val map: Map<String, String> = params.build()
                StatUtils.addCommonParams(map)
                trackerService.trackClick(
                    "audio_page_category_subpage",
                    "audio_page_category_subpage",
                    "play_clk",
                    map
                )
            }
        }
    }
}
