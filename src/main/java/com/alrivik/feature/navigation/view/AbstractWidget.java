/*
 * Builds a grid cell in code: a vertical column with an icon above a one-line title, plus a round
 * delete badge pinned to the top end. Every tap, long press, badge tap and touch-down is forwarded
 * to the host, and each of these checks for a null host. The badge shows only when edit mode is on
 * and the bound info can be deleted, so both setWidgetInfo and setEditMode recompute it. recycle
 * resets animation, transform, icon, title and highlight, but keeps the bound info and edit mode.
 */
package com.alrivik.feature.navigation.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One cell of the launcher grid: an icon over a title, with a delete badge in edit mode. Taps,
 * long presses and touch-downs go to the WidgetHost (the grid). The bound WidgetInfo is also the
 * view's tag.
 */
public abstract class AbstractWidget extends FrameLayout {

    /** Told after each layout pass of the widget. */
    public interface OnLayoutListener {
        void onWidgetLayout(AbstractWidget widget);
    }

    /**
     * Can be null; every listener checks for that before calling into it.
     */
    protected final WidgetHost host;
    /**
     * Can be null, which keeps the delete badge hidden.
     */
    protected WidgetInfo widgetInfo;
    protected final LinearLayout contentView;
    protected final ImageView iconView;
    protected final TextView titleView;
    private final TextView deleteBadge;
    private OnLayoutListener onLayoutListener;
    private boolean editMode;
    private boolean highlighted;

    public AbstractWidget(Context context, WidgetHost host, WidgetInfo info) {
        super(context);
        this.host = host;
        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = dp(4);
        contentView.setPadding(pad, pad, pad, pad);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int iconSize = dp(44);
        contentView.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        titleView.setTextColor(0xFF333333);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLp.topMargin = dp(4);
        contentView.addView(titleView, titleLp);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));

        deleteBadge = new TextView(context);
        deleteBadge.setText("\u00d7");
        deleteBadge.setTextColor(Color.WHITE);
        deleteBadge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        deleteBadge.setGravity(Gravity.CENTER);
        GradientDrawable badgeBg = new GradientDrawable();
        badgeBg.setShape(GradientDrawable.OVAL);
        badgeBg.setColor(0xFF999999);
        deleteBadge.setBackground(badgeBg);
        // Starts hidden; updateDeleteBadge is the only place that shows it.
        deleteBadge.setVisibility(GONE);
        // The badge handles its own tap, so a tap on it deletes the widget rather than counting as
        // a click on the cell.
        deleteBadge.setOnClickListener(v -> {
            if (this.host != null) {
                this.host.onWidgetDelete(this);
            }
        });
        int badge = dp(18);
        addView(deleteBadge, new LayoutParams(badge, badge, Gravity.TOP | Gravity.END));

        setOnClickListener(v -> {
            if (this.host != null) {
                this.host.onWidgetClick(this);
            }
        });
        // With no host the long press returns false and is not consumed.
        setOnLongClickListener(v -> this.host != null && this.host.onWidgetLongClick(this));
        // Runs last so that the tag and badge state match the info; edit mode is still false at
        // this point, so the badge stays hidden.
        setWidgetInfo(info);
    }

    protected int dp(float value) {
        // The cast truncates: at density 1.5, 44 becomes 66 px and 4 becomes 6 px, and at density
        // 1.33, 18 becomes 23 px, not 24.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public WidgetInfo getWidgetInfo() {
        return widgetInfo;
    }

    public void setWidgetInfo(WidgetInfo info) {
        this.widgetInfo = info;
        // The info is also the tag, so code that holds only the View can reach the bound item.
        setTag(info);
        updateDeleteBadge();
    }

    public WidgetHost getHost() {
        return host;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setOnLayoutListener(OnLayoutListener listener) {
        this.onLayoutListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Called after super has placed the children, so the listener sees final positions.
        if (onLayoutListener != null) {
            onLayoutListener.onWidgetLayout(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Sees every touch-down before any child does, including the badge, and only reports it,
        // so children still get the gesture.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && host != null) {
            host.onWidgetTouchDown(this);
        }
        return super.onInterceptTouchEvent(ev);
    }

    /** Shows the delete badge while editing, for widgets that can be deleted. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        updateDeleteBadge();
    }

    public boolean isEditMode() {
        return editMode;
    }

    private void updateDeleteBadge() {
        boolean show = editMode && widgetInfo != null && widgetInfo.canBeDeleted();
        deleteBadge.setVisibility(show ? VISIBLE : GONE);
    }

    /** Marks this widget as the one just added or picked: its title turns bold. */
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        // Changing the paint alone does not redraw the view, so an explicit invalidate follows.
        titleView.getPaint().setFakeBoldText(highlighted);
        titleView.invalidate();
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    /** True while an operation animation plays over the widget; only AI tool widgets have one. */
    public boolean isOpsAnimShowing() {
        // The base cell never has one; AiToolWidget overrides this.
        return false;
    }

    /** Clears what the last bind left before the view is bound to another item. */
    public void recycle() {
        // Cancels any pending property animation first, because it would otherwise keep changing
        // the values that are reset next.
        animate().cancel();
        setAlpha(1f);
        setScaleX(1f);
        setScaleY(1f);
        setTranslationX(0f);
        setTranslationY(0f);
        setIcon(null);
        setTitle(null);
        setHighlighted(false);
    }
}
