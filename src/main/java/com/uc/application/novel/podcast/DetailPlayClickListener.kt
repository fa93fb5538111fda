/*
 * Starts playback from the album detail page using only the first play-list item. If that item has
 * a non-empty playUrl, the URL is opened with "zhuanji_detail" as source. Otherwise an audiobook
 * URL is built from the item's book and chapter ids and passed to TrackerService.hasKey. Either
 * way a danji_clk event carrying the chapter fields is reported afterwards.
 */
package com.uc.application.novel.podcast

import android.view.View
import com.norveza.platform.framework.util.ClickUtils
import com.uc.application.novel.podcast.utils.UrlUtils
import locator.ServiceLocator
import podcast.AlbumData
import app.service.api.EventService
import app.service.api.TrackerService
import stat.ParamsBuilder
import stat.StatUtils

class DetailPlayClickListener(private val rootView: View, private val playList: AlbumData, private val page: PodCastPlayListDetailPage) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (ClickUtils.isFastClickView(rootView)) {
            // An empty play list gives null, which leads to the else branch with null book and
            // chapter ids, and null chapter fields in the event.
            val playListItem = playList.playList().firstOrNull()
            if (playListItem?.playUrl != null && playListItem.playUrl!!.isNotEmpty()) {
                playListItem.playUrl?.let { it.openPage("zhuanji_detail") }
            } else {
                val params = UrlUtils.buildParams(
                    98,
                    playListItem?.bookId(),
                    playListItem?.chapterId(),
                    "podcast_detail_list",
                    null
                )
                val playListUrl = UrlUtils.buildUrl(
                    "",
                    "novel",
                    "audiobook",
                    params,
                    false,
                    null
                )
                // Unlike EventService below, the TrackerService lookup result is used without a
                // null check.
                ServiceLocator.getService(TrackerService::class.java).hasKey(playListUrl)
            }

            ServiceLocator.getService(EventService::class.java)?.let { eventService ->
                val params = ParamsBuilder()
                params.put("book_id", page.albumId)
                // chapter_id and chapter_name come from the first item, or are null when the list
                // is empty.
                params.put("chapter_id", playListItem?.chapterId())
                params.put("chapter_name", playListItem?.chapterName)
                params.put("listen_tag", playList.listenTag())
                params.put("book_author", playList.author())
                params.put("spmB", "30384802")
                params.put("spmC", "danji")
                params.put("spmD", "clk")
                val map: Map<String, String> = params.build()
                StatUtils.addCommonParams(map)
                eventService.trackClick(
                    "page_podcast_detail",
                    "page_podcast_detail",
                    "danji_clk",
                    map
                )
            }
        }
    }
}
