/*
 * Behaves the same as SearchCateTagJumpListener: the constructor keeps only the tag, and a click
 * navigates to the tag data's jump URL.
 */
package com.norveza.platform.search.template.result;

import android.view.View;

import com.bravadex.android.templates.utils.SchemeNavigator;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.search.result.data.SearchCateTag;

class SearchCateTagJumpListenerAlt implements View.OnClickListener {
    final SearchCateTag tag;
    SearchCateTagJumpListenerAlt(SearchCateTagTemplate.SearchCateTagView view, SearchCateTag tag) {
        this.tag = tag;
    }

    @Override
    public void onClick(View v) {
        // A click that ClickUtils.isFastClick() rejects is dropped with no navigation.
        if (!ClickUtils.isFastClick()) {
            return;
        }

        SchemeNavigator.navigate(tag.getData().getJumpUrl());
    }
}
