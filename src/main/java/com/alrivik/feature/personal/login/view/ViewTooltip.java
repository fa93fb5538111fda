/*
 * Shows a bubble with a text and an arrow next to an anchor view inside a container. Setters write
 * straight into the inner TooltipView, and those that change the padding, the arrow height or the
 * position re-run updatePadding so the text stays clear of the arrow. show() adds the bubble
 * invisible and posts place(), which runs after layout has measured it and moves it by translation
 * relative to the container. hide() only detaches it; close() also cancels any posted placement or
 * hide.
 */
package com.alrivik.feature.personal.login.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small bubble with a text and an arrow that points at an anchor view. It is added to a
 * container (a FrameLayout that holds the anchor somewhere inside it) and placed above, below,
 * left or right of the anchor; it hides on a tap (unless turned off) or after a delay when auto
 * hide is on.
 */
public class ViewTooltip {

    public enum Position {
        LEFT, RIGHT, TOP, BOTTOM
    }

    public enum ALIGN {
        START, CENTER, END
    }

    private final ViewGroup container;
    private final View anchor;
    private final TooltipView tooltipView;
    private boolean autoHide = true;
    /**
     * Milliseconds; only used while autoHide is on.
     */
    private long autoHideDelay = 4000L;
    private boolean clickToHide = true;
    /**
     * Kept as fields so the very same Runnable can be posted and later cancelled with
     * removeCallbacks; a new lambda on each call could not be removed.
     */
    private final Runnable placeTask = this::place;
    private final Runnable hideTask = this::hide;

    private ViewTooltip(Activity activity, ViewGroup container, View anchor) {
        this.container = container;
        this.anchor = anchor;
        // Without an activity the bubble is built with the container's context.
        Context context = activity != null ? activity : container.getContext();
        this.tooltipView = new TooltipView(context);
    }

    public static ViewTooltip on(Activity activity, ViewGroup container, View anchor) {
        return new ViewTooltip(activity, container, anchor);
    }

    public void setColor(int color) {
        tooltipView.paint.setColor(color);
        tooltipView.invalidate();
    }

    public void setTextColor(int color) {
        tooltipView.textView.setTextColor(color);
    }

    public void setTextSize(int unit, float size) {
        tooltipView.textView.setTextSize(unit, size);
    }

    public void setTypeface(Typeface typeface) {
        tooltipView.textView.setTypeface(typeface);
    }

    /**
     * Only changes the drawn triangle; updatePadding is called for its redraw.
     */
    public void setArrowWidth(int width) {
        tooltipView.arrowWidth = width;
        tooltipView.updatePadding();
    }

    /**
     * The arrow height is added to the text padding on the anchor side, so this also changes the
     * bubble's size.
     */
    public void setArrowHeight(int height) {
        tooltipView.arrowHeight = height;
        tooltipView.updatePadding();
    }

    public void setCorner(int corner) {
        tooltipView.corner = corner;
        tooltipView.invalidate();
    }

    /**
     * Stored as left, top, right, bottom in indexes 0 to 3; the arrow height is added on top of
     * these.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        tooltipView.textPadding[0] = left;
        tooltipView.textPadding[1] = top;
        tooltipView.textPadding[2] = right;
        tooltipView.textPadding[3] = bottom;
        tooltipView.updatePadding();
    }

    public void setPosition(Position position) {
        tooltipView.position = position;
        tooltipView.updatePadding();
    }

    /**
     * Takes effect at the next placement only; nothing is moved or redrawn here.
     */
    public void setAlign(ALIGN align) {
        tooltipView.align = align;
    }

    public void setText(CharSequence text) {
        tooltipView.textView.setText(text);
    }

    /**
     * Read at the next show(); a hide already pending keeps its old delay.
     */
    public void setAutoHide(boolean autoHide, long delayMillis) {
        this.autoHide = autoHide;
        this.autoHideDelay = delayMillis;
    }

    public void setClickToHide(boolean clickToHide) {
        this.clickToHide = clickToHide;
    }

    /** Adds the bubble to the container once the anchor has been laid out. */
    public void show() {
        if (container == null || anchor == null) {
            return;
        }
        // Adding only when detached lets show() be called again; adding a view that already has a
        // parent throws.
        if (tooltipView.getParent() == null) {
            container.addView(tooltipView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Invisible until place() has set the translation, so it never shows at the container's
        // top-left corner.
        tooltipView.setVisibility(View.INVISIBLE);
        tooltipView.setOnClickListener(clickToHide ? v -> hide() : null);
        // Posted because the bubble's width and height are still 0 until it has been measured and
        // laid out.
        tooltipView.post(placeTask);
        // Restarts the auto hide: with a 4000 ms delay, a second show() 3 s after the first hides
        // 4 s after the second.
        tooltipView.removeCallbacks(hideTask);
        if (autoHide) {
            tooltipView.postDelayed(hideTask, autoHideDelay);
        }
    }

    /**
     * Posted tasks stay queued; a pending placement then finds no parent and does nothing.
     */
    public void hide() {
        ViewGroup parent = (ViewGroup) tooltipView.getParent();
        if (parent != null) {
            parent.removeView(tooltipView);
        }
    }

    /** Takes the bubble away for good: a pending placement or auto hide no longer runs. */
    public void close() {
        tooltipView.removeCallbacks(placeTask);
        tooltipView.removeCallbacks(hideTask);
        hide();
    }

    /** Puts the bubble next to the anchor, in the container's coordinates. */
    private void place() {
        // The bubble was hidden before this posted placement ran.
        if (tooltipView.getParent() == null) {
            return;
        }
        int[] anchorLoc = new int[2];
        int[] containerLoc = new int[2];
        anchor.getLocationInWindow(anchorLoc);
        container.getLocationInWindow(containerLoc);
        // Converts to container coordinates: an anchor at window x 300 in a container at window x
        // 100 gives anchorLeft 200.
        int anchorLeft = anchorLoc[0] - containerLoc[0];
        int anchorTop = anchorLoc[1] - containerLoc[1];
        int width = tooltipView.getWidth();
        int height = tooltipView.getHeight();
        float x;
        float y;
        if (tooltipView.position == Position.TOP || tooltipView.position == Position.BOTTOM) {
            if (tooltipView.align == ALIGN.START) {
                x = anchorLeft;
            } else if (tooltipView.align == ALIGN.END) {
                x = anchorLeft + anchor.getWidth() - width;
            } else {
                // CENTER: anchorLeft 100, anchor width 200 and bubble width 120 give x = 100 +
                // (200 - 120) / 2 = 140.
                x = anchorLeft + (anchor.getWidth() - width) / 2f;
            }
            // TOP puts the bubble's bottom on the anchor's top: anchorTop 500 and height 60 give y
            // = 440.
            y = tooltipView.position == Position.TOP ? anchorTop - height : anchorTop + anchor.getHeight();
        } else {
            if (tooltipView.align == ALIGN.START) {
                y = anchorTop;
            } else if (tooltipView.align == ALIGN.END) {
                y = anchorTop + anchor.getHeight() - height;
            } else {
                y = anchorTop + (anchor.getHeight() - height) / 2f;
            }
            // LEFT puts the bubble's right edge on the anchor's left edge, RIGHT its left edge on
            // the anchor's right edge.
            x = tooltipView.position == Position.LEFT ? anchorLeft - width : anchorLeft + anchor.getWidth();
        }
        tooltipView.setTranslationX(x);
        tooltipView.setTranslationY(y);
        tooltipView.setVisibility(View.VISIBLE);
    }

    /** The bubble: a rounded box with an arrow on the side that faces the anchor. */
    private static final class TooltipView extends FrameLayout {
        final TextView textView;
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final int[] textPadding = new int[4];
        final Path path = new Path();
        final RectF box = new RectF();
        Position position = Position.BOTTOM;
        ALIGN align = ALIGN.CENTER;
        int arrowWidth;
        int arrowHeight;
        int corner;

        TooltipView(Context context) {
            super(context);
            // A FrameLayout skips onDraw unless this is turned off, and the bubble is drawn only
            // in onDraw.
            setWillNotDraw(false);
            paint.setColor(Color.BLACK);
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        /** The text sits inside the box; the arrow takes room on the anchor's side. */
        void updatePadding() {
            int left = textPadding[0];
            int top = textPadding[1];
            int right = textPadding[2];
            int bottom = textPadding[3];
            // The arrow sits on the side facing the anchor: a bubble BOTTOM of the anchor has its
            // arrow on top, so a top padding of 12 with arrowHeight 8 becomes 20.
            if (position == Position.TOP) {
                bottom += arrowHeight;
            } else if (position == Position.BOTTOM) {
                top += arrowHeight;
            } else if (position == Position.LEFT) {
                right += arrowHeight;
            } else {
                left += arrowHeight;
            }
            textView.setPadding(left, top, right, bottom);
            requestLayout();
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float w = getWidth();
            float h = getHeight();
            // The box starts as the whole view and then gives up arrowHeight on the arrow's side.
            box.set(0, 0, w, h);
            path.reset();
            // The arrow is always centred on its side, whatever the align setting.
            if (position == Position.TOP) {
                box.bottom -= arrowHeight;
                path.moveTo(w / 2f - arrowWidth / 2f, box.bottom);
                path.lineTo(w / 2f, h);
                path.lineTo(w / 2f + arrowWidth / 2f, box.bottom);
            } else if (position == Position.BOTTOM) {
                box.top += arrowHeight;
                path.moveTo(w / 2f - arrowWidth / 2f, box.top);
                path.lineTo(w / 2f, 0);
                path.lineTo(w / 2f + arrowWidth / 2f, box.top);
            } else if (position == Position.LEFT) {
                box.right -= arrowHeight;
                path.moveTo(box.right, h / 2f - arrowWidth / 2f);
                path.lineTo(w, h / 2f);
                path.lineTo(box.right, h / 2f + arrowWidth / 2f);
            } else {
                box.left += arrowHeight;
                path.moveTo(box.left, h / 2f - arrowWidth / 2f);
                path.lineTo(0, h / 2f);
                path.lineTo(box.left, h / 2f + arrowWidth / 2f);
            }
            path.close();
            // Triangle and rounded box go into one path and are filled in a single draw with the
            // paint colour.
            path.addRoundRect(box, corner, corner, Path.Direction.CW);
            canvas.drawPath(path, paint);
        }
    }
}
