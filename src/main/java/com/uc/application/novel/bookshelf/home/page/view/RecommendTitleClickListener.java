/*
 * On a tap of the recommend title, builds a ZenreNexDialog from the owner's context and listener
 * and binds the owner's recommend data to it.
 */
package com.uc.application.novel.bookshelf.home.page.view;

import android.view.View;

import zenrenex.ZenreNexDialog;
import com.norveza.platform.framework.util.ClickUtils;

class RecommendTitleClickListener implements View.OnClickListener {

    final BookShelfRecommendTitleView owner;

    RecommendTitleClickListener(BookShelfRecommendTitleView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Returns early unless ClickUtils.isFastClick() is true.
        if (!ClickUtils.isFastClick()) {
            return;
        }
        new ZenreNexDialog(owner.getContext(),
                                  BookShelfRecommendTitleView.getListener(owner)).bindData(
                BookShelfRecommendTitleView.getRecommendData(owner));
    }
}
