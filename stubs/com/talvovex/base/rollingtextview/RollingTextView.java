/*
 * Stand-in for the rolling text view UI library (a TextView whose characters roll from the old
 * text to the new one), which no public registry serves. The stand-in is a plain TextView: the
 * text changes at once, without the rolling animation, and the animator listener is never called.
 */
package com.talvovex.base.rollingtextview;

import android.animation.Animator;
import android.content.Context;
import android.text.TextPaint;
import android.view.animation.Interpolator;
import android.widget.TextView;

import com.talvovex.base.rollingtextview.strategy.CharStrategy;

import java.util.ArrayList;
import java.util.List;

public class RollingTextView extends TextView {

    private long animationDuration;
    private CharStrategy charStrategy;
    private Interpolator animationInterpolator;
    private final StringBuilder charOrder = new StringBuilder();
    private final List<Animator.AnimatorListener> animatorListeners = new ArrayList<>();
    private int letterSpacingExtra;
    private int textWidthExtra;
    private boolean enableClipRect = true;

    public RollingTextView(Context context) {
        super(context);
    }

    /** Sets the text size in the given unit. */
    public void j(int unit, float size) {
        setTextSize(unit, size);
    }

    public TextPaint getTextPaint() {
        return getPaint();
    }

    public void setAnimationDuration(long duration) {
        animationDuration = duration;
    }

    public void setCharStrategy(CharStrategy strategy) {
        charStrategy = strategy;
    }

    /** Adds the characters the text rolls through, in order. */
    public void e(CharSequence order) {
        charOrder.append(order);
    }

    public void setLetterSpacingExtra(int extra) {
        letterSpacingExtra = extra;
    }

    public void setTextWidthExtra(int extra) {
        textWidthExtra = extra;
    }

    public void setAnimationInterpolator(Interpolator interpolator) {
        animationInterpolator = interpolator;
    }

    /** Adds a listener of the roll animation. */
    public void d(Animator.AnimatorListener listener) {
        animatorListeners.add(listener);
    }

    /** Shows the text; the stand-in never animates. */
    public void i(CharSequence text, boolean animate) {
        setText(text);
    }

    public void setEnableClipRect(boolean enable) {
        enableClipRect = enable;
    }
}
