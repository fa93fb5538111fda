/*
 * Builds a toast card in code, adds it to a host layout, fades it in and out, and removes it.
 * showToast looks under the root for a toast by its tag, or creates one with layout params chosen
 * by the root's type. It then updates the text, icon and size mode and fades the card in.
 * dismissToast fades the same view out and detaches it when the fade ends. setShown and
 * animateShown share the shown flag, which lets repeated show or hide requests be skipped. Every
 * method other than the constructors first offers its call to the instrumentation hook and runs
 * its own body only when the hook declines it.
 */
package com.alrivik.feature.quamera.widget;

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

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.ShadowLayout;
import util.DimenUtil;

/**
 * Bottom toast with an icon, a one-line title and an optional button. There is at most one per
 * root, because showToast finds and reuses any view tagged "MivoViaResultToast".
 */
public class MivoViaResultToast extends ShadowLayout {

    /**
     * Instrumentation hook read at the start of each method. When InstrumentAPI.support accepts
     * the given id, the call is dispatched to the hook and the local body is skipped.
     */
    private static transient ISurgeon $surgeonFlag;
    private LinearLayout contentLayout;
    private TextView titleView;
    private ImageView iconView;
    private TextView buttonView;
    /**
     * Default icon asset used by init. setIconName overwrites it only with a non-empty name, so a
     * reused toast keeps its last icon.
     */
    private String iconName = "ai_video_gen_err_toast_icon.png";
    /**
     * Last requested visibility, written by animateShown before any animation runs, so setShown
     * compares against the target state rather than the alpha on screen.
     */
    private boolean shown;

    public MivoViaResultToast(Context context) {
        super(context);
        init();
    }

    public MivoViaResultToast(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MivoViaResultToast(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public static MivoViaResultToast findToast(ViewGroup root) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            return (MivoViaResultToast) surgeon.surgeon$dispatch("13", new Object[]{root});
        }
        // findViewWithTag can match root itself and returns the first tagged view it finds, which
        // is what lets showToast reuse one toast per root.
        return root != null ? root.findViewWithTag("MivoViaResultToast") : null;
    }

    public static void dismissToast(ViewGroup root, boolean animated) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            surgeon.surgeon$dispatch("12", new Object[]{root, animated});
            return;
        }
        if (root == null) {
            return;
        }
        MivoViaResultToast toast = findToast(root);
        if (toast != null) {
            // At the end of the fade-out the toast is detached from its current parent, so the
            // next showToast under this root builds a new one.
            AnimatorListenerAdapter listenerAdapter = new AnimatorListenerAdapter() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void onAnimationEnd(Animator animation) {
                    ISurgeon endSurgeon = $surgeonFlag;
                    if (InstrumentAPI.support(endSurgeon, "1")) {
                        endSurgeon.surgeon$dispatch("1", new Object[]{this, animation});
                        return;
                    }
                    // getParent is null if the view was already removed, and instanceof is false
                    // for null, so removal is then skipped.
                    if (toast.getParent() instanceof ViewGroup) {
                        ((ViewGroup) toast.getParent()).removeView(toast);
                    }
                }
            };
            ISurgeon hideSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(hideSurgeon, "10")) {
                hideSurgeon.surgeon$dispatch("10", new Object[]{toast, animated, listenerAdapter});
            } else {
                // setShown returns early when the toast is already hidden, and the non-animated
                // path never calls the listener. In both cases the toast stays attached as a GONE
                // view and the next showToast reuses it.
                toast.setShown(false, animated, listenerAdapter);
            }
        }
    }

    private void init() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        // The tag is the key findToast searches for; without it each showToast would add another
        // toast.
        setTag("MivoViaResultToast");
        setShadowColor(0x2A000000);
        setShadowRadius(DimenUtil.dpToPx(20));
        setCornerRadius(DimenUtil.dpToPx(12));

        contentLayout = new LinearLayout(getContext());
        // Clickable, so taps on the card are consumed by it even before setToastClickListener
        // attaches a handler.
        contentLayout.setClickable(true);
        contentLayout.setPadding(DimenUtil.dpToPx(9), DimenUtil.dpToPx(9), DimenUtil.dpToPx(9), DimenUtil.dpToPx(9));
        contentLayout.setMinimumHeight(DimenUtil.dpToPx(48));
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(contentLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        iconView = new ImageView(getContext());
        LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(20), DimenUtil.dpToPx(20));
        contentLayout.addView(iconView, iconLayoutParams);

        titleView = new TextView(getContext());
        titleView.getPaint().setFakeBoldText(true);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // Together with single-line mode and end ellipsis, the 168dp cap cuts long titles off with
        // an ellipsis instead of widening the card.
        titleView.setMaxWidth(ResourceUtil.convertDpToPx(168));
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textLayoutParams.leftMargin = DimenUtil.dpToPx(6);
        textLayoutParams.rightMargin = DimenUtil.dpToPx(9);
        contentLayout.addView(titleView, textLayoutParams);

        buttonView = new TextView(getContext());
        buttonView.getPaint().setFakeBoldText(true);
        buttonView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        buttonView.setPadding(DimenUtil.dpToPx(12), DimenUtil.dpToPx(6), DimenUtil.dpToPx(12), DimenUtil.dpToPx(6));

        // The title's params object is already attached, so the button gets a fresh one with the
        // same 6dp and 9dp margins.
        textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textLayoutParams.leftMargin = DimenUtil.dpToPx(6);
        textLayoutParams.rightMargin = DimenUtil.dpToPx(9);
        contentLayout.addView(buttonView, textLayoutParams);

        // Apply theme colors
        ISurgeon themeSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(themeSurgeon, "2")) {
            themeSurgeon.surgeon$dispatch("2", new Object[]{this});
        } else {
            setContentColor(ResourceUtil.getColor("Toast_White"));
            iconView.setImageDrawable(ResourceUtil.getTintedDrawable(iconName, "Icon_Black"));
            titleView.setTextColor(ResourceUtil.getColor("Text_Black"));
            int buttonRadius = DimenUtil.dpToPx(6);
            // A 6dp radius on all four corners gives the button a rounded rectangle filled with
            // the Icon_Black colour.
            buttonView.setBackground(ResourceUtil.createRoundRectDrawable(buttonRadius, buttonRadius, buttonRadius, buttonRadius, ResourceUtil.getColor("Icon_Black")));
            buttonView.setTextColor(ResourceUtil.getColor("Icon_White"));
        }
        // Starting hidden (alpha 0, GONE, shown false) means the first setShown(true, ...) from
        // showToast differs from the stored state and fades the card in.
        animateShown(false, false, null);
    }

    public static MivoViaResultToast showToast(ViewGroup root, String title, String buttonText, String iconName, boolean isLargeMode) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return (MivoViaResultToast) surgeon.surgeon$dispatch("11", new Object[]{root, title, buttonText, iconName, isLargeMode});
        }
        if (root == null) {
            return null;
        }
        // An existing toast under root is reused and keeps its position; only this branch creates
        // and attaches a new one.
        MivoViaResultToast toast = findToast(root);
        if (toast == null) {
            toast = new MivoViaResultToast(root.getContext());
            ViewGroup.MarginLayoutParams layoutParams;
            // Params are picked by container type so the card is centred horizontally at the
            // bottom. Any other ViewGroup gets plain margin params with no placement rule, so its
            // position is left to that container.
            if (root instanceof FrameLayout) {
                layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            } else if (root instanceof RelativeLayout) {
                layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL);
                ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else if (root instanceof ConstraintLayout) {
                layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ((ConstraintLayout.LayoutParams) layoutParams).startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                ((ConstraintLayout.LayoutParams) layoutParams).endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                ((ConstraintLayout.LayoutParams) layoutParams).bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            } else {
                layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Applied in every branch: the card sits 42dp above the bottom edge wherever the
            // container honours margins.
            layoutParams.bottomMargin = DimenUtil.dpToPx(42);
            root.addView(toast, layoutParams);
        }
        ISurgeon textSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(textSurgeon, "3")) {
            textSurgeon.surgeon$dispatch("3", new Object[]{toast, title, buttonText});
        } else {
            toast.titleView.setText(title);
            toast.buttonView.setText(buttonText);
            // TextUtils.isEmpty is true for both null and "", so passing either one hides the
            // button entirely.
            toast.buttonView.setVisibility(TextUtils.isEmpty(buttonText) ? View.GONE : View.VISIBLE);
        }
        // An empty or null iconName leaves the previous icon in place.
        toast.setIconName(iconName);
        // Large mode rounds the corners to 24dp and widens the horizontal padding to 20dp. The
        // else branch restores the 12dp and 9dp values from init, which a reused toast needs after
        // an earlier large-mode call.
        if (isLargeMode) {
            toast.setCornerRadius(DimenUtil.dpToPx(24));
            toast.contentLayout.setPadding(DimenUtil.dpToPx(20), DimenUtil.dpToPx(9), DimenUtil.dpToPx(20), DimenUtil.dpToPx(9));
        } else {
            toast.setCornerRadius(DimenUtil.dpToPx(12));
            toast.contentLayout.setPadding(DimenUtil.dpToPx(9), DimenUtil.dpToPx(9), DimenUtil.dpToPx(9), DimenUtil.dpToPx(9));
        }
        ISurgeon showSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(showSurgeon, "9")) {
            showSurgeon.surgeon$dispatch("9", new Object[]{toast, null});
        } else {
            // When the toast is already shown this does nothing, so a repeated call only swaps the
            // text and icon without replaying the fade.
            toast.setShown(true, true, null);
        }
        return toast;
    }

    public void setShown(boolean shown, boolean animated, Animator.AnimatorListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, shown, animated, listener});
            return;
        }
        // Requests for the current state are dropped, and their listener is never called.
        if (this.shown == shown) {
            return;
        }
        animateShown(shown, animated, listener);
    }

    public void animateShown(boolean shown, boolean animated, Animator.AnimatorListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, shown, animated, listener});
            return;
        }
        this.shown = shown;
        float newAlpha = shown ? 1f : 0f;
        // Clearing the listener before cancel stops the previous run's end callback, which may set
        // GONE or remove the view, from firing for the cancelled animation.
        animate().setListener(null);
        animate().cancel();
        if (animated) {
            if (shown) {
                // Becoming visible before fading in lets the alpha change be seen; a hide stays
                // VISIBLE until its fade ends.
                setVisibility(View.VISIBLE);
            }
            animate().alpha(newAlpha).setListener(new AnimatorListenerAdapter() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void onAnimationEnd(Animator animation) {
                    ISurgeon endSurgeon = $surgeonFlag;
                    if (InstrumentAPI.support(endSurgeon, "1")) {
                        endSurgeon.surgeon$dispatch("1", new Object[]{this, animation});
                        return;
                    }
                    // Example: a hide fades alpha from its current value to 0 over 500 ms, then
                    // sets GONE, and only then calls the caller's listener.
                    if (!shown) {
                        MivoViaResultToast.this.setVisibility(View.GONE);
                    }
                    if (listener != null) {
                        listener.onAnimationEnd(animation);
                    }
                }
            }).setDuration(500L).start();
        } else {
            // The immediate path applies the final alpha and visibility at once and never calls
            // the listener.
            setAlpha(newAlpha);
            setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    public void setBtnClickListener(OnClickListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, listener});
            return;
        }
        // Only the button gets this handler. The card body gets its own handler through
        // setToastClickListener.
        buttonView.setOnClickListener(listener);
    }

    public void setIconName(String iconName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this, iconName});
            return;
        }
        if (!TextUtils.isEmpty(iconName)) {
            this.iconName = iconName;
            // The drawable is tinted with Icon_Black, the same as in init.
            iconView.setImageDrawable(ResourceUtil.getTintedDrawable(iconName, "Icon_Black"));
        }
    }

    public void setToastClickListener(View.OnClickListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, listener});
            return;
        }
        // The handler goes on contentLayout, the clickable card body, not on this shadow
        // container.
        contentLayout.setOnClickListener(listener);
    }
}
