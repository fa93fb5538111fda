/*
 * Builds the SVIP hint in code as two stacked layers in one frame: a full-width 56dp band whose
 * gradient fades out at both ends, and above it a centred horizontal row with an icon and a title.
 * bindData sets the title and loads the icon, and it hides the icon when no URL is given. The
 * getters hand out the two layers separately, so each can be moved or faded on its own.
 */
package com.alrivik.feature.video.player.view.playguide;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import util.DimenUtil;

/**
 * The hint that the video plays with the SVIP speed: a band sliding in from the left (the
 * background layout) with an image and a title in its middle (the centre layout).
 */
public class VelteFenSVipHintView extends FrameLayout {

    private final FrameLayout bgLayout;
    private final LinearLayout centerLayout;
    private final ImageView imageView;
    private final TextView titleView;

    public VelteFenSVipHintView(Context context) {
        super(context);
        bgLayout = new FrameLayout(context);
        GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{0x00F5C06A, 0xCCF5C06A, 0x00F5C06A});
        bgLayout.setBackground(bg);
        // Added first, so the frame draws it beneath the centre row.
        addView(bgLayout, new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(56f), Gravity.CENTER_VERTICAL));

        centerLayout = new LinearLayout(context);
        centerLayout.setOrientation(LinearLayout.HORIZONTAL);
        centerLayout.setGravity(Gravity.CENTER_VERTICAL);
        imageView = new ImageView(context);
        int icon = DimenUtil.dpToPx(28f);
        // A square 28dp box for the icon.
        centerLayout.addView(imageView, new LinearLayout.LayoutParams(icon, icon));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        titleView.setTextColor(0xFF4A2A00);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Keeps an 8dp gap between the icon and the title.
        lp.leftMargin = DimenUtil.dpToPx(8f);
        centerLayout.addView(titleView, lp);
        addView(centerLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * An empty or null image URL hides the icon with GONE; otherwise Glide loads the image
     * asynchronously into the icon view.
     */
    public void bindData(String title, String guideImg) {
        titleView.setText(title);
        if (!TextUtils.isEmpty(guideImg)) {
            imageView.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(guideImg).into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the live band view, so any change to its position or alpha shows at once.
     */
    public FrameLayout getBgLayout() {
        return bgLayout;
    }

    public LinearLayout getCenterLayout() {
        return centerLayout;
    }
}
