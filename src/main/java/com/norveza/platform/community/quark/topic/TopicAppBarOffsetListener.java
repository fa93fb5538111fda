/*
 * Reacts to app bar scrolling on the topic page by passing each offset to the action bar and
 * title, fading in the title bar background and moving the header mask. The mask is left alone
 * while element 0 of the passed flag array is true, a flag of the kind TopicHeaderOffsetListener
 * sets during a header pull.
 */
package com.norveza.platform.community.quark.topic;

import com.google.android.material.appbar.AppBarLayout;
import com.norveza.platform.community.quark.topic.widget.AppBarStateChangeListener;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

class TopicAppBarOffsetListener extends AppBarStateChangeListener {
    final TopicDetailPage page;
    final boolean[] offsetFlags;

    TopicAppBarOffsetListener(TopicDetailPage page, boolean[] offsetFlags) {
        this.page = page;
        this.offsetFlags = offsetFlags;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        super.onOffsetChanged(appBarLayout, offset);
        this.page.actionBar.updateOnScroll(offset, page.titleView.getCollectBottom());
        this.page.actionBar.updateTitleOnScroll(offset, page.titleView.getCollectBottom());
        int height = this.page.actionBar.getHeight();
        int dp2px;
        // A height of 0, as before layout, falls back to 60dp so the fade distance is never zero.
        if (height == 0) {
            dp2px = DensityUtils.dp2px(this.page.getContext(), 60.0F);
        } else {
            dp2px = height;
        }

        // 计算alpha和颜色
        float alpha = Math.min(Math.abs(offset * 1.0F / (dp2px / 2)), 1.0F);
        // Alpha is the absolute offset over half the bar height, capped at 1: with a 120px bar,
        // offset -30 gives 0.5 and -90 gives 1.
        page.titleBarContainer.setBackgroundColor(SkinHelper.applyAlpha(page.headerBgColor, alpha));

        // 更新头部遮罩位置
        if (this.offsetFlags[0]) return;
        this.page.headerMask.setTranslationY(offset);
    }
}
