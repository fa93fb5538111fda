/*
 * Builds a horizontal toast panel of, in order, an icon, a Lottie animation, a weighted
 * title-and-subtitle column and two text buttons, all hidden except the title until asked for.
 * setToastStyleConfig copies a ToastRecord into these children but only ever makes parts visible.
 * A reused view must therefore be cleared with reset first, or it keeps the previous toast's
 * subtitle, icon, animation and buttons. Listeners are not taken from the record; they arrive
 * through the separate set...Listener methods. onThemeChanged sets the panel and text colours and
 * runs once from the constructor.
 */
package com.alrivik.ui.toast;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

/**
 * The view of a toast: an optional icon or animation, a title with an optional subtitle, and up
 * to two text buttons, on a rounded dark panel. It is filled from a {@link ToastRecord}.
 */
public class ToastView extends LinearLayout implements ThemeChangeListener {

    private final ImageView mIcon;
    private final LottieAnimationViewEx mLottie;
    private final TextView mTitle;
    private final TextView mSubTitle;
    private final TextView mNegativeButton;
    private final TextView mActionButton;
    /**
     * The running icon rotation, or null; kept so it can be cancelled before a new one starts and
     * on reset.
     */
    private ObjectAnimator mIconRotation;
    private int mType = ToastRecord.TYPE_TEXT;

    public ToastView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padH = ResourceUtil.dpToPx(16f);
        int padV = ResourceUtil.dpToPx(10f);
        setPadding(padH, padV, padH, padV);
        // Default side of both the icon and the animation; reset restores both to this size.
        int icon = ResourceUtil.dpToPx(20f);

        mIcon = new ImageView(context);
        mIcon.setVisibility(GONE);
        LayoutParams iconLp = new LayoutParams(icon, icon);
        iconLp.rightMargin = ResourceUtil.dpToPx(8f);
        addView(mIcon, iconLp);

        mLottie = new LottieAnimationViewEx(context);
        mLottie.setVisibility(GONE);
        LayoutParams lottieLp = new LayoutParams(icon, icon);
        lottieLp.rightMargin = ResourceUtil.dpToPx(8f);
        addView(mLottie, lottieLp);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(14f));
        mTitle.setMaxLines(2);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(mTitle);
        mSubTitle = new TextView(context);
        mSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(12f));
        mSubTitle.setVisibility(GONE);
        texts.addView(mSubTitle);
        // Width 0 with weight 1 gives the text column whatever width the icon and buttons leave,
        // so long titles wrap or ellipsize instead of pushing the buttons out.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        mNegativeButton = makeButton(context);
        // Added before the action button, so the negative button sits to its left.
        addView(mNegativeButton);
        mActionButton = makeButton(context);
        addView(mActionButton);
        onThemeChanged();
    }

    private static TextView makeButton(Context context) {
        TextView b = new TextView(context);
        b.setVisibility(GONE);
        b.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(14f));
        int pad = ResourceUtil.dpToPx(10f);
        // Left padding only, spacing a button from the view before it.
        b.setPadding(pad, 0, 0, 0);
        return b;
    }

    /** Back to an empty text toast. */
    public void reset() {
        // Restores the sizes setToastStyleConfig may have changed and drops listeners and the
        // rotation. The buttons' text and the action button's text colour stay, but the buttons
        // are hidden.
        mType = ToastRecord.TYPE_TEXT;
        mTitle.setText(null);
        mSubTitle.setText(null);
        mSubTitle.setVisibility(GONE);
        mIcon.setImageDrawable(null);
        mIcon.setVisibility(GONE);
        LayoutParams iconLp = (LayoutParams) mIcon.getLayoutParams();
        iconLp.width = iconLp.height = ResourceUtil.dpToPx(20f);
        mIcon.setLayoutParams(iconLp);
        mIcon.setOnClickListener(null);
        stopIconRotation();
        mLottie.cancelAnimation();
        mLottie.setVisibility(GONE);
        LayoutParams lottieLp = (LayoutParams) mLottie.getLayoutParams();
        lottieLp.width = lottieLp.height = ResourceUtil.dpToPx(20f);
        mLottie.setLayoutParams(lottieLp);
        mActionButton.setVisibility(GONE);
        mActionButton.setOnClickListener(null);
        mNegativeButton.setVisibility(GONE);
        mNegativeButton.setOnClickListener(null);
    }

    public void setType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public void setActionText(CharSequence text) {
        mActionButton.setText(text);
        // Null or empty text hides the button; any other text shows it.
        mActionButton.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setActionListener(OnClickListener listener) {
        mActionButton.setOnClickListener(listener);
    }

    public void setNegativeActionListener(OnClickListener listener) {
        mNegativeButton.setOnClickListener(listener);
    }

    public void setIconViewListener(OnClickListener listener) {
        mIcon.setOnClickListener(listener);
    }

    /** Shows what the record describes. */
    public void setToastStyleConfig(ToastRecord record) {
        // A null record leaves the view as it is.
        if (record == null) {
            return;
        }
        mType = record.mType;
        mTitle.setText(record.mTitle);
        // An empty subtitle leaves the subtitle as it was, which after reset is hidden.
        if (!TextUtils.isEmpty(record.mSubTitle)) {
            mSubTitle.setText(record.mSubTitle);
            mSubTitle.setVisibility(VISIBLE);
        }
        // A drawable in the record wins over an icon name; the name is resolved only when no
        // drawable is given.
        Drawable icon = record.mIconDrawable != null ? record.mIconDrawable
                : (record.mIconName != null ? ResourceUtil.getDrawable(record.mIconName) : null);
        if (icon != null) {
            mIcon.setImageDrawable(icon);
            mIcon.setVisibility(VISIBLE);
            // Both sides must be above 0; a record with only one of them keeps the current size.
            if (record.mIconWidth > 0 && record.mIconHeight > 0) {
                LayoutParams lp = (LayoutParams) mIcon.getLayoutParams();
                lp.width = record.mIconWidth;
                lp.height = record.mIconHeight;
                mIcon.setLayoutParams(lp);
            }
            if (record.mIconRotateAnimation) {
                // Only when an icon is shown; the flag alone starts nothing.
                startIconRotation();
            }
        }
        if (!TextUtils.isEmpty(record.mLottieIconDirPath)) {
            // Example: "lottie/toast/blink" becomes "lottie/toast/blink/", so the animation loads
            // "lottie/toast/blink/data.json" with images from "lottie/toast/blink/images/".
            String dir = record.mLottieIconDirPath.endsWith("/") ? record.mLottieIconDirPath
                    : record.mLottieIconDirPath + "/";
            mLottie.setImageAssetsFolder(dir + "images/");
            mLottie.setAnimation(dir + "data.json");
            mLottie.setRepeatCount(record.mLottieRepeatCount);
            if (record.mLottieSize > 0) {
                LayoutParams lp = (LayoutParams) mLottie.getLayoutParams();
                lp.width = record.mLottieSize;
                lp.height = record.mLottieSize;
                mLottie.setLayoutParams(lp);
            }
            mLottie.setVisibility(VISIBLE);
            // Play is posted with the start delay, and a negative delay is clamped to 0. Even with
            // a 0 delay, play starts from the message queue rather than during this call.
            mLottie.postDelayed(mLottie::playAnimation, Math.max(0L, record.mLottieStartDelay));
        }
        if (!TextUtils.isEmpty(record.mNegativeClickText)) {
            mNegativeButton.setText(record.mNegativeClickText);
            mNegativeButton.setVisibility(VISIBLE);
        }
        if (!TextUtils.isEmpty(record.mClickText)) {
            mActionButton.setText(record.mClickText);
            mActionButton.setVisibility(VISIBLE);
            // GRAY and GREY give the grey theme colour; any other style, null included, gives the
            // blue one.
            mActionButton.setTextColor(record.mClickTextStyle == ToastManager.ClickButtonStyle.GRAY
                    || record.mClickTextStyle == ToastManager.ClickButtonStyle.GREY
                    ? ResourceUtil.getColor("Text_Grey3") : ResourceUtil.getColor("Quark_Blue"));
        }
    }

    private void startIconRotation() {
        // Cancels any running rotation first, so repeated starts never stack two animators on the
        // icon.
        stopIconRotation();
        mIconRotation = ObjectAnimator.ofFloat(mIcon, View.ROTATION, 0f, 360f);
        // One full turn per second, repeated without end; the linear interpolator keeps the speed
        // constant.
        mIconRotation.setDuration(1000L);
        mIconRotation.setRepeatCount(ValueAnimator.INFINITE);
        mIconRotation.setInterpolator(new LinearInterpolator());
        mIconRotation.start();
    }

    private void stopIconRotation() {
        if (mIconRotation != null) {
            mIconRotation.cancel();
            mIconRotation = null;
            // Puts the icon back upright, since cancel leaves it at whatever angle it had reached.
            mIcon.setRotation(0f);
        }
    }

    @Override
    public void onThemeChanged() {
        // The colours here are constants, so every call sets the same background and text colours.
        setBackground(ResourceUtil.getRoundRectDrawable(ResourceUtil.dpToPx(12f), 0xE6222222));
        mTitle.setTextColor(0xFFFFFFFF);
        mSubTitle.setTextColor(0xB3FFFFFF);
        mNegativeButton.setTextColor(0xB3FFFFFF);
    }
}
