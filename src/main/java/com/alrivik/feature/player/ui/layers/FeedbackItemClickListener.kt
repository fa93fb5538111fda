/*
 * Relays a feedback item click to the panel's optional callback, then as a FeedbackItemClick event
 * to the more controller.
 */
package com.alrivik.feature.player.ui.layers

import com.alrivik.feature.video.constant.VideoConstant
import di.EffectEvents

class FeedbackItemClickListener(
    private val panel: VideoPlayFeedbackPanel,
) : AbstractFeedbackPanel.OnItemClickListener {

    override fun onItemClick(itemInfo: AbstractFeedbackPanel.ItemInfo) {
        // The item's data must be a PlayFeedbackItemInfo and its title non-null, or the cast and
        // !! throw.
        panel.getItemClickListener()?.invoke(itemInfo.data as VideoConstant.PlayFeedbackItemInfo)
        panel.moreController.handleIntent(
            EffectEvents.FeedbackItemClick(
                itemInfo.id,
                itemInfo.title!!
            )
        )
    }
}
