/*
 * Tracks the pull-to-refresh header: each move translates the page's header mask by the offset and
 * records in flag element 0 whether the header is pulled down.
 */
package com.norveza.platform.community.quark.topic;

import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;

import com.scwang.smart.refresh.layout.api.RefreshHeader;

class TopicHeaderOffsetListener extends SimpleMultiListener {
    final TopicDetailPage page;
    final boolean[] offsetFlag;

    TopicHeaderOffsetListener(TopicDetailPage page, boolean[] offsetFlag) {
        this.page = page;
        this.offsetFlag = offsetFlag;
    }

    @Override
    public void onHeaderMoving(RefreshHeader decorateView, boolean move, float percent, int offset, int headerHeight, int extendHeight) {
        this.page.headerMask.setTranslationY(offset);
        // An offset of 0 clears the flag, for example once the header has returned to rest.
        this.offsetFlag[0] = offset > 0;
    }
}
