/*
 * Builds a floating bar out of three parts: an 82dp square background image, a 50dp round blue
 * ball wrapper placed 17dp from the left and centered vertically, and a column with a title and a
 * subtitle to the right of the wrapper. refreshTheme reapplies the text colors and the wrapper's
 * appearance. The text setters record the plain string, so the getters return it even when a
 * colored span is shown. The alpha and translation setters move and fade both text lines together,
 * but leave the ball in place.
 */
package com.alrivik.feature.clouddrive.sniffer.floatball;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.alrivik.ui.resource.ResourceUtil;

import dimen.DimenUtils;

public class SniffFloatBar extends RelativeLayout {
    private ImageView bgView;
    private SniffFloatBallWrapper floatBallWrapper;
    private LinearLayout titleLayout;
    private TextView titleView;
    private TextView subtitleView;
    /**
     * The theme text color, saved so setTitleViewAlpha can build faded versions of it.
     */
    private int textColor;
    private String subtitleText;
    private String titleText;

    public SniffFloatBar(@NonNull Context context) {
        super(context);

        int height = DimenUtils.dpToPx(50);
        int viewWidth = DimenUtils.dpToPx(82);
        Drawable bgDrawable = ResourceUtil.getDrawable("sniff_float_ball_blue_bg.png");
        bgView = new ImageView(getContext());
        // The background image is 82dp by 82dp, while the ball wrapper is 50dp high.
        LayoutParams bgLayoutParams = new LayoutParams(viewWidth, viewWidth);
        bgView.setImageDrawable(bgDrawable);
        addView(bgView, bgLayoutParams);

        // A corner radius of half the height turns the 50dp-square wrapper into a circle with a
        // 25dp radius.
        int r = height / 2;
        Drawable wrapperBg = ResourceUtil.getRoundRectShapeDrawable(r, r, r, r,
                ResourceUtil.getColor("popups_view_bg_FF0D53FF"));
        floatBallWrapper = new SniffFloatBallWrapper(getContext(), wrapperBg);
        // The count badge starts hidden; setCountTextVisibility on the bar shows it.
        floatBallWrapper.setCountTextVisibility(GONE);
        // A generated id is needed so the title column's RIGHT_OF rule can refer to the wrapper.
        floatBallWrapper.setId(generateViewId());
        FrameLayout.LayoutParams countTextLayoutParams = (FrameLayout.LayoutParams) floatBallWrapper.getCountText().getLayoutParams();
        // Clears the wrapper's default 16dp badge margins so the badge sits right at the wrapper's
        // top-right corner. The params are changed before the first layout, so no setLayoutParams
        // call is made.
        countTextLayoutParams.topMargin = 0;
        countTextLayoutParams.rightMargin = 0;
        LayoutParams wrapperParams = new LayoutParams(height, height);
        wrapperParams.leftMargin = DimenUtils.dpToPx(17);
        wrapperParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(floatBallWrapper, wrapperParams);

        titleLayout = new LinearLayout(getContext());
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams linearLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearLayoutParams.addRule(RelativeLayout.RIGHT_OF, floatBallWrapper.getId());
        linearLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The right margin leaves 26dp of space after the text column at the end of the bar.
        linearLayoutParams.rightMargin = DimenUtils.dpToPx(26);
        linearLayoutParams.leftMargin = DimenUtils.dpToPx(6);
        addView(titleLayout, linearLayoutParams);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleView = new TextView(getContext());
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Text sizes are given in pixels because dpToPx has already converted them.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(12));
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleLayout.addView(titleView, layoutParams);

        layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        subtitleView = new TextView(getContext());
        subtitleView.setSingleLine(true);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(10));
        layoutParams.topMargin = DimenUtils.dpToPx(2);
        titleLayout.addView(subtitleView, layoutParams);

        // Called last, because it needs the text views and the wrapper to exist already.
        refreshTheme();
    }

    public void refreshTheme() {
        textColor = ResourceUtil.getColor("Text_Black");
        titleView.setTextColor(textColor);
        subtitleView.setTextColor(textColor);
        floatBallWrapper.refreshAppearance();
    }

    /**
     * start and end must lie within the text, or setSpan throws an IndexOutOfBoundsException. For
     * example, "Found 3 videos" with start 6 and end 7 colors only the "3".
     */
    public void setSubtitleWithColor(String text, @ColorInt int color, int start, int end) {
        // Stores the plain text so getSubtitle returns it without the span.
        subtitleText = text;
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        subtitleView.setText(spannableString);
    }

    public void setTitleWithColor(String text, @ColorInt int color, int start, int end) {
        // Stores the plain text so getTitle returns it without the span.
        titleText = text;
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setText(spannableString);
    }

    public SniffFloatBallWrapper getFloatBallWrapper() {
        return floatBallWrapper;
    }

    /**
     * Returns the last text set by either subtitle setter, or null if none has been set.
     */
    public String getSubtitle() {
        return subtitleText;
    }


    public String getTitle() {
        return titleText;
    }

    public LinearLayout getTitleLayout() {
        return titleLayout;
    }

    public void setBgViewVisibility(int visibility) {
        bgView.setVisibility(visibility);
    }

    /**
     * Hides only the text column; the background image and the ball stay visible.
     */
    public void setContentViewVisibility(int visibility) {
        titleLayout.setVisibility(visibility);
    }

    public void setCountTextVisibility(int visibility) {
        floatBallWrapper.setCountTextVisibility(visibility);
    }

    public void setFloatBallCount(int count) {
        floatBallWrapper.setCount(count);
    }

    public void setFloatBallStyle(SniffFloatBall.BallStyle ballStyle) {
        floatBallWrapper.setFloatBallStyle(ballStyle);
    }

    public void setSubtitle(String text) {
        subtitleText = text;
        subtitleView.setText(text);
    }

    public void setTitle(String text) {
        titleText = text;
        titleView.setText(text);
    }

    public void setTitleViewAlpha(float alpha) {
        // Derives both colors from the saved theme color, so the fade follows the current theme. A
        // later refreshTheme brings back full opacity.
        titleView.setTextColor(ResourceUtil.getColorWithAlpha(textColor, alpha));
        subtitleView.setTextColor(ResourceUtil.getColorWithAlpha(textColor, alpha));
    }

    public void setTitleViewTranslateX(float v) {
        // Moves both text lines by the same offset, while the column's own layout position stays
        // the same.
        titleView.setTranslationX(v);
        subtitleView.setTranslationX(v);
    }
}
