package com.alrivik.feature.study.edit.view.filter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.main.util.ImageUriUtil;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import util.DimenUtil;

/**
 * One cell of the edit window's filter list: the filter's icon with its title below, a frame when
 * selected, and a small extra line for an expanded (expandable) item. A disabled item stays
 * visible but dimmed; its click shows the disable toast instead of selecting it.
 */
public class FilterItemView extends LinearLayout {
    /** Width of a cell, used to center the list before any cell has been measured. */
    public static final int DEFAULT_WIDTH = DimenUtil.dpToPx(64f);

    private static final int COLOR_SELECTED = 0xFF0D53FF;
    private static final int COLOR_TITLE = 0xFF222222;
    private static final int COLOR_HIGHLIGHT = 0x330D53FF;

    private final FrameLayout iconContainer;
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView extraView;

    private boolean enable = true;
    @Nullable
    private String disableToast;
    private boolean selected;
    private boolean highlighted;
    private boolean recentHighlighted;
    @Nullable
    private ValueAnimator highlightAnimator;

    public FilterItemView(@NonNull Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setLayoutParams(new LayoutParams(DEFAULT_WIDTH, LayoutParams.WRAP_CONTENT));

        iconContainer = new FrameLayout(context);
        int padding = DimenUtil.dpToPx(2f);
        iconContainer.setPadding(padding, padding, padding, padding);
        addView(iconContainer, new LayoutParams(DimenUtil.dpToPx(56f), DimenUtil.dpToPx(56f)));

        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iconContainer.addView(iconView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
        titleView.setTextColor(COLOR_TITLE);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = DimenUtil.dpToPx(4f);
        addView(titleView, titleParams);

        extraView = new TextView(context);
        extraView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9f);
        extraView.setTextColor(COLOR_SELECTED);
        extraView.setGravity(Gravity.CENTER);
        extraView.setSingleLine(true);
        extraView.setVisibility(GONE);
        addView(extraView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the item. enabled false dims the cell; disableToast is what a click on it then shows.
     */
    public void bindItem(@NonNull FilterItem item, boolean enabled, @Nullable String disableToast) {
        this.enable = enabled;
        this.disableToast = enabled ? null : disableToast;
        titleView.setText(item.getTitle());
        String uri = item.getImageUri();
        Drawable icon = null;
        if (!TextUtils.isEmpty(uri)) {
            icon = uri.contains("://") ? ImageUriUtil.loadDrawable(uri, DimenUtil.dpToPx(56f))
                    : ResourceUtil.getDrawable(uri);
        }
        iconView.setImageDrawable(icon);
        setAlpha(enabled ? 1f : 0.4f);
    }

    public boolean isEnable() {
        return enable;
    }

    @Nullable
    public String getDisableToast() {
        return disableToast;
    }

    public void setSelect(boolean select) {
        this.selected = select;
        titleView.setTextColor(select ? COLOR_SELECTED : COLOR_TITLE);
        refreshFrame();
    }

    /** The first-item highlight the list gives its first cell. */
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        refreshFrame();
    }

    /** Marks the recently used filter. */
    public void setRecentHighlighted(boolean recentHighlighted) {
        this.recentHighlighted = recentHighlighted;
        refreshFrame();
    }

    /** Flashes the cell once to draw the eye to it. */
    public void highlight() {
        cancelAnimation();
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0.4f, 1f);
        animator.setDuration(600L);
        animator.addUpdateListener(a -> iconContainer.setAlpha((Float) a.getAnimatedValue()));
        highlightAnimator = animator;
        animator.start();
    }

    public void cancelAnimation() {
        ValueAnimator animator = highlightAnimator;
        highlightAnimator = null;
        if (animator != null) {
            animator.cancel();
        }
        iconContainer.setAlpha(1f);
    }

    /** Drops a press state left over from the touch that clicked the cell. */
    public void clearPressState() {
        setPressed(false);
        iconContainer.setPressed(false);
    }

    /** Shows the extra line of an expanded item (its badge text, when it has one). */
    public void showExtraInfo(@NonNull FilterItem item) {
        String text = item.getBadgeText();
        if (TextUtils.isEmpty(text)) {
            hideExtraInfo();
            return;
        }
        extraView.setText(text);
        extraView.setVisibility(VISIBLE);
    }

    public void hideExtraInfo() {
        extraView.setVisibility(GONE);
    }

    private void refreshFrame() {
        int radius = DimenUtil.dpToPx(8f);
        if (selected) {
            iconContainer.setBackground(new RoundRectDrawable(radius, COLOR_SELECTED));
        } else if (highlighted || recentHighlighted) {
            iconContainer.setBackground(new RoundRectDrawable(radius, COLOR_HIGHLIGHT));
        } else {
            iconContainer.setBackground(null);
        }
    }
}
