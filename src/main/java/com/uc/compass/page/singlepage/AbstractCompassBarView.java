/*
 * Builds a top bar from a background widget and three horizontal item groups anchored left, center
 * and right inside an inset container. Each group's item ids come from a '|'-separated string in
 * barStyleInfo. Each id becomes a widget through createWidget, with blank spacer views of the
 * configured itemSpacing between neighbours. Subclasses can override addRightItems to lay out the
 * right group differently and getTopBarConfig to supply other padding and spacing.
 */
package com.uc.compass.page.singlepage;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.uc.compass.page.CompassPageConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽象的bar view 容器
 * 封装带有左中右排布容器
 */
public class AbstractCompassBarView extends BaseCompassBarView {

    protected FrameLayout barContainer;

    /**
     * The background is added before the container, so it is drawn beneath the items because a
     * FrameLayout draws children in the order they were added.
     */
    public AbstractCompassBarView(@NonNull Context context, @NonNull BarViewParams params) {
        super(context, params);

        // background
        CompassWidgetView ret = createWidget(CompassWidgetType.BAR_BACKGROUND, "default_background");
        // createWidget returns null when the registry makes no widget for this id, and the bar
        // then has no background view.
        if (ret != null) {
            addView(ret, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // The offset pushes only the item container down. With topOffset 50, the items start 50px
        // lower while the background still fills the whole view.
        int topOffset = this.topOffset;

        FrameLayout barContainer = new FrameLayout(getContext());
        CompassPageConfig.TopBar topBarConfig = getTopBarConfig();
        int itemSpace = topBarConfig.itemSpacing;
        // These are FrameLayout params, because the class is a FrameLayout through
        // BaseCompassBarView. The margins come from the global TopBar config.
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.topMargin = topOffset;
        lp.leftMargin = topBarConfig.leftPadding;
        lp.rightMargin = topBarConfig.rightPadding;
        addView(barContainer, lp);
        {
            // 顶部左边
            LinearLayout leftLayout = new LinearLayout(getContext());
            leftLayout.setOrientation(LinearLayout.HORIZONTAL);
            LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp2.gravity = Gravity.CENTER_VERTICAL;
            barContainer.addView(leftLayout, lp2);
            // parseItemNames returns null for a null or empty string, so an unset side simply
            // stays an empty layout.
            List<String> ids = parseItemNames(barStyleInfo.leftItems);
            if (ids != null && ids.size() > 0) {
                addItems(leftLayout, ids, itemSpace);
            }
        }
        {
            // 顶部中间
            LinearLayout centerLayout = new LinearLayout(getContext());
            centerLayout.setOrientation(LinearLayout.HORIZONTAL);
            LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The center group is centered on both axes, independent of the width of the left and
            // right groups.
            lp2.gravity = Gravity.CENTER;
            barContainer.addView(centerLayout, lp2);
            List<String> ids = parseItemNames(barStyleInfo.centerItems);
            if (ids != null && ids.size() > 0) {
                addItems(centerLayout, ids, itemSpace);
            }
        }
        {
            LinearLayout rightLayout = new LinearLayout(getContext());
            rightLayout.setOrientation(LinearLayout.HORIZONTAL);
            LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The right group is pinned to the end edge and vertically centered, and its items go
            // through the overridable addRightItems.
            lp2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            barContainer.addView(rightLayout, lp2);
            List<String> ids = parseItemNames(barStyleInfo.rightItems);
            if (ids != null && ids.size() > 0) {
                addRightItems(rightLayout, ids, itemSpace);
            }
        }
    }

    /**
     * Splits on a literal '|' (escaped because '|' is regex alternation) and drops empty pieces.
     * For example, "back||title" gives [back, title]. A null or empty input gives null, not an
     * empty list.
     */
    private List<String> parseItemNames(String items) {
        if (!TextUtils.isEmpty(items)) {
            String[] array = items.split("\\|");
            if (array != null) {
                ArrayList<String> list = new ArrayList<>();
                for (String item : array) {
                    if (!TextUtils.isEmpty(item)) {
                        list.add(item);
                    }
                }
                return list;
            }
        }
        return null;
    }

    /**
     * This is a subclass hook for the right-hand group, and by default it lays the group out like
     * the others.
     */
    protected void addRightItems(@NonNull LinearLayout container, @NonNull List<String> ids, int spacing) {
        addItems(container, ids, spacing);
    }

    /**
     * Widgets are added in id order. The spacer check uses the id index, so a spacer follows each
     * created widget except the one for the last id. For example, ids [a,b,c] with spacing 8 give
     * a, 8px gap, b, 8px gap, c.
     */
    protected void addItems(LinearLayout container, List<String> ids, int spacing) {
        if (ids == null || ids.size() < 1) {
            return;
        }
        container.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < ids.size(); i++) {
            String item = ids.get(i);
            View view = createWidget(CompassWidgetType.BAR_ITEM, item);
            if (view != null) {
                // Layout params the widget already carries are kept. Otherwise it wraps its
                // content and is centered vertically in the row.
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (lp == null) {
                    lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    ((LinearLayout.LayoutParams)lp).gravity = Gravity.CENTER_VERTICAL;
                }
                container.addView(view, lp);
                if (i < ids.size() - 1) {
                    View separate = new View(getContext());
                    // The spacer is an empty View that is spacing pixels wide and 1px high, so it
                    // only takes horizontal room.
                    container.addView(separate, spacing, 1);
                }
            }
        }
    }

    /**
     * By default this reads the global TopBar config, and overriding it changes padding and item
     * spacing for this bar only.
     */
    @NonNull
    protected CompassPageConfig.TopBar getTopBarConfig() {
        return CompassPageConfig.getTopBar();
    }

}
