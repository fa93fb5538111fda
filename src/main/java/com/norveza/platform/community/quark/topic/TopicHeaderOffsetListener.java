package com.norveza.platform.community.quark.topic;

import com.scwang.smart.refresh.layout.simple.b_2;

import refreshcore.DecorateView;

class TopicHeaderOffsetListener extends b_2 {
    final TopicDetailPage page;
    final boolean[] offsetFlag;

    TopicHeaderOffsetListener(TopicDetailPage page, boolean[] offsetFlag) {
        this.page = page;
        this.offsetFlag = offsetFlag;
    }

    @Override
    public void h(DecorateView decorateView, boolean move, float percent, int offset, int headerHeight, int extendHeight) {
        // Moves headerMask with the pull-down offset. offsetFlag[0] is set only while the offset
        // is positive, and the app-bar listener checks it.
        this.page.headerMask.setTranslationY(offset);
        this.offsetFlag[0] = offset > 0;
    }
}
