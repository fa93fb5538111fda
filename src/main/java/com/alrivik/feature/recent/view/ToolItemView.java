/*
 * Inflates the same title layout as RecentTitleView and applies the same title color and tinted
 * more icon. It has no click listener, fixed height, or more-area visibility control, and only the
 * title text can be changed after construction.
 */
package com.alrivik.feature.recent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

public class ToolItemView extends FrameLayout {

    private TextView titleView;
    private ImageView moreIcon;

    private View rootLayout;


    public ToolItemView(@NonNull Context context) {
        this(context, null);
    }

    public ToolItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToolItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with no parent and added without explicit params, so it gets FrameLayout's
        // default MATCH_PARENT params rather than the 24dp height RecentTitleView sets.
        rootLayout = View.inflate(getContext(), R.layout.layout_recent_title_view, null);
        titleView = rootLayout.findViewById(R.id.tv_title);
        moreIcon = rootLayout.findViewById(R.id.iv_more);
        addView(rootLayout);
        titleView.setTextColor(ResourceUtil.getColor("text_black"));
        moreIcon.setImageDrawable(ResourceUtil.getTintedDrawable("recent_title_more.png", "text_black"));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
