/*
 * On a click that passes ClickUtils.isFastClickView(rootView), builds a JSON description of the
 * album from page.albumId and the playList metadata. It wraps that JSON as a string in a Bundle,
 * sends it on the default MessageBus as ADD_TO_BOOKSHELF, then calls page.doSubscribeClick. Last,
 * it reports an add2shelf_clk event through EventService.
 */
package com.uc.application.novel.podcast

import android.os.Bundle
import android.view.View
import com.norveza.platform.framework.util.ClickUtils
import com.ucweb.common.util.msg.MessageDef
import locator.ServiceLocator
import messaging.MessageBus
import org.json.JSONException
import org.json.JSONObject
import podcast.AlbumData
import app.service.api.EventService
import stat.ParamsBuilder
import stat.StatUtils

class AddToShelfClickListener(private val rootView: View, private val page: PodCastPlayListDetailPage, private val playList: AlbumData): View.OnClickListener {

    override fun onClick(v: View?) {
        if (ClickUtils.isFastClickView(rootView)) {
            try {
                // book_id is taken from the page, not from playList; the other book fields come
                // from playList.
                val bookInfo = JSONObject().put("book_id", page.albumId).put("source_book_id", "").apply {
                    put("book_name", playList.bookName())
                    put("cover_url", playList.coverUrl())
                    put("book_author", playList.author())
                    put("is_ad", "1")
                    put("sourceType", 0)
                    put("type", 98)
                    put("readType", 1)
                    put("from", "podcast_play_list_detail")
                }
                val extData = Bundle()
                extData.putString("from", "podcast_play_list_detail")
                // The JSON travels as a string under "bookinfo", and "from" is set both in the
                // Bundle and inside the JSON.
                extData.putString("bookinfo", bookInfo.toString())
                MessageBus.getDefault().send(MessageDef.ADD_TO_BOOKSHELF, 0, 0, extData)
                // Runs only when building the JSON threw no JSONException; such an exception skips
                // both the send and this call.
                page.doSubscribeClick()
            } catch (e: JSONException) {
            }
            // The click event is reported whether or not the JSON step failed, and is skipped when
            // no EventService is registered.
            ServiceLocator.getService(EventService::class.java)?.let { eventService ->
                val params = ParamsBuilder()
                params.put("book_id", page.albumId)
                params.put("book_author", playList.author())
                params.put("listen_tag", playList.listenTag())
                params.put("spmB", "30384802")
                params.put("spmC", "add2shelf")
                params.put("spmD", "clk")
                val map: Map<String, String> = params.build()
                // The built map goes through StatUtils.addCommonParams before it is handed to
                // trackClick.
                StatUtils.addCommonParams(map)
                eventService.trackClick(
                    "page_podcast_detail",
                    "page_podcast_detail",
                    "add2shelf_clk",
                    map
                )
            }
        }
    }

}
