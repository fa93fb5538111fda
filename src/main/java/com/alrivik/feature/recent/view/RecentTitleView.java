/*
 * Builds a 24dp-high title row from an inflated RelativeLayout that holds a title text and a
 * "more" area with a tinted icon. A tap anywhere on the row is forwarded to the
 * OnMoreClickListener, whether or not the more area is shown. Listeners that care about visibility
 * must check isMoreIconVisible themselves, as RecentToolsTitleClickHandler does. Colors and the
 * icon are read from ResourceUtil once, at construction.
 */
package com.alrivik.feature.recent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;

import com.alrivik.ui.resource.ResourceUtil;

import dimenutil.DimenUtils;

public class RecentTitleView extends FrameLayout {

    private OnMoreClickListener listener;
    private ImageView moreIcon;
    private TextView titleView;
    private RelativeLayout moreLayout;

    private RelativeLayout rootLayout;


    public RecentTitleView(@NonNull Context context) {
        this(context, null);
    }

    public RecentTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecentTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with no parent, so the XML root's layout params are dropped; the MATCH_PARENT
        // by 24dp params set below replace them.
        rootLayout = (RelativeLayout)View.inflate(getContext(), R.layout.layout_recent_title_view, null);
        titleView = rootLayout.findViewById(R.id.tv_title);
        moreLayout = rootLayout.findViewById(R.id.rel_more);
        moreLayout.setGravity(Gravity.CENTER);
        moreIcon = rootLayout.findViewById(R.id.iv_more);
        // The whole row takes the click, not only the more area. The listener field is read at tap
        // time, so a listener set after construction still receives taps.
        rootLayout.setOnClickListener(view -> {
            if (listener != null) {
                listener.onMoreClick();
            }
        });
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(24.0f)));
        rootLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(rootLayout);
        titleView.setTextColor(ResourceUtil.getColor("text_black"));
        moreIcon.setImageDrawable(ResourceUtil.getTintedDrawable("recent_title_more.png", "text_black"));
    }

    public boolean isMoreIconVisible() {
        return moreLayout.getVisibility() == View.VISIBLE;
    }

    public void setListener(OnMoreClickListener listener) {
        this.listener = listener;
    }

    /**
     * GONE takes the area out of layout entirely, and isMoreIconVisible then reports false, which
     * blocks the detail window in RecentToolsTitleClickHandler.
     */
    public void setMoreIconVisible(boolean isVisible) {
        if (moreLayout != null) {
            moreLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public interface OnMoreClickListener {
        void onMoreClick();
    }
}
