package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile

/**
 * A category card of the recent-files list (images, documents, common files): the adapter hands
 * it the category model it shows.
 */
interface RecentCardRenderer {
    fun bindModel(model: RecentCardModel)
}
