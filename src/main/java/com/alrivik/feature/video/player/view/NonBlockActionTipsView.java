/*
 * Builds a horizontal tip bar with a message on the left and a rounded action chip on the right,
 * and fills both from the save-to-cloud resource strings. The chip holds an optional icon and a
 * label. The view is created GONE, so the caller fills it through the setters and then makes it
 * visible. The background colour and stroke setters change the one drawable made in the
 * constructor instead of replacing it. Clicks go to the chip container, which setTipsActionContent
 * also gives an id, so one listener can tell the chip apart by that id. The private static helpers
 * post the Lottie icon's play or hide work through ThreadManager.
 */
package com.alrivik.feature.video.player.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieComposition;
import com.bumptech.glide.Glide;
import com.bririlin.browser.R;
import com.uc.framework.resources.GradientDrawable;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.ucweb.common.util.thread.ThreadManager;

import dimen.DimenUtils;

import glide.GlideRequestBuilder;

import util.StringUtils;

public class NonBlockActionTipsView extends LinearLayout {
    private TextView tipsTextView;
    private LinearLayout tipsActionContainer;
    private TextView tipsActionText;
    private LottieAnimationViewEx tipsActionIcon;
    private GradientDrawable backgroundDrawable;

    public NonBlockActionTipsView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);

        // The bar background is kept in a field so the later colour and stroke setters act on this
        // same instance; its corners are 6dp.
        backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setColor(ResourceUtil.getColor("player_save_to_cloud_tipbar_bg_color"));
        int round = DimenUtils.dpToPx(6);
        backgroundDrawable.setCornerRadius(round);
        setBackgroundDrawable(backgroundDrawable);

        tipsTextView = new TextView(context);
        tipsTextView.setText(ResourceUtil.getString(R.string.video_save_to_cloud_tip));
        tipsTextView.setTextColor(ResourceUtil.getColor("player_label_text_color"));
        tipsTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(12));
        LayoutParams llp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp.leftMargin = llp.rightMargin = DimenUtils.dpToPx(8);
        this.addView(tipsTextView, llp);

        // The chip is a nested horizontal LinearLayout, 22dp high with 6dp side padding. It, not
        // its children, receives the click listener.
        tipsActionContainer = new LinearLayout(context);
        RoundRectDrawable buttonBg = new RoundRectDrawable(DimenUtils.dpToPx(4), ResourceUtil.getColor("player_save_to_cloud_btn_bg_color"));
        tipsActionContainer.setBackgroundDrawable(buttonBg);
        tipsActionContainer.setPadding(density.DimenUtils.dpToPx(6), 0, density.DimenUtils.dpToPx(6), 0);
        llp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(22));
        llp.rightMargin = DimenUtils.dpToPx(8);
        this.addView(tipsActionContainer, llp);

        tipsActionIcon = new LottieAnimationViewEx(context);
        // The icon is not clickable, so taps reach the chip container's listener.
        tipsActionIcon.setClickable(false);
        int size = DimenUtils.dpToPx(16);
        LayoutParams iconLayoutParam = new LayoutParams(size, size);
        iconLayoutParam.gravity = Gravity.CENTER_VERTICAL;
        iconLayoutParam.rightMargin = DimenUtils.dpToPx(4);
        tipsActionContainer.addView(tipsActionIcon, iconLayoutParam);
        tipsActionText = new TextView(context);
        tipsActionText.setText(ResourceUtil.getString(R.string.video_save_to_cloud_btn_text));
        tipsActionText.setTextColor(ResourceUtil.getColor("player_label_text_color"));
        tipsActionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(10));
        tipsActionText.setGravity(Gravity.CENTER);
        tipsActionContainer.addView(tipsActionText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(22)));
        // The bar starts hidden, and nothing in this class shows it again, so callers must call
        // setVisibility themselves.
        this.setVisibility(GONE);
    }

    public void setBackgroundDrawableColor(int color) {
        backgroundDrawable.setColor(color);
    }

    public void setBackgroundStroke(int width, int color) {
        backgroundDrawable.setStroke(width, color, 0, 0);
    }

    /**
     * This resets the text to the default label colour each time, so a colour set earlier through
     * setTipsTextWithColor does not carry over.
     */
    public void setTipsText(String content) {
        setTipsTextWithColor(content, ResourceUtil.getColor("player_label_text_color"));
    }

    public void setTipsTextWithColor(String content, int color) {
        tipsTextView.setText(content);
        tipsTextView.setTextColor(color);
    }

    public void setTipsAction(OnClickListener listener) {
        tipsActionContainer.setOnClickListener(listener);
    }

    /**
     * The id goes on the container, which is the view that gets the click listener, so a shared
     * listener can branch on getId().
     */
    public void setTipsActionContent(String content, int id, int color) {
        tipsActionText.setText(content);
        tipsActionText.setTextColor(color);
        tipsActionContainer.setId(id);
    }

    public void setTipsActionBgDrawable(Drawable drawable) {
        tipsActionContainer.setBackgroundDrawable(drawable);
    }

    /**
     * A null drawable hides the icon, so the label is not pushed right by an empty 16dp slot plus
     * its 4dp margin.
     */
    public void setTipsActionDrawable(Drawable drawable) {
        tipsActionIcon.setImageDrawable(drawable);
        tipsActionIcon.setVisibility(drawable != null ? View.VISIBLE : View.GONE);
    }

    /**
     * A null or empty URL hides the icon and skips loading. Otherwise the icon is shown before
     * Glide fills it, and the cast gives access to loadUrl.
     */
    public void setTipsActionIconUrl(String url) {
        tipsActionIcon.setVisibility(StringUtils.isNotEmpty(url) ? View.VISIBLE : View.GONE);
        if (StringUtils.isNotEmpty(url)) {
            ((GlideRequestBuilder) Glide.with(getContext())).loadUrl(url).into(tipsActionIcon);
        }
    }
    public TextView getTipsText() {
        return tipsTextView;
    }

    /**
     * Returns the label TextView, not the clickable container.
     */
    public TextView getTipsAction() {
        return tipsActionText;
    }

    private static void showIconLottie(LottieAnimationViewEx lottieAnimationView, int repeatCount, LottieComposition composition) {
        // Setting the repeat count, setting the composition and starting playback are deferred
        // through ThreadManager instead of running on the caller's thread.
        ThreadManager.post(2, () -> startIconLottie(lottieAnimationView, repeatCount, composition));
    }

    /**
     * Repeat count and composition are set before requestPlay() is called.
     */
    private static void startIconLottie(LottieAnimationViewEx lottieAnimationView, int repeatCount, LottieComposition composition) {
        lottieAnimationView.setRepeatCount(repeatCount);
        lottieAnimationView.setComposition(composition);
        lottieAnimationView.requestPlay();
    }

    /**
     * The throwable is not inspected; any error only leads to the icon being hidden, again posted
     * through ThreadManager.
     */
    private static void onIconLottieError(LottieAnimationViewEx lottieAnimationView, Throwable th) {
        ThreadManager.post(2, () -> hideIconLottie(lottieAnimationView));
    }

    private static void hideIconLottie(LottieAnimationViewEx lottieAnimationView) {
        lottieAnimationView.setVisibility(View.GONE);
    }
}
