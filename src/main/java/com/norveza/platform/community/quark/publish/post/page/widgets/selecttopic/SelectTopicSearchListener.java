/*
 * Relays search bar callbacks to the owning SelectTopicView. Each new query is written into the
 * view's keyword field. An empty query resets the view, a non-empty one reports a keyword change,
 * and gaining focus collapses the tips bar.
 */
package com.norveza.platform.community.quark.publish.post.page.widgets.selecttopic;

import android.text.TextUtils;
import android.view.View;

import com.norveza.platform.search.SearchTitleView;

class SelectTopicSearchListener implements SearchTitleView.TitleListener {
    final SelectTopicView selectTopicView;
    private String lastKeyword;

    SelectTopicSearchListener(SelectTopicView selectTopicView) {
        this.selectTopicView = selectTopicView;
    }

    @Override
    public void onSearchSubmitted(String keyword) {

    }

    @Override
    public void onQueryTextChanged(String keyword) {
        // TextUtils.equals treats two nulls as equal, so a repeated text is ignored.
        if (TextUtils.equals(keyword, lastKeyword)) {
            return;
        }
        lastKeyword = keyword;
        selectTopicView.keyword = keyword;
        // The keyword is already stored as empty at this point, so clearKeyword finds nothing to
        // clear and onTopicReset does the reset.
        if (TextUtils.isEmpty(keyword)) {
            selectTopicView.clearKeyword();
            selectTopicView.onTopicReset();
        } else {
            selectTopicView.onKeywordChanged();
        }
    }

    @Override
    public void onFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            selectTopicView.collapseTopicTips();
        }
    }

    @Override
    public void onBackClicked() {

    }
}
