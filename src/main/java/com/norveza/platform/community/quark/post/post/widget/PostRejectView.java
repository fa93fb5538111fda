/*
 * Shows the rejected-post notice as a horizontal, vertically centered row holding a tip icon and a
 * more icon over a tinted background. applySkin paints the colors. It runs once in the constructor
 * and again on each attach, when the view also registers for skin changes. Detaching unregisters
 * the view, so it receives skin updates only while attached.
 */
package com.norveza.platform.community.quark.post.post.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.PaletteUtil;
import com.norveza.platform.skin.SkinHelper;

import b60.SkinAware;

/**
 * 帖子被拒绝 呈现
 */
public class PostRejectView extends LinearLayout implements SkinAware {

    private final ImageView rejectTipIcon;
    private final ImageView rejectMoreIcon;

    public PostRejectView(Context context) {
        this(context, null);
    }

    /**
     * Colors are reapplied on attach because skin changes made while the view was detached were
     * not delivered to it.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
        applySkin();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    @Override
    public void applySkin() {
        // The background is CO13 at 10% alpha, the tip icon gets full CO13, and the more icon gets
        // CO1.
        int bgAlphaColor = PaletteUtil.withAlpha(0.1f, getResources().getColor(R.color.CO13));
        setBackground(new ColorDrawable(bgAlphaColor));

        int filterColor = getResources().getColor(R.color.CO13);
        rejectTipIcon.setColorFilter(filterColor);

        int moreColor = getResources().getColor(R.color.CO1);
        rejectMoreIcon.setColorFilter(moreColor);
    }

    public PostRejectView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PostRejectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // The icons must be found and given images before the applySkin call below, which tints
        // them.
        View.inflate(context, R.layout.qk_post_reject_layout, this);
        rejectTipIcon = findViewById(R.id.reject_tip);
        rejectTipIcon.setImageResource(R.drawable.topic_post_reject_tip);
        rejectMoreIcon = findViewById(R.id.reject_more);
        rejectMoreIcon.setImageResource(R.drawable.topic_more);

        applySkin();
    }
}
