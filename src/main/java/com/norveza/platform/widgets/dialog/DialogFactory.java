/*
 * Base for dialog builders. Subclasses create the title, header image, message, input field,
 * element rows, buttons and footer image, each from a List of Runnables plus any other inputs.
 * This class holds the shared context and layout options and computes RelativeLayout parameters
 * for bottom, top or centered placement. The placement helpers read the screen size through
 * DensityUtils when they are called, so params built earlier keep the sizes measured at that time.
 */
package com.norveza.platform.widgets.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.widgets.ImageWidget;

import java.util.List;

abstract class DialogFactory {
    /**
     * Used for every resource and screen measurement, both here and by the runnables in this
     * package that take an ItemBuilderImpl owner.
     */
    protected final Context context;
    protected int topOffset = 0;
    protected int bottomOffset = 0;
    protected int paddingStart = 0;
    /**
     * Only animated defaults to true; the other booleans start false, the ints start at 0 and
     * dimRatio starts at null.
     */
    protected boolean animated = true;
    protected int spacing = 0;
    protected int gravity = 0;
    protected boolean cancelable;
    protected boolean dismissible;
    protected Float dimRatio;
    /**
     * When true, the bottom and top placements skip the 375dp width cap.
     */
    protected boolean fullWidth;

    public abstract TextView createTitleView(List<Runnable> pendingActions);

    public abstract ImageWidget createHeaderImage(List<Runnable> pendingActions);

    public abstract TextView createMessageView(List<Runnable> pendingActions);

    public abstract Pair<EditText, View> createInputView(int spacingResId, List<Runnable> pendingActions);

    public abstract List<View> createElements(List<DialogElement> elements, DialogElement2.ElementClickListener listener, List<Runnable> pendingActions);

    public abstract ItemViews createButtons(int spacingResId, List<Runnable> pendingActions);

    public abstract ImageWidget createFooterImage(List<Runnable> pendingActions);

    protected abstract RelativeLayout.LayoutParams createContentParams(int margin);

    public abstract boolean isCenterMode();

    public abstract int getLayoutType();

    public abstract Drawable createIcon(Integer resourceId, int color);

    public DialogFactory(Context context) {
        this.context = context;
    }

    public boolean isDismissible() {
        return dismissible;
    }

    public void setDismissible(boolean dismissible) {
        this.dismissible = dismissible;
    }

    public boolean isAnimated() {
        return animated;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    protected RelativeLayout.LayoutParams createBottomParams(float heightRatio) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The margin reserves the height the dialog may not use. With a 2000px screen and
        // heightRatio 0.8, the top margin is 400px, so the dialog grows up from the bottom edge to
        // at most 1600px. A ratio above 1 makes the margin negative.
        params.topMargin = (int) (DensityUtils.getScreenHeight(context) * (1.0f - heightRatio));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The width is capped at 375dp in landscape or on screens wider than 500dp, unless
        // fullWidth is set. For example, a portrait screen 1080px wide whose dpToPx(500) exceeds
        // 1080 stays at MATCH_PARENT.
        if ((DensityUtils.getScreenWidth(context) > DensityUtils.getScreenHeight(context)
                || DensityUtils.getScreenWidth(context) > DensityUtils.dpToPx(context, 500))
                && !fullWidth) {
            params.width = DensityUtils.dpToPx(context, 375);
        }
        return params;
    }

    protected RelativeLayout.LayoutParams createTopParams(float heightRatio) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Mirrors the bottom placement: the unused share becomes a bottom margin, the dialog hangs
        // from the top edge, and the same width cap applies.
        params.bottomMargin = (int) (DensityUtils.getScreenHeight(context) * (1.0f - heightRatio));
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        if ((DensityUtils.getScreenWidth(context) > DensityUtils.getScreenHeight(context)
                || DensityUtils.getScreenWidth(context) > DensityUtils.dpToPx(context, 500))
                && !fullWidth) {
            params.width = DensityUtils.dpToPx(context, 375);
        }
        return params;
    }

    protected RelativeLayout.LayoutParams createCenterParams(int horizontalMargin, float heightRatio) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.leftMargin = horizontalMargin;
        params.rightMargin = horizontalMargin;
        // The unused height is split evenly. For 2000px at ratio 0.8, 400px is left over, giving
        // 200px above and 200px below; the int cast drops any fraction in each half.
        params.bottomMargin = (int) (DensityUtils.getScreenHeight(context) * (1.0f - heightRatio) / 2);
        params.topMargin = (int) (DensityUtils.getScreenHeight(context) * (1.0f - heightRatio) / 2);
        int baseWidth = DensityUtils.dpToPx(context, 375);
        // The cap keeps the total width, margins included, at 375dp. If dpToPx(375) is 750 and the
        // margin is 32px, the dialog is 750 - 64 = 686px wide. The cap applies only when the
        // screen is wider than 375dp; narrower screens rely on MATCH_PARENT and the margins.
        int maxWidth = baseWidth - horizontalMargin * 2;
        if (DensityUtils.getScreenWidth(context) > DensityUtils.dpToPx(context, 375)) {
            params.width = maxWidth;
        }
        return params;
    }

    public abstract int resolveSpacing(Integer defaultSpacing, int centerDefault);
}
