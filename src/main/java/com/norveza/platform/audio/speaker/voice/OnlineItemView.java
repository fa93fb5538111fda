/*
 * Builds an online speaker cell as one bold, centered line of text 44dp high, with a badge image
 * pinned to the bottom-right corner; the cell sets its own grid spacing.
 */
package com.norveza.platform.audio.speaker.voice;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.norveza.platform.audio.AudioUtils;

public class OnlineItemView extends FrameLayout {

    private TextView titleView;
    private ImageView badgeView;

    public OnlineItemView(Context context) {
        super(context);
        initViews();
    }

    public OnlineItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public OnlineItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void initViews() {
        titleView = new TextView(getContext());
        // The size is already in pixels from dp2px, so PX units keep it from being scaled twice.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AudioUtils.dp2px(getContext(), 12f));
        titleView.setIncludeFontPadding(false);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // 10dp horizontal padding keeps text off the side edges; vertical padding and font padding
        // are both off.
        titleView.setPadding(AudioUtils.dp2px(getContext(), 10), 0, AudioUtils.dp2px(getContext(), 10), 0);
        // Grid params with 5dp right and 10dp top margins space this cell from its neighbors in
        // the RecyclerView.
        GridLayoutManager.LayoutParams layoutParams = new GridLayoutManager.LayoutParams(GridLayoutManager.LayoutParams.WRAP_CONTENT, GridLayoutManager.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = AudioUtils.dp2px(getContext(), 5);
        layoutParams.topMargin = AudioUtils.dp2px(getContext(), 10f);
        setLayoutParams(layoutParams);

        // The title fills the width at a fixed 44dp height; the badge is added after it, so it
        // draws on top.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, AudioUtils.dp2px(getContext(), 44f));
        addView(titleView, params);

        badgeView = new ImageView(getContext());
        LayoutParams badgeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        badgeParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        addView(badgeView, badgeParams);
    }
}
