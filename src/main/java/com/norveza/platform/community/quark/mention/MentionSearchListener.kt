/*
 * Forwards search-title input to the owning MentionUserView: typed text runs a search only when it
 * differs from the owner's current keyword, submitting searches unconditionally, and back and
 * focus events do nothing.
 */
package com.norveza.platform.community.quark.mention

import android.text.TextUtils
import android.view.View
import com.norveza.platform.search.SearchTitleView

class MentionSearchListener(
    private val owner: MentionUserView,
): SearchTitleView.TitleListener {

    override fun onBackClicked() {
    }

    override fun onQueryTextChanged(s: String) {
        if (!TextUtils.equals(s, owner.keyword)) {
            owner.doSearch(s)
        }
    }

    override fun onFocusChanged(v: View?, hasFocus: Boolean) {
    }

    override fun onSearchSubmitted(s: String) {
        owner.doSearch(s)
    }
}
