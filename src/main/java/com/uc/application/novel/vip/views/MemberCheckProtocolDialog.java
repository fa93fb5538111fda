/*
 * Shows a full-screen overlay with a panel that slides up from the bottom, asking the user to
 * accept two membership agreements before buying. showInGroup adds the overlay to a host ViewGroup
 * and animates the panel in. dismissWithAnimation slides the panel out, removes the overlay and
 * then calls the DismissListener. The dismissed flag and the parent link together decide
 * isShowing. Colours are applied in onSkinChanged, which runs once at construction and again
 * through the skin listener registered while the view is attached.
 */
package com.uc.application.novel.vip.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.uc.application.novel.adapter.NovelSDKEngine;

/**
 * 会员协议确认弹窗
 */
public class MemberCheckProtocolDialog extends FrameLayout implements View.OnClickListener, SkinAware {
    private TextView protocolText;
    private TextView cancelButton;
    private TextView confirmButton;
    /**
     * Called only from the confirm button, before the dismissal starts; may be null.
     */
    private AgreeListener agreeListener;
    private DismissListener dismissListener;
    private LinearLayout contentLayout;
    /**
     * Set true as soon as a dismissal starts, so isShowing reports false during the slide-out. It
     * is reset to false once the view has been removed, and from then on isShowing depends only on
     * having a parent.
     */
    private boolean dismissed = false;

    public MemberCheckProtocolDialog(@NonNull Context context) {
        this(context, null);
    }

    public MemberCheckProtocolDialog(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MemberCheckProtocolDialog(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Translucent dark backdrop filling the whole frame; a tap on it dismisses the dialog (see
        // onClick).
        setBackgroundColor(Color.parseColor("#8F000000"));

        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // Bottom gravity pins the panel to the lower edge.
        LayoutParams contentLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentLayoutParams.gravity = Gravity.BOTTOM;
        addView(contentLayout, contentLayoutParams);

        protocolText = new TextView(getContext());

        // start and end are taken around each append, so each span covers exactly one bracketed
        // title and neither the lead-in text nor the trailing text.
        SpannableStringBuilder builder = new SpannableStringBuilder("我已阅读");
        int start = builder.length();
        builder.append("《小说会员续费协议》");
        int end = builder.length();
        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Tapping this title calls the user service's hideLoading and does nothing else
                // here.
                NovelSDKEngine.getInstance().getUserService().hideLoading();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
                // Titles are drawn without underline in CO10, the same colour onSkinChanged gives
                // the confirm button background.
                ds.setColor(getResources().getColor(R.color.CO10));
            }
        };
        // SPAN_INCLUSIVE_EXCLUSIVE does not extend the span over text appended at its end, so the
        // following title gets only its own span.
        builder.setSpan(span1, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        start = builder.length();
        builder.append("《小说会员协议》");
        end = builder.length();
        ClickableSpan span2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Tapping the second title calls the user service's showLoading.
                NovelSDKEngine.getInstance().getUserService().showLoading();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.CO10));
            }
        };
        builder.setSpan(span2, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        builder.append("知晓并同意");
        protocolText.setText(builder);
        protocolText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpans.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height fitted to the wrapped
        // text.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(- 1, - 2);
        params1.topMargin = DensityUtils.dpToPx(getContext(), 30);
        params1.leftMargin = params1.rightMargin = DensityUtils.dpToPx(getContext(), 30);
        contentLayout.addView(protocolText, params1);

        LinearLayout buttonGroup = new LinearLayout(getContext());
        buttonGroup.setOrientation(LinearLayout.HORIZONTAL);
        // Button row is a fixed 50 dp high, with a 34 dp bottom margin between it and the panel's
        // lower edge.
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(- 1, DensityUtils.dpToPx(getContext(), 50));
        params2.topMargin = DensityUtils.dpToPx(getContext(), 30);
        params2.bottomMargin = DensityUtils.dpToPx(getContext(), 34);
        params2.leftMargin = params2.rightMargin = DensityUtils.dpToPx(getContext(), 30);
        contentLayout.addView(buttonGroup, params2);

        cancelButton = new TextView(getContext());
        cancelButton.setText("取消");
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        cancelButton.setTypeface(Typeface.DEFAULT_BOLD);
        cancelButton.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 on both buttons makes them share equally whatever width is left
        // after the 20 dp spacer.
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(0, - 1);
        cancelParams.weight = 1;
        buttonGroup.addView(cancelButton, cancelParams);

        View spaceView = new View(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(getContext(), 20), - 1);
        buttonGroup.addView(spaceView, params);

        confirmButton = new TextView(getContext());
        confirmButton.setText("同意并购买");
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        confirmButton.setTypeface(Typeface.DEFAULT_BOLD);
        confirmButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(0, - 1);
        confirmParams.weight = 1;
        buttonGroup.addView(confirmButton, confirmParams);

        setOnClickListener(this);
        // contentLayout has a listener but no branch in onClick, so taps inside the panel are
        // consumed there instead of reaching the backdrop and closing the dialog.
        contentLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);


        // Colours are applied here because the skin listener is only registered once the view is
        // attached.
        onSkinChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and removed on detach, so skin changes reach the view only while it
        // is in a window.
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    /**
     * Detaches the overlay from any current parent first, because a view that already has a parent
     * cannot be added again. With a null group, the overlay is only removed.
     */
    public void showInGroup(ViewGroup group) {
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }

        if (group != null) {
            View content = contentLayout;
            content.setVisibility(INVISIBLE);
            group.addView(MemberCheckProtocolDialog.this);
            // Slides the panel from one full panel height below its place (fromY 1) up to its
            // final position (toY 0), over 300 ms.
            Animation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1,
                    TranslateAnimation.RELATIVE_TO_SELF, 0);
            animation.setDuration(300);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The panel is made visible when the slide-in completes.
                    getContentLayout(MemberCheckProtocolDialog.this).setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // fillAfter keeps the final translation applied after the animation stops.
            animation.setFillAfter(true);
            content.startAnimation(animation);
        }
    }

    /**
     * Safe to call while the slide-in is still running; the running animation is cancelled first
     * so the slide-out starts from a clean state.
     */
    public void dismissWithAnimation() {
        View content = contentLayout;
        if (content.getAnimation() != null && !content.getAnimation().hasEnded()) {
            content.getAnimation().cancel();
        }

        // Flagged before the animation starts, so isShowing turns false at once and not 300 ms
        // later.
        dismissed = true;
        // Reverse of the show animation: the panel moves from its place (fromY 0) down by its own
        // height (toY 1).
        Animation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The parent check guards against the overlay already having been removed
                // elsewhere during the animation.
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(MemberCheckProtocolDialog.this);
                }
                // Cleared after removal, so a later showInGroup starts with isShowing true.
                setDismissed(MemberCheckProtocolDialog.this, false);

                if (getDismissListener(MemberCheckProtocolDialog.this) != null) {
                    // The listener is read only now, so a listener set during the animation is
                    // still notified.
                    getDismissListener(MemberCheckProtocolDialog.this).onDismiss();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.setFillAfter(true);
        content.startAnimation(animation);
    }

    public boolean isShowing() {
        // Both conditions are needed: it is false during a dismissal (flag set), and false after
        // removal (no parent).
        return ! dismissed && getParent() instanceof ViewGroup;
    }

    static DismissListener getDismissListener(MemberCheckProtocolDialog dialog) {
        // Package-level accessors that the animation listeners use to read and write this dialog's
        // private state.
        return dialog.dismissListener;
    }

    static LinearLayout getContentLayout(MemberCheckProtocolDialog dialog) {
        return dialog.contentLayout;
    }

    static void setDismissed(MemberCheckProtocolDialog dialog, boolean dismissed) {
        dialog.dismissed = dismissed;
    }

    @Override
    public void onClick(View v) {
        // The backdrop and the cancel button both close without notifying agreeListener.
        if (v == this) {
            dismissWithAnimation();
        } else if (v == cancelButton) {
            dismissWithAnimation();
        } else if (v == confirmButton) {
            if (agreeListener != null) {
                // The agree callback runs before the slide-out begins, while isShowing is still
                // true.
                agreeListener.onAgree();
            }
            dismissWithAnimation();
        }
    }

    public void setOnAgreeClickListener(AgreeListener listener) {
        this.agreeListener = listener;
    }

    public void setOnDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void onSkinChanged() {
        // The panel background uses 24 dp radii on two corners and 0 on the other two. Both
        // buttons get 12 dp radii on all four corners.
        ShapeDrawable contentBackground = SkinHelper.createRoundRectDrawable(getResources()
                .getColor(R.color.CO9), DensityUtils.dpToPx(getContext(), 24),
                DensityUtils.dpToPx(getContext(), 24), 0, 0);
        contentLayout.setBackground(contentBackground);

        int radius = DensityUtils.dpToPx(getContext(), 12);
        ShapeDrawable bg = SkinHelper.createRoundRectDrawable(getResources().getColor(R.color.CO7),
                radius, radius, radius, radius);
        cancelButton.setBackground(bg);

        int radius2 = DensityUtils.dpToPx(getContext(), 12);
        ShapeDrawable bg2 = SkinHelper.createRoundRectDrawable(getResources().getColor(R.color.CO10),
                radius2, radius2, radius2, radius2);
        confirmButton.setBackground(bg2);

        cancelButton.setTextColor(getResources().getColor(R.color.CO1));
        confirmButton.setTextColor(getResources().getColor(R.color.CO25));

        // The protocol text uses CO1, the same colour as the cancel button text; the title spans
        // override it with CO10.
        int color = getResources().getColor(R.color.CO1);
        protocolText.setTextColor(color);
    }

    public interface AgreeListener {
        void onAgree();
    }

    public interface DismissListener {
        void onDismiss();
    }
}
