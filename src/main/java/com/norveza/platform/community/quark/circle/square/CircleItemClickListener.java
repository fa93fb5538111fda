package com.norveza.platform.community.quark.circle.square;

import com.norveza.platform.community.quark.circle.widgets.list.vertical.VerticalCircleListWidget;

public final class CircleItemClickListener implements VerticalCircleListWidget.OnCircleItemClickListener {
    @Override
    public final void onItemClick(VerticalCircleListWidget.CircleListItem item) {
        CircleSquareContentPage.onCircleItemClick(item);
    }
}
