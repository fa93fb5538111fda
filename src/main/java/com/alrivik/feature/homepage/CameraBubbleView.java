package com.alrivik.feature.homepage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alrivik.feature.homepage.cmbubble.CameraBubbleLogger;

/**
 * Tip bubble over the camera icon (or the voice / file-pick speaker) on the home page. The text is
 * the current case's bubble text kept by HomeCameraBubbleController; the view places itself above
 * the anchor that HomePage hands over on every layout.
 */
public class CameraBubbleView extends FrameLayout {
    private static final long ANIM_DURATION = 200L;

    private final TextView textView;
    private View iconView;
    private View anchor;
    private float anchorOffsetY;
    private boolean debuggable;
    private String caseId = "";
    private String source;
    private boolean animateNextShow;
    private boolean showPending;
    private Runnable showTask;

    public CameraBubbleView(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER);
        int h = dp(12);
        int v = dp(6);
        textView.setPadding(h, v, h, v);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xE6222222);
        bg.setCornerRadius(dp(16));
        textView.setBackground(bg);
        addView(textView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
    }

    /** The camera icon: the anchor used until HomePage hands over another one. */
    public void setIconView(View iconView) {
        this.iconView = iconView;
        if (anchor == null) {
            anchor = iconView;
        }
        requestLayout();
    }

    /**
     * Shows the bubble of a case after delay ms. The text is read when the bubble appears, from the
     * case HomeCameraBubbleController has taken as current. Returns false for an empty case.
     */
    public boolean showBubble(String caseId, boolean anim, long delay, String source) {
        cancelShowTask();
        if (TextUtils.isEmpty(caseId)) {
            return false;
        }
        this.caseId = caseId;
        this.source = source;
        this.animateNextShow = anim;
        showTask = this::showNow;
        postDelayed(showTask, Math.max(delay, 0));
        return true;
    }

    private void showNow() {
        showTask = null;
        String text = HomeCameraBubbleController.getBubbleText();
        if (debuggable) {
            CameraBubbleLogger.log("camera_bubble", "show case " + caseId + " source " + source + " text " + text);
        }
        if (TextUtils.isEmpty(text)) {
            setVisibility(GONE);
            return;
        }
        textView.setText(text);
        animate().cancel();
        setVisibility(VISIBLE);
        if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
            onMeasured(this);
        } else {
            showPending = true;
            addOnLayoutChangeListener(new CameraBubbleLayoutListener(this));
            requestLayout();
        }
    }

    /** Called once the bubble has a size: places it on its anchor and plays the entry animation. */
    static void onMeasured(CameraBubbleView bubbleView) {
        bubbleView.showPending = false;
        bubbleView.layoutOnAnchor();
        if (bubbleView.animateNextShow) {
            bubbleView.animateNextShow = false;
            bubbleView.setAlpha(0f);
            bubbleView.setScaleX(0.6f);
            bubbleView.setScaleY(0.6f);
            bubbleView.setPivotX(bubbleView.getMeasuredWidth() / 2f);
            bubbleView.setPivotY(bubbleView.getMeasuredHeight());
            bubbleView.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(ANIM_DURATION).setListener(null).start();
        } else {
            bubbleView.setAlpha(1f);
            bubbleView.setScaleX(1f);
            bubbleView.setScaleY(1f);
        }
    }

    /** New anchor and the search bar's own vertical offset; relays the bubble out above the anchor. */
    public void updateAnchor(View anchor, float offsetY) {
        this.anchor = anchor != null ? anchor : iconView;
        this.anchorOffsetY = offsetY;
        layoutOnAnchor();
    }

    private void layoutOnAnchor() {
        View target = anchor != null ? anchor : iconView;
        if (!(getParent() instanceof View) || target == null || target.getWidth() == 0) {
            return;
        }
        View parent = (View) getParent();
        int[] parentLoc = new int[2];
        int[] anchorLoc = new int[2];
        parent.getLocationInWindow(parentLoc);
        target.getLocationInWindow(anchorLoc);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        if (w == 0 || h == 0) {
            return;
        }
        int centerX = anchorLoc[0] - parentLoc[0] + target.getWidth() / 2;
        int left = Math.max(0, Math.min(centerX - w / 2, parent.getWidth() - w));
        // getLocationInWindow includes the anchor's translation; anchorOffsetY is only used when
        // the anchor is laid out but not yet moved, so the bubble follows the search bar.
        int top = (int) (anchorLoc[1] - parentLoc[1] - h - dp(4) - getTranslationY()
                + (target.getTranslationY() == 0 ? anchorOffsetY : 0f));
        layout(left, top, left + w, top + h);
    }

    public void setBubbleVisibility(int visibility) {
        if (visibility != VISIBLE) {
            cancelShowTask();
            animate().cancel();
        }
        setVisibility(visibility);
    }

    /** Hides the bubble with a fade. */
    public void dismiss() {
        cancelShowTask();
        if (getVisibility() != VISIBLE) {
            return;
        }
        animate().cancel();
        animate().alpha(0f).setDuration(ANIM_DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animate().setListener(null);
                setVisibility(GONE);
                setAlpha(1f);
            }
        }).start();
    }

    /** Drops any pending or shown bubble, back to the state of a fresh view. */
    public void resetBubble() {
        cancelShowTask();
        animate().cancel();
        showPending = false;
        animateNextShow = false;
        caseId = "";
        source = null;
        textView.setText(null);
        setAlpha(1f);
        setScaleX(1f);
        setScaleY(1f);
        setVisibility(GONE);
    }

    private void cancelShowTask() {
        if (showTask != null) {
            removeCallbacks(showTask);
            showTask = null;
        }
    }
}
