/*
 * Fetches one share by the shareId and authorId from the config extras, inside a coroutine on the
 * main dispatcher. It turns the result into a single card, stores it in the presenter's response,
 * and reports it to the callback. A non-zero response code puts error tips into the caller's
 * extras and reports failure.
 */
package com.talvovex.home.detail.delegate

import app.cards.CardItem
import com.talvovex.home.detail.ASDetailConfig
import com.talvovex.home.detail.ASDetailUtil
import com.talvovex.xchannel.mvp.ChannelPresenter.DataCallback
import com.talvovex.xlist.XLoadingFooter
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.bririlin.kmp_ai_studio.http.data.AIStudioShareGetResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import xlist.AbstractListPresenter

/**
 * 分享详情的DataSource，按 shareId 和 authorId 拉取单条分享数据
 */
class ASDetailCreateShareDataSourceDelegate(private val mConfig: ASDetailConfig) :
    AbstractListPresenter() {

    override fun requestData(
        newest: Boolean,
        extras: MutableMap<String, Any>?,
        callback: DataCallback
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            // A missing shareId or authorId becomes an empty string, and the request is still
            // sent.
            val shareId = mConfig.extras["shareId"]?.toString() ?: ""
            val authorId = mConfig.extras["authorId"]?.toString() ?: ""
            val shareGetResponse =
                AIStudioDataAPI.reqShareGet(shareId = shareId, userId = authorId) ?: AIStudioShareGetResponse()
            if (shareGetResponse.code == 0) {
                val list = mutableListOf<CardItem>()
                val data = shareGetResponse.data
                // A successful response with no data still yields one card, a placeholder with
                // status "2"; real data is marked status "0".
                val shareData = if (data == null) {
                    ASHomeGalbeTixData().apply {
                        status = "2"
                    }
                } else {
                    data.status = "0"
                    // The prompt becomes the title only when both title and contentText are null
                    // or empty.
                    if (data.title.isNullOrEmpty() && data.contentText.isNullOrEmpty()) {
                        data.title = data.content?.prompt
                    }
                    data
                }

                val card = ASDetailUtil.toCardData(shareData)
                card.extras["image_index"] = mConfig.extras["image_index"]

                list.add(card)
                // A refresh replaces the items, while any other call appends this card to the
                // existing items.
                if (newest) {
                    response.items = list
                } else {
                    response.items.addAll(list)
                }
                response.refreshData()
                // On success the list always holds exactly one card.
                callback.onResult(true, list, list.size)
            } else {
                // Error tips are recorded only when the caller passed an extras map.
                extras?.put("error_tips", XLoadingFooter.getErrorTips(shareGetResponse.code))
                callback.onResult(false, null, 0)
            }
        }
    }

}
