/*
 * Lays out a full-size overlay with a coloured background and a centred vertical column holding a
 * bold headline, an SVIP button with a small corner label, and a rounded countdown-play button. A
 * guide image is pinned near the bottom edge and a close icon near the top-right corner. Both
 * buttons share one 250x48dp size. The constructor builds the whole tree, and callers reach each
 * part through the getters to fill in content and attach listeners.
 */
package com.alrivik.feature.video.player.view.trail;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import textstyle.QcWebServiceLazyImpl;

import dimen.DimenUtils;

public class ResolutionTrialFinishGuideView extends FrameLayout {
    private TextView countDownPlayButton;
    private ImageView guideImage;
    private TextView guideText;
    private ImageView closeButton;
    private LinearLayout contentLayout;
    private TextView sVipButtonText;
    private FrameLayout sVipButtonLayout;
    private TextView sVipCornerText;

    public ResolutionTrialFinishGuideView(@NonNull Context context) {
        super(context);
        setBackgroundColor(-1291845632);
        // The column is centred in the overlay, and its 60dp bottom padding adds empty space below
        // the children, so the visible content sits above the true centre.
        LinearLayout linearLayout = new LinearLayout(context);
        this.contentLayout = linearLayout;
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        this.contentLayout.setGravity(Gravity.CENTER);
        int initFlag = ResourceUtil.sInitFlag;
        this.contentLayout.setPadding(0, 0, 0, DimenUtils.dp(60.0f));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(this.contentLayout, layoutParams);
        TextView textView = new TextView(context);
        this.guideText = textView;
        // The size is in pixels converted from dp here, so the text ignores the user's font
        // scale. Every setTextSize(TypedValue.COMPLEX_UNIT_PX, ...) below follows the same rule.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dp(18.0f));
        this.guideText.setTextColor(-1);
        this.guideText.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.CENTER;
        this.contentLayout.addView(this.guideText, layoutParams2);
        QcWebServiceLazyImpl.setBold(this.guideText, true);
        // These are the width and height of both the SVIP button and the countdown-play button, so
        // the two always render at 250x48dp.
        int dp = DimenUtils.dp(250.0f);
        int dp2 = DimenUtils.dp(48.0f);
        FrameLayout frameLayout = new FrameLayout(context);
        this.sVipButtonLayout = frameLayout;
        // The button is a FrameLayout so the centred text and the corner label can overlap inside
        // it.
        frameLayout.setBackgroundDrawable(ResourceUtil.getDrawableById(R.drawable.video_vip_privilege_action_btn_bg));
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(dp, dp2);
        layoutParams3.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        layoutParams3.topMargin = DimenUtils.dp(20.0f);
        this.contentLayout.addView(this.sVipButtonLayout, layoutParams3);
        TextView textView2 = new TextView(context);
        this.sVipButtonText = textView2;
        textView2.setTextColor(-9879786);
        // This is the only text set in the constructor; the headline, corner label and countdown
        // text stay empty until callers set them through the getters.
        this.sVipButtonText.setText("开通SVIP继续观看");
        this.sVipButtonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dp(14.0f));
        this.sVipButtonText.setGravity(Gravity.CENTER);
        // Single-line keeps the text from wrapping inside the fixed 48dp-high button.
        this.sVipButtonText.setSingleLine();
        FrameLayout.LayoutParams layoutParams4 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams4.gravity = Gravity.CENTER;
        this.sVipButtonLayout.addView(this.sVipButtonText, layoutParams4);
        TextView textView3 = new TextView(context);
        this.sVipCornerText = textView3;
        textView3.setTextColor(-1);
        this.sVipCornerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dp(8.0f));
        this.sVipCornerText.setSingleLine();
        this.sVipCornerText.setBackgroundDrawable(ResourceUtil.getDrawableById(R.drawable.video_vip_privilege_action_label_bg));
        // The 8dp horizontal padding keeps the label text off the edges of its badge background;
        // no vertical padding is added.
        int dp3 = DimenUtils.dp(8.0f);
        this.sVipCornerText.setPadding(dp3, 0, dp3, 0);
        FrameLayout.LayoutParams layoutParams5 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Pins the small label to the SVIP button's top-left corner. It is added after the button
        // text, so it draws over it.
        layoutParams5.gravity = Gravity.TOP | Gravity.LEFT;
        this.sVipButtonLayout.addView(this.sVipCornerText, layoutParams5);
        TextView textView4 = new TextView(context);
        this.countDownPlayButton = textView4;
        textView4.setTextColor(-1);
        this.countDownPlayButton.setGravity(Gravity.CENTER);
        this.countDownPlayButton.setSingleLine();
        // The countdown button uses no drawable resource; its background with 12dp corners is
        // built in code.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(654311423);
        gradientDrawable.setCornerRadius(DimenUtils.dp(12.0f));
        this.countDownPlayButton.setBackgroundDrawable(gradientDrawable);
        LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(dp, dp2);
        layoutParams6.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // The countdown button sits 16dp below the SVIP button, which in turn sits 20dp below the
        // headline.
        layoutParams6.topMargin = DimenUtils.dp(16.0f);
        this.contentLayout.addView(this.countDownPlayButton, layoutParams6);
        ImageView imageView = new ImageView(context);
        this.guideImage = imageView;
        // The guide image gets a fixed 186x66dp box but no drawable, so it stays blank until a
        // caller sets one through getGuideImg.
        FrameLayout.LayoutParams layoutParams7 = new FrameLayout.LayoutParams(DimenUtils.dp(186.0f), DimenUtils.dp(66.0f));
        // The image sits 28dp above the bottom edge, outside the centred column.
        layoutParams7.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layoutParams7.bottomMargin = DimenUtils.dp(28.0f);
        addView(this.guideImage, layoutParams7);
        ImageView imageView2 = new ImageView(context);
        this.closeButton = imageView2;
        imageView2.setImageDrawable(ResourceUtil.getTintedDrawable("cloud_exp_raw_quit.svg", -1, 320));
        int dp4 = DimenUtils.dp(32.0f);
        FrameLayout.LayoutParams layoutParams8 = new FrameLayout.LayoutParams(dp4, dp4);
        // The close button is added last, so it draws above the other children.
        layoutParams8.gravity = Gravity.TOP | Gravity.RIGHT;
        // The 60dp top and right margins inset the close button from the overlay's corner.
        layoutParams8.topMargin = DimenUtils.dp(60.0f);
        layoutParams8.rightMargin = DimenUtils.dp(60.0f);
        addView(this.closeButton, layoutParams8);
    }

    /**
     * Each getter returns the child view created in the constructor, not a copy or a new view.
     */
    public ImageView getCloseBtn() {
        return this.closeButton;
    }

    public TextView getCountDownPlayBtn() {
        return this.countDownPlayButton;
    }

    public ImageView getGuideImg() {
        return this.guideImage;
    }

    public TextView getGuideText() {
        return this.guideText;
    }

    public FrameLayout getSVipBtnLayout() {
        return this.sVipButtonLayout;
    }

    public TextView getSVipConner() {
        return this.sVipCornerText;
    }
}
