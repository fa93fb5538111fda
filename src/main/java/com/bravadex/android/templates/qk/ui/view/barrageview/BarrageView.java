/*
 * Builds a rounded strip in code, with a 24dp icon pinned to the start and a centered text label
 * stretched between the icon and the parent's end. Both children are created against the skin
 * context from SkinHelper. That same context is kept so the view can register for skin updates
 * while attached and unregister on detach. onSkinUpdate re-applies the text color each time the
 * skin changes. Callers fill the strip afterwards through setContent and setIcon.
 */
package com.bravadex.android.templates.qk.ui.view.barrageview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import com.bravadex.android.templates.components.DimenUtils;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;
import com.norveza.platform.widgets.TextWidget;

import b60.SkinAware;

import config.ConfigHelper;

public class BarrageView extends ConstraintLayout implements SkinAware {

    private ImageWidget iconWidget;
    private TextWidget contentWidget;
    /**
     * Kept so that registerSkinListener and unregisterSkinListener receive the same context the
     * children were built with.
     */
    private Context themedContext;

    public BarrageView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public BarrageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BarrageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * All three constructors end here. The icon must be added and given its id before the text's
     * constraints reference it.
     */
    private void initViews(Context context) {
        themedContext = SkinHelper.getSkinContext(context);

        int alphaColor = Color.parseColor("#0A0D53FF");
        // One 18dp radius is used for all four corners of the background shape.
        int radius = DensityUtils.dip2px(themedContext, 18f);
        Drawable drawable = SkinHelper.createRoundRectDrawable(alphaColor, radius, radius, radius, radius);
        setBackgroundDrawable(drawable);
        iconWidget = new ImageWidget(themedContext);
        // The id has to be set first because the text's startToEnd constraint reads
        // iconWidget.getId() below.
        iconWidget.setId(R.id.iv_left_icon);
        Constraints.LayoutParams layoutParams = new Constraints.LayoutParams((int) DimenUtils.dip2px(themedContext, 24),
                (int) DimenUtils.dip2px(themedContext, 24));
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.leftMargin = (int) DimenUtils.dip2px(themedContext, 10);
        iconWidget.setLayoutParams(layoutParams);
        // This config drawable is what shows until setIcon supplies a URL.
        iconWidget.setImageDrawable(ConfigHelper.getDrawable("", "icon_hot_topics_default"));
        addView(iconWidget);

        contentWidget = new TextWidget(themedContext);
        // A height of 0 with top and bottom tied to the parent makes the text fill the full strip
        // height, so Gravity.CENTER also centers it vertically.
        layoutParams = new Constraints.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.startToEnd = iconWidget.getId();
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.leftMargin = (int) DimenUtils.dip2px(themedContext, 1);
        layoutParams.rightMargin = (int) DimenUtils.dip2px(themedContext, 16);
        contentWidget.setLayoutParams(layoutParams);
        contentWidget.setGravity(Gravity.CENTER);
        addView(contentWidget);

        // Applies the initial text color here rather than waiting for the first skin event.
        onSkinUpdate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(themedContext, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(themedContext, this);
    }

    @Override
    public void onSkinUpdate() {
        if (contentWidget != null) {
            contentWidget.setTextColor(Color.parseColor("#5B74B1"));
        }
    }

    public void setContent(String content) {
        if (contentWidget != null) {
            contentWidget.setText(content);
        }
    }

    public void setIcon(String icon) {
        if (iconWidget != null) {
            // Dropping the current drawable first, whether the config default or an earlier image,
            // means the old picture is not left in place when the URL is loaded.
            iconWidget.setImageDrawable(null);
            iconWidget.setImageUrl(icon);
        }
    }
}
