/*
 * Builds a page switcher in code: two 30dp-wide tap areas at the left and right edges, each
 * holding a 24dp arrow, and a bold centred "current/total" text between them. Callers set the left
 * and right listeners, then call update or updateIndicator on each page change. Those calls store
 * the enabled flags that the tap-area click handlers read, so an arrow's alpha and whether its
 * click is passed on always change together.
 */
package com.alrivik.feature.cameraasset.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlin.browser.R;

import util.DimenUtil;

/**
 * The page switcher under a picture: a left arrow, "current/total" in the middle and a right arrow.
 * A disabled arrow is dimmed and its click is not passed on.
 */
public class SwitchIndicator extends FrameLayout {

    /**
     * Alpha of a disabled arrow; an enabled arrow is drawn at full alpha 1.
     */
    private static final float DISABLED_ALPHA = 0.3f;

    private final ImageView leftArrow;
    private final ImageView rightArrow;
    private final FrameLayout leftLayout;
    private final FrameLayout rightLayout;
    private final TextView indicateView;
    private View.OnClickListener toLeftClickListener;
    private View.OnClickListener toRightClickListener;
    /**
     * Read by the click handlers at click time and written only by update, so a listener set later
     * still follows the current state.
     */
    private boolean leftEnabled;
    private boolean rightEnabled;

    public SwitchIndicator(Context context) {
        this(context, null);
    }

    public SwitchIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftLayout = new FrameLayout(context);
        leftArrow = new ImageView(context);
        leftArrow.setImageResource(R.drawable.icon_edit_arrow_left);
        LayoutParams leftParams = new LayoutParams(DimenUtil.dp2px(24f), DimenUtil.dp2px(24f));
        leftParams.gravity = Gravity.CENTER_VERTICAL;
        leftLayout.addView(leftArrow, leftParams);
        // The click listener sits on this 30dp frame, not on the 24dp image, so the touch area is
        // a little wider than the arrow.
        LayoutParams leftLayoutParams = new LayoutParams(DimenUtil.dp2px(30f), LayoutParams.WRAP_CONTENT);
        leftLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        addView(leftLayout, leftLayoutParams);
        leftLayout.setOnClickListener(v -> {
            // A disabled arrow swallows the click instead of forwarding it; a null listener has
            // the same effect.
            if (leftEnabled && toLeftClickListener != null) {
                toLeftClickListener.onClick(v);
            }
        });

        rightLayout = new FrameLayout(context);
        rightArrow = new ImageView(context);
        rightArrow.setImageResource(R.drawable.icon_edit_arrow_right);
        LayoutParams rightParams = new LayoutParams(DimenUtil.dp2px(24f), DimenUtil.dp2px(24f));
        // Right gravity puts this arrow at its frame's outer edge; the left arrow has no
        // horizontal gravity, so it sits at the left of its frame.
        rightParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        rightLayout.addView(rightArrow, rightParams);
        LayoutParams rightLayoutParams = new LayoutParams(DimenUtil.dp2px(30f), LayoutParams.WRAP_CONTENT);
        rightLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        addView(rightLayout, rightLayoutParams);
        rightLayout.setOnClickListener(v -> {
            if (rightEnabled && toRightClickListener != null) {
                toRightClickListener.onClick(v);
            }
        });

        indicateView = new TextView(context);
        // A bare float here is read as sp, unlike the dp-to-px sizes used for the arrow frames.
        indicateView.setTextSize(14f);
        indicateView.setTextColor(0xCC000000);
        indicateView.setTypeface(Typeface.DEFAULT_BOLD);
        indicateView.setGravity(Gravity.CENTER);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER;
        addView(indicateView, textParams);
        // Starts as "0/0" with both arrows dimmed and inactive until a caller passes real values.
        update(0, 0, false, false);
    }

    /** Puts the switcher in its first state: no pages, both arrows off. */
    public void setup() {
        update(0, 0, false, false);
    }

    /** The "current/total" text. */
    public TextView getSwitchIndicateView() {
        return indicateView;
    }

    public void setToLeftClickListener(View.OnClickListener listener) {
        this.toLeftClickListener = listener;
    }

    public void setToRightClickListener(View.OnClickListener listener) {
        this.toRightClickListener = listener;
    }

    /** Shows page {@code current} of {@code total} (1-based) and which arrows work. */
    public void update(int current, int total, boolean enableLeft, boolean enableRight) {
        // The values are shown without any range check: update(2, 5, true, false) shows "2/5" with
        // only the left arrow live.
        indicateView.setText(current + "/" + total);
        leftEnabled = enableLeft;
        rightEnabled = enableRight;
        leftArrow.setAlpha(enableLeft ? 1f : DISABLED_ALPHA);
        rightArrow.setAlpha(enableRight ? 1f : DISABLED_ALPHA);
    }

    public void updateIndicator(int current, int total, boolean enableLeft, boolean enableRight) {
        update(current, total, enableLeft, enableRight);
    }

    /** As {@link #updateIndicator(int, int, boolean, boolean)}, with the arrows' pictures. */
    public void updateIndicator(int current, int total, boolean enableLeft, boolean enableRight,
                                int leftArrowRes, int rightArrowRes) {
        // The alpha belongs to the ImageView, not the drawable, so the new pictures keep the
        // dimming that the update call below applies.
        leftArrow.setImageResource(leftArrowRes);
        rightArrow.setImageResource(rightArrowRes);
        update(current, total, enableLeft, enableRight);
    }
}
