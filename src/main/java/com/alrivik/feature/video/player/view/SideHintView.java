/*
 * Draws a dark rounded box that holds an icon and a SimpleProgress bar. showIndicator stores the
 * three level icons and the type. setPercent then clamps the level, moves the bar and picks one of
 * the stored icons. Subclasses change only the bar colour, through progressColor.
 */
package com.alrivik.feature.video.player.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;

import util.DimenUtil;

/**
 * The classic volume and brightness hint: an icon that follows the level (lowest, low, high) and
 * a thin level bar.
 */
public class SideHintView extends BaseSideHintView {

    protected final ImageView iconView;
    protected final SimpleProgress progress;
    private Drawable drawable;
    private Drawable drawableLow;
    private Drawable drawableMin;
    /**
     * The type defaults to volume. It is only stored and read back through getType.
     */
    private int type = TYPE_VOLUME;

    public SideHintView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DimenUtil.dpToPx(16f);
        setPadding(padding, padding / 2, padding, padding / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xB3000000);
        bg.setCornerRadius(DimenUtil.dpToPx(8f));
        setBackground(bg);

        iconView = new ImageView(context);
        int icon = DimenUtil.dpToPx(20f);
        LayoutParams iconLp = new LayoutParams(icon, icon);
        iconLp.rightMargin = DimenUtil.dpToPx(10f);
        addView(iconView, iconLp);

        progress = new SimpleProgress(context);
        progress.setProgressBackgroundDrawable(new ColorDrawable(0x33FFFFFF));
        // progressColor() is called from the constructor, so an override runs before the
        // subclass's own fields are set and should not depend on them. The horizontal ClipDrawable
        // shows its level's share of the bar from the left.
        progress.setProgressDrawable(new ClipDrawable(new ColorDrawable(progressColor()), Gravity.LEFT, ClipDrawable.HORIZONTAL));
        addView(progress, new LayoutParams(DimenUtil.dpToPx(100f), DimenUtil.dpToPx(3f)));
    }

    /** The colour of the level bar. */
    protected int progressColor() {
        return 0xFFFFFFFF;
    }

    public int getType() {
        return type;
    }

    @Override
    public void showIndicator(Drawable drawable, Drawable drawableLow, Drawable drawableMin, int type) {
        this.drawable = drawable;
        this.drawableLow = drawableLow;
        this.drawableMin = drawableMin;
        this.type = type;
        // This shows the high-level icon until the first setPercent.
        iconView.setImageDrawable(drawable);
    }

    @Override
    public void setPercent(int percent) {
        // Out-of-range input is clamped, so 120 becomes 100 and -5 becomes 0.
        int value = Math.max(0, Math.min(100, percent));
        progress.setPercent(value);
        // A level of 0 picks the lowest icon, 1 to 49 the low one, and 50 to 100 the high one. For
        // example, 30 shows drawableLow.
        Drawable icon = value == 0 ? drawableMin : value < 50 ? drawableLow : drawable;
        if (icon == null) {
            // If the lowest or low icon was given as null, the high icon is shown instead.
            icon = drawable;
        }
        iconView.setImageDrawable(icon);
    }
}
