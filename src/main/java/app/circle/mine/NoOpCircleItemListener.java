package app.circle.mine;

import com.norveza.platform.community.quark.circle.widgets.list.vertical.CircleItemViewCustomParams;

public final class NoOpCircleItemListener implements CircleItemViewCustomParams.ActionListener {
}
