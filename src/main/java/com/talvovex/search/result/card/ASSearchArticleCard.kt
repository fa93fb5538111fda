/*
 * A search-result card for a work, built on the home idea card and adding search-specific avatar,
 * card, like and exposure handling. Avatar and card clicks open their targets with search source
 * tags. Likes, card clicks and exposures are reported to SearchStatTracker.
 */
package com.talvovex.search.result.card

import android.content.Context
import app.cards.CardItem
import app.cards.CardType2
import app.lookup.ActionHandler
import com.talvovex.home.ASHomeUtil
import com.talvovex.home.detail.ASDetailCommonUtils
import com.talvovex.home.detail.ASDetailUtil
import com.talvovex.home.tab.idea.card.ASHomeIdeaNormalBaseCard
import com.talvovex.xchannel.ChannelConfig
import com.talvovex.search.SearchStatTracker

class ASSearchArticleCard(
    context: Context,
    observer: ActionHandler,
    config: ChannelConfig
) : ASHomeIdeaNormalBaseCard(context, observer, config) {


    override fun getCardType(): Int {
        return CardType2.SEARCH_ARTICLE
    }

    override fun bind(
        position: Int,
        cardData: CardItem?
    ) {
        super.bind(position, cardData)

    }

    override fun initEvents() {
        super.initEvents()

        avatarView.setOnClickListener {
            // Tags the avatar click with the search_result source.
            ASDetailCommonUtils.handleAvatarClick(templateData, "search_result")
        }
    }

    override fun requestLike(isLike: Boolean) {

        // Overrides the base request without calling super, so a like here only records a
        // statistic.
        SearchStatTracker.onLikeClick(cardData)
    }

    override fun onCardClick() {

        // Both are dereferenced with !! below, so a click is ignored while either is null.
        if (cardData == null || templateData == null) return
        val config = ASDetailUtil.buildConfig(
            templateData!!.id,
            ASHomeUtil.getReferenceTemplates(this),
            null
        )
        config.source = "search_result_work"
        config.template = templateData

        (config.extras as HashMap<String, Any?>).putAll(cardData!!.extras)

        // The card's extras have been copied into the config's extras, replacing any shared keys,
        // before the window opens.
        ASDetailUtil.openDetailWindow(config)

        SearchStatTracker.onWorkCardClick(cardData)
    }

    override fun onExposure(): Boolean {
        SearchStatTracker.onWorkCardExpose(cardData)

        // Reports the exposure as handled on every call.
        return true
    }

}
