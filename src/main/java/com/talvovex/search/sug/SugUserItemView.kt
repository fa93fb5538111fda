/*
 * Reuses the search-result user card as a full-width suggestion row, with following disabled. It
 * reports an exposure stat where the card would refresh its layout. Opening the author page uses
 * the "search_middle" source and reports a user-click stat.
 */
package com.talvovex.search.sug

import android.content.Context
import android.widget.LinearLayout
import com.talvovex.home.detail.ASDetailCommonUtils
import com.talvovex.search.SearchStatTracker
import com.talvovex.search.result.card.ASSearchUserItemView

class SugUserItemView(context: Context) : ASSearchUserItemView(context) {
    init {
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Replaced entirely by the exposure report, with no call to the base layout refresh.
     */
    override fun refreshLayout() {
        SearchStatTracker.onSearchExpose()
    }

    override fun canFollow(): Boolean {
        return false
    }

    override fun openAuthorPage() {
        userInfo?.let {
            ASDetailCommonUtils.openAuthorSpace(
                it.userId,
                it.userName,
                it.avatarUrl,
                "search_middle"
            )
        }
        // Reported even when userInfo is null and no page opens.
        SearchStatTracker.onUserClick()
    }
}
