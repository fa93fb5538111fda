/*
 * Empty state for the recent page: it inflates a layout with a grey tip text and a recommend-tools
 * entry, and exposes that entry so a caller can attach its own handling.
 */
package com.alrivik.feature.recent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

public class RecentEmptyView extends FrameLayout {
    private View root;
    private TextView tipView;
    private RecommendToolsView recommendToolsView;

    public RecentEmptyView(@NonNull Context context) {
        this(context, null);
    }

    public RecentEmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecentEmptyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated without a parent, so attributes on the layout's root element are ignored. The
        // root is then added as a child of this FrameLayout.
        root = View.inflate(getContext(), R.layout.layout_recent_empty_view, null);
        tipView = root.findViewById(R.id.tv_recent_tip);
        recommendToolsView = root.findViewById(R.id.recommend_view);
        addView(root);
        // The tip colour is set once at construction.
        tipView.setTextColor(ResourceUtil.getColor("text_grey2"));
    }

    public RecommendToolsView getRecommendToolsView() {
        return recommendToolsView;
    }
}
