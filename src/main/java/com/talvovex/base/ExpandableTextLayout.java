package com.talvovex.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A vertical layout around a text that shows at most {@link #setMaxCollapsedLines} lines while
 * collapsed and all of it while expanded; the change of height is animated. The text view and the
 * arrow come from an {@link ExpandDelegate}, which also hears each change; the arrow shows only when
 * the text has more lines than the collapsed limit.
 */
public class ExpandableTextLayout extends LinearLayout {

    /** Supplies the text view and the arrow, and hears when the state flips. */
    public interface ExpandDelegate {
        void onExpandChanged(boolean isExpanded);

        TextView getTextView();

        View getArrowView();
    }

    public interface OnExpandStateListener {
        /** The state has changed and its animation has ended. */
        void onExpandStateChanged(TextView textView, boolean expanded);

        /** A click asked for the given state; the animation starts now. */
        void onExpandClick(TextView textView, boolean expanded);
    }

    private static final int DEFAULT_MAX_COLLAPSED_LINES = 2;
    private static final int DEFAULT_ANIMATION_DURATION = 300;

    @Nullable
    private ExpandDelegate expandDelegate;
    @Nullable
    private OnExpandStateListener stateListener;
    private int maxCollapsedLines = DEFAULT_MAX_COLLAPSED_LINES;
    private int animationDuration = DEFAULT_ANIMATION_DURATION;
    private boolean expanded;
    private boolean animating;
    @Nullable
    private ValueAnimator animator;
    @Nullable
    private CharSequence text;

    public ExpandableTextLayout(@NonNull Context context) {
        this(context, null);
    }

    public ExpandableTextLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableTextLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    public void setAnimationDuration(int duration) {
        animationDuration = Math.max(0, duration);
    }

    public void setMaxCollapsedLines(int lines) {
        maxCollapsedLines = Math.max(1, lines);
        applyText();
    }

    public void setOnExpandStateChangeListener(@Nullable OnExpandStateListener listener) {
        stateListener = listener;
    }

    /**
     * Takes the text view and arrow from the delegate. With clickToToggle a click on the layout or on
     * the arrow expands or collapses the text.
     */
    public void setExpandDelegate(@Nullable ExpandDelegate delegate, boolean clickToToggle) {
        expandDelegate = delegate;
        View arrow = delegate != null ? delegate.getArrowView() : null;
        if (clickToToggle) {
            setOnClickListener(v -> toggle());
            if (arrow != null) {
                arrow.setOnClickListener(v -> toggle());
            }
        }
        applyText();
    }

    /** Sets the text and goes back to the collapsed state. */
    public void setText(@Nullable CharSequence text) {
        this.text = text;
        if (animator != null) {
            animator.cancel();
        }
        expanded = false;
        applyText();
        if (expandDelegate != null) {
            expandDelegate.onExpandChanged(false);
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    private void applyText() {
        TextView textView = getTextView();
        if (textView == null) {
            return;
        }
        textView.setText(text);
        textView.setMaxLines(expanded ? Integer.MAX_VALUE : maxCollapsedLines);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && !animating) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            setLayoutParams(params);
        }
        // The arrow is decided once the text has been laid out at the current width.
        textView.post(this::updateArrow);
    }

    private void updateArrow() {
        TextView textView = getTextView();
        View arrow = expandDelegate != null ? expandDelegate.getArrowView() : null;
        if (textView == null || arrow == null) {
            return;
        }
        arrow.setVisibility(expanded || textView.getLineCount() > maxCollapsedLines ? VISIBLE : GONE);
    }

    @Nullable
    private TextView getTextView() {
        return expandDelegate != null ? expandDelegate.getTextView() : null;
    }

    private void toggle() {
        TextView textView = getTextView();
        if (textView == null || animating) {
            return;
        }
        // Nothing to expand when the whole text fits the collapsed lines.
        if (!expanded && textView.getLineCount() <= maxCollapsedLines) {
            return;
        }
        expanded = !expanded;
        if (stateListener != null) {
            stateListener.onExpandClick(textView, expanded);
        }
        if (expandDelegate != null) {
            expandDelegate.onExpandChanged(expanded);
        }
        animateTo(textView, expanded);
    }

    private void animateTo(TextView textView, boolean toExpanded) {
        int startHeight = getHeight();
        textView.setMaxLines(toExpanded ? Integer.MAX_VALUE : maxCollapsedLines);
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
        measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int endHeight = getMeasuredHeight();

        animating = true;
        ValueAnimator heightAnimator = ValueAnimator.ofInt(startHeight, endHeight);
        heightAnimator.setDuration(animationDuration);
        heightAnimator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null) {
                params.height = (int) animation.getAnimatedValue();
                setLayoutParams(params);
            }
        });
        heightAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                animator = null;
                ViewGroup.LayoutParams params = getLayoutParams();
                if (params != null) {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    setLayoutParams(params);
                }
                if (stateListener != null) {
                    stateListener.onExpandStateChanged(textView, expanded);
                }
            }
        });
        animator = heightAnimator;
        heightAnimator.start();
    }
}
