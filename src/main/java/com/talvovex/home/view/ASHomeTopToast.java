/*
 * Shows a single top banner inside a parent view group: a shadowed rounded card with an icon, a
 * single-line title and an optional action button. The static show method finds an existing banner
 * by its tag or builds and attaches a new one. It then fills in the content and slides the banner
 * down into place. dismiss slides it back up and removes it from its parent once the animation
 * ends. The shown flag records the last requested state, so setShown can skip repeat calls while
 * animateShown always applies. Every method first checks $surgeonFlag with its own string id and
 * forwards the call to surgeon$dispatch when a handler is supported.
 */
package com.talvovex.home.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.BarHeightUtils;

import com.talvovex.home.detail.ASDetailUtil;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.widget.round.RoundedFrameLayout;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.ShadowLayout;

import util.DimenUtil;

public class ASHomeTopToast extends ShadowLayout {
    /**
     * One static handler slot serves all instances; each method passes its own id to
     * InstrumentAPI.support before running its body.
     */
    private static transient ISurgeon $surgeonFlag;

    private LinearLayout contentLayout;
    private RoundedFrameLayout iconContainer;
    private ImageView iconView;
    private TextView titleView;
    private TextView actionButton;
    /**
     * Set at the start of animateShown, not when the animation ends, so a toast that is sliding
     * out already counts as hidden.
     */
    private boolean shown;

    public ASHomeTopToast(Context context) {
        super(context);
        initViews();
    }

    public ASHomeTopToast(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ASHomeTopToast(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }
    /**
     * Builds the view tree: this ShadowLayout holds a horizontal LinearLayout, which holds a
     * rounded 32 dp icon, a weighted title and a wrap-content action button.
     */
    private void initViews() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        // findToast looks the toast up by this tag, so show reuses it and dismiss can find it;
        // changing the tag breaks both.
        setTag("ASHomeTopToast");
        setShadowColor(0x2A000000);
        setShadowRadius(DimenUtil.dpToPx(15));
        setCornerRadius(DimenUtil.dpToPx(12));

        contentLayout = new LinearLayout(getContext());
        // A clickable row consumes touches, so taps on the card do not fall through to views under
        // it.
        contentLayout.setClickable(true);
        contentLayout.setPadding(DimenUtil.dpToPx(14), DimenUtil.dpToPx(14), DimenUtil.dpToPx(14), DimenUtil.dpToPx(14));
        contentLayout.setMinimumHeight(DimenUtil.dpToPx(60));
        contentLayout.setMinimumWidth(ResourceUtil.dpToPxI(360));
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(contentLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        iconContainer = new RoundedFrameLayout(getContext());
        iconContainer.setRadius(DimenUtil.dpToPx(6));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DimenUtil.dpToPx(32), DimenUtil.dpToPx(32));
        contentLayout.addView(iconContainer, lp);
        iconView = new ImageView(getContext());
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iconContainer.addView(iconView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        titleView = new TextView(getContext());
        titleView.getPaint().setFakeBoldText(true);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        // Zero width with weight 1 gives the title all remaining space, so long text is cut off
        // with an ellipsis and the button stays on screen.
        lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        lp.leftMargin = DimenUtil.dpToPx(10);
        contentLayout.addView(titleView, lp);

        actionButton = new TextView(getContext());
        actionButton.getPaint().setFakeBoldText(true);
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        actionButton.setPadding(DimenUtil.dpToPx(16), DimenUtil.dpToPx(6), DimenUtil.dpToPx(16), DimenUtil.dpToPx(6));
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = DimenUtil.dpToPx(10);
        contentLayout.addView(actionButton, lp);

        // Runs after all children exist, because onThemeChanged writes to iconView, titleView and
        // actionButton.
        onThemeChanged();

        // shown starts false, so setShown(false, ...) would return without doing anything;
        // animateShown is called directly to force the off-screen, GONE start state.
        animateShown(false, false, null);
    }

    /**
     * Applies the colours, the default tinted icon and the rounded black button background; in
     * this class it is called only from initViews.
     */
    private void onThemeChanged() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        setBgColor(ResourceUtil.getColor("Toast_White"));
        iconView.setImageDrawable(ResourceUtil.getTintedDrawable("mellazo_dot_circle.png", "Icon_Black"));
        titleView.setTextColor(ResourceUtil.getColor("Text_Black"));
        actionButton.setBackground(ResourceUtil.getRoundRectDrawable(DimenUtil.dpToPx(6), DimenUtil.dpToPx(6), DimenUtil.dpToPx(6), DimenUtil.dpToPx(6), ResourceUtil.getColor("Icon_Black")));
        actionButton.setTextColor(ResourceUtil.getColor("Icon_White"));
    }

    /**
     * Returns the first view in the parent's subtree carrying the toast tag, or null when parent
     * is null or none is found.
     */
    public static ASHomeTopToast findToast(@Nullable ViewGroup parent) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return (ASHomeTopToast) surgeon.surgeon$dispatch("11", new Object[]{parent});
        }
        return parent != null ? (ASHomeTopToast) parent.findViewWithTag("ASHomeTopToast") : null;
    }

    /**
     * Returns null without creating anything when parent is null; otherwise it returns the reused
     * or new toast after binding content and requesting the shown state.
     */
    public static ASHomeTopToast show(@Nullable ViewGroup parent, String iconUrl, String title, String buttonText) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (ASHomeTopToast) surgeon.surgeon$dispatch("9", new Object[]{parent, iconUrl, title, buttonText});
        }
        if (parent == null) {
            return null;
        }
        // Reusing the existing toast means repeated calls update one banner instead of stacking
        // new ones.
        ASHomeTopToast toast = findToast(parent);
        if (toast == null) {
            toast = new ASHomeTopToast(parent.getContext());
            ViewGroup.MarginLayoutParams lp;
            // The layout params match the parent type so the card is centred horizontally at the
            // top; other ViewGroups get plain margin params with no centring.
            if (parent instanceof FrameLayout) {
                lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ((FrameLayout.LayoutParams) lp).gravity = Gravity.CENTER_HORIZONTAL;
            } else if (parent instanceof RelativeLayout) {
                lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.CENTER_HORIZONTAL);
            } else if (parent instanceof ConstraintLayout) {
                // Constraining both start and end to the parent centres the card horizontally, and
                // topToTop pins it to the top edge.
                lp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ConstraintLayout.LayoutParams cl = ((ConstraintLayout.LayoutParams) lp);
                cl.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                cl.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                cl.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            } else {
                lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Every branch gets the status bar height as top margin, so the card sits just below
            // the status bar.
            lp.topMargin = BarHeightUtils.getStatusBarHeight();
            parent.addView(toast, lp);
        }
        ISurgeon bindSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(bindSurgeon, "3")) {
            bindSurgeon.surgeon$dispatch("3", new Object[]{toast, iconUrl, title, buttonText});
        } else {
            ASDetailUtil.loadImage(toast.iconView, iconUrl, iconUrl, false, null);
            toast.titleView.setText(title);
            toast.actionButton.setText(buttonText);
            // A null or empty button text hides the button with GONE, so the weighted title can
            // use the whole row.
            toast.actionButton.setVisibility(TextUtils.isEmpty(buttonText) ? View.GONE : View.VISIBLE);
        }
        ISurgeon showSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(showSurgeon, "7")) {
            showSurgeon.surgeon$dispatch("7", new Object[]{toast, null});
        } else {
            // If the toast is already shown, setShown returns early, so calling show on a visible
            // toast only swaps its icon and text.
            toast.setShown(true, true, null);
        }
        return toast;
    }

    /**
     * Does nothing when parent is null or holds no toast; otherwise hides the toast and detaches
     * it through the end listener below.
     */
    public static void dismiss(@Nullable ViewGroup parent, boolean anim) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{parent, anim});
            return;
        }
        if (parent == null) {
            return;
        }
        ASHomeTopToast toast = findToast(parent);
        if (toast == null) {
            return;
        }
        AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onAnimationEnd(Animator animation) {
                ISurgeon endSurgeon = $surgeonFlag;
                if (InstrumentAPI.support(endSurgeon, "1")) {
                    endSurgeon.surgeon$dispatch("1", new Object[]{this, animation});
                    return;
                }
                // The parent check covers a toast that has already been detached by the time the
                // animation ends.
                if (toast.getParent() instanceof ViewGroup) {
                    ViewGroup vg = (ViewGroup) toast.getParent();
                    vg.removeView(toast);
                }
            }
        };
        ISurgeon hideSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(hideSurgeon, "8")) {
            hideSurgeon.surgeon$dispatch("8", new Object[]{toast, anim, listener});
        } else {
            // The toast is removed only when the animated path reaches onAnimationEnd; if it is
            // already hidden, or anim is false, the listener is never called and the toast stays
            // attached.
            toast.setShown(false, anim, listener);
        }
    }

    /**
     * Does nothing when the requested state equals the current flag; use animateShown to apply a
     * state anyway.
     */
    public void setShown(boolean shown, boolean anim, @Nullable Animator.AnimatorListener endListener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, shown, anim, endListener});
            return;
        }
        if(this.shown == shown) {
            return;
        }
        animateShown(shown, anim, endListener);
    }

    /**
     * Applies the state even when it matches the flag, moving the card either to translation 0 or
     * above the top edge.
     */
    public void animateShown(boolean shown, boolean anim, @Nullable Animator.AnimatorListener endListener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, shown, anim, endListener});
            return;
        }
        this.shown = shown;
        float targetTransY;
        if(shown) {
            targetTransY = 0;
        } else {
            // The hidden offset clears the card plus the status bar; at density 3, 90 dp is 270
            // px, and with a 72 px status bar the target is -342 px.
            targetTransY = -(DimenUtil.dpToPx(90) + BarHeightUtils.getStatusBarHeight());
        }
        // The listener is cleared before cancel, so the animation being cancelled sends no
        // callbacks that could hide the view or fire an old end listener.
        animate().setListener(null);
        animate().cancel();

        if(anim) {
            if(shown) {
                // The view is made visible before it slides in; when hiding, GONE is set only
                // after the slide finishes.
                setVisibility(VISIBLE);
            }

            // Alpha always ends at 1, so the visible change is the vertical slide over 300 ms.
            animate().alpha(1)
                    .translationY(targetTransY)
                    .setListener(new AnimatorListenerAdapter() {
                        private static transient ISurgeon $surgeonFlag;

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            ISurgeon endSurgeon = $surgeonFlag;
                            if (InstrumentAPI.support(endSurgeon, "1")) {
                                endSurgeon.surgeon$dispatch("1", new Object[]{this, animation});
                                return;
                            }
                            // Uses the shown argument captured for this call, not the field, which
                            // a later call may already have changed.
                            if(!shown) {
                                setVisibility(GONE);
                            }
                            if(endListener != null) {
                                endListener.onAnimationEnd(animation);
                            }
                        }
                    })
                    .setDuration(300)
                    .start();
        } else {
            // The non-animated path sets the final state at once and never calls endListener.
            setAlpha(1);
            setTranslationY(targetTransY);
            setVisibility(shown ? VISIBLE : GONE);
        }
    }

    /**
     * Only the action button gets the listener; taps elsewhere on the card are consumed by the
     * clickable row.
     */
    public void setBtnClickListener(OnClickListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, listener});
            return;
        }
        actionButton.setOnClickListener(listener);
    }
}
