package com.talvovex.home.tab.idea.card

import android.view.View
import com.talvovex.home.ASHomeUtil
import com.talvovex.home.HomePageStats

/**
 * Click on one page of the idea feed's active banner: reports the muse banner click with the
 * banner's id and its position in the pager. A card with no data bound reports nothing.
 */
class ActiveBannerSubCardClickListener(
    private val card: ASHomeActiveBannerSubCard
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val data = card.data ?: return
        HomePageStats.reportMuseBannerClick(
            null,
            data.id,
            card.position,
            ASHomeUtil.parseOpenParams(card.observer)
        )
    }
}
