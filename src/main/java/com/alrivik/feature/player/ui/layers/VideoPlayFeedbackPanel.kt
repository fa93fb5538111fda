/*
 * Shows a fixed list of seven feedback choices built from PlayFeedbackItemInfo values, and holds a
 * click callback that other code sets and reads. The constructor gives the panel its view id,
 * hands the list to the base class and registers a FeedbackItemClickListener built with this
 * panel. Each item carries its PlayFeedbackItemInfo as its tag.
 */
package com.alrivik.feature.player.ui.layers

import android.content.Context
import cloudplayer.state.CloudPlayerItemStore
import cloudplayer.state.PageStore
import com.bririlin.kmp.base.lifecycle.LifecycleAgent
import com.bririlin.kmp.kmp_clouddrive.video.controller.MorePanelController
import com.alrivik.feature.video.constant.VideoConstant.PlayFeedbackItemInfo
import com.alrivik.feature.video.player.ViewId
import functional.Callback2

class VideoPlayFeedbackPanel(
    context: Context,
    itemStore: CloudPlayerItemStore,
    pageStore: PageStore
) : AbstractFeedbackPanel(context) {
    private var itemClickCallback: Callback2<in PlayFeedbackItemInfo, Unit>? = null
    internal val moreController = MorePanelController(LifecycleAgent(lifecycle), itemStore, pageStore)

    init {
        id = ViewId.FULL_FEEDBACK_PANEL.id
        setFeedbackItemList(feedbackItemList)
        setFeedbackItemClickListener(FeedbackItemClickListener(this))
    }

    fun setItemClickListener(itemClickCallback: Callback2<in PlayFeedbackItemInfo, Unit>?) {
        this.itemClickCallback = itemClickCallback
    }

    /**
     * The field is declared with in-variance so a callback taking a supertype can be set. The
     * getter casts it to the plain type, which can still be called with a PlayFeedbackItemInfo
     * either way. Returns null until a callback is set.
     */
    @Suppress("UNCHECKED_CAST")
    fun getItemClickListener(): Callback2<PlayFeedbackItemInfo, Unit>? {
        return itemClickCallback as Callback2<PlayFeedbackItemInfo, Unit>?
    }

    private fun createFeedbackItem(item: PlayFeedbackItemInfo): FeedbackItem {
        val feedbackItem = FeedbackItem()
        feedbackItem.setValue(item.value)
        feedbackItem.setDesc(item.desc)
        feedbackItem.setTag(item)
        return feedbackItem
    }

    /**
     * A getter with no backing field, so init can use it even though it is declared below. Each
     * read builds a new mutable list in the order ISSUE_0 to ISSUE_5, then ISSUE_OTHER.
     */
    private val feedbackItemList: MutableList<FeedbackItem>
        get() {
            val orderList = buildList<FeedbackItem> {
                add(createFeedbackItem(PlayFeedbackItemInfo.ISSUE_0))
                add(createFeedbackItem(PlayFeedbackItemInfo.ISSUE_1))
                add(createFeedbackItem(PlayFeedbackItemInfo.ISSUE_2))
                add(createFeedbackItem(PlayFeedbackItemInfo.ISSUE_3))
                add(createFeedbackItem(PlayFeedbackItemInfo.ISSUE_4))
                add(createFeedbackItem(PlayFeedbackItemInfo.ISSUE_5))
                add(createFeedbackItem(PlayFeedbackItemInfo.ISSUE_OTHER))
            }
            return orderList.toMutableList()
        }
}
