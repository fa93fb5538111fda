/*
 * Routes circle-list item clicks to TagSquareContentPage's static handler, which ignores any item
 * that is not a tag item carrying TagInfo.
 */
package com.norveza.platform.community.quark.tag.square.list;

import com.norveza.platform.community.quark.circle.widgets.list.vertical.VerticalCircleListWidget;
import com.norveza.platform.community.quark.circle.widgets.list.vertical.VerticalCircleListWidget.CircleListItem;

public final class TagItemClickListener implements VerticalCircleListWidget.OnCircleItemClickListener {
    @Override
    public final void onItemClick(CircleListItem item) {
        TagSquareContentPage.handleItemClick(item);
    }
}
