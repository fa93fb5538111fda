package app.circle.mine;

import com.norveza.platform.community.quark.circle.mine.MyCircleCardItemView;
import com.norveza.platform.community.quark.circle.widgets.list.vertical.VerticalCircleListWidget;
import com.norveza.platform.community.quark.utils.CommunityUtils;

import stat.CircleStat;

public final class CircleCardClickListener implements VerticalCircleListWidget.OnCircleListItemClickListener {
    @Override
    public final void onItemClick(VerticalCircleListWidget.ItemData item) {
        if (item.getType() == 3) {
            Object data = item.data;
            if (data instanceof MyCircleCardItemView.CardData) {
                String circleId = ((MyCircleCardItemView.CardData) data).circleInfo.getCircleId();
                CircleStat.onCircleClick("", circleId, null);
                CommunityUtils.openCircleDetailById(circleId);
            }
        }
    }
}
