package com.bravadex.android.templates.components;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravadex.android.templates.data.TitleBar;

/**
 * The title row of a template module: an optional left icon, the title (or a title image), the
 * subtitle, and on the right an optional text (such as "more") that the module handles clicks on,
 * followed by any views the module adds.
 */
public class TitleBarWidget extends LinearLayout {

    /** The theme name of containers with a dark background, whose title text is light. */
    public static final String THEME_DARK = "dark";

    private final ImageWidget leftImage;
    private final ImageWidget titleImage;
    private final TextView titleText;
    private final TextView subtitleText;
    private final TextView rightText;
    private final LinearLayout rightContainer;
    private TitleBar titleBar;

    public TitleBarWidget(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        leftImage = new ImageWidget(context);
        leftImage.setVisibility(GONE);
        LayoutParams leftLp = new LayoutParams(dp(16), dp(16));
        leftLp.rightMargin = dp(4);
        addView(leftImage, leftLp);

        titleImage = new ImageWidget(context);
        titleImage.setVisibility(GONE);
        addView(titleImage, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(18)));

        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleText.setSingleLine(true);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.getPaint().setFakeBoldText(true);
        addView(titleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        subtitleText = new TextView(context);
        subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        subtitleText.setSingleLine(true);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setVisibility(GONE);
        LayoutParams subLp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        subLp.leftMargin = dp(6);
        addView(subtitleText, subLp);

        rightText = new TextView(context);
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        rightText.setVisibility(GONE);
        addView(rightText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        rightContainer = new LinearLayout(context);
        rightContainer.setOrientation(HORIZONTAL);
        rightContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(rightContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setThemeUI("");
    }

    private int dp(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    public TextView getTitleText() {
        return titleText;
    }

    /** The title bar last shown, or null. */
    public TitleBar getTitleBar() {
        return titleBar;
    }

    /** Shows {@code data}: the title image in place of the title text when there is one. */
    public void setData(TitleBar data) {
        titleBar = data;
        if (data == null) {
            return;
        }
        if (!TextUtils.isEmpty(data.getTitleImage())) {
            titleImage.setImageUrl(data.getTitleImage());
            titleImage.setVisibility(VISIBLE);
            titleText.setVisibility(GONE);
        } else {
            titleImage.setVisibility(GONE);
            titleText.setText(data.getTitle());
            titleText.setVisibility(VISIBLE);
        }
        if (!TextUtils.isEmpty(data.getLeftIcon())) {
            leftImage.setImageUrl(data.getLeftIcon());
            leftImage.setVisibility(VISIBLE);
        } else {
            leftImage.setVisibility(GONE);
        }
        subtitleText.setText(data.getSubtitle());
        subtitleText.setVisibility(TextUtils.isEmpty(data.getSubtitle()) ? GONE : VISIBLE);
        rightText.setText(data.getRightText());
        rightText.setVisibility(TextUtils.isEmpty(data.getRightText()) ? GONE : VISIBLE);
    }

    /** Handles clicks on the right text. */
    public void setRightTextClickListener(View.OnClickListener listener) {
        rightText.setOnClickListener(listener);
    }

    /** Adds {@code view} at the right end of the row. */
    public void addRightView(View view) {
        rightContainer.addView(view);
    }

    /**
     * Shows a tabs view (such as a rank's rule tabs) at the right end of the row; a view already
     * shown there stays, one shown elsewhere is moved here.
     */
    public void addTabsView(View tabsView) {
        if (tabsView.getParent() == rightContainer) {
            return;
        }
        if (tabsView.getParent() instanceof ViewGroup) {
            ((ViewGroup) tabsView.getParent()).removeView(tabsView);
        }
        rightContainer.addView(tabsView);
    }

    /** Shows the last title bar again. */
    public void update() {
        setData(titleBar);
    }

    /** The size of the left icon, in dp. */
    public void setLeftImageSizeDp(int sizeDp) {
        LayoutParams lp = (LayoutParams) leftImage.getLayoutParams();
        lp.width = dp(sizeDp);
        lp.height = dp(sizeDp);
        leftImage.setLayoutParams(lp);
    }

    /**
     * Whether the module needs its card background behind this title: not when the title bar
     * brings a background image of its own.
     */
    public boolean isNeedCardBg() {
        return titleBar == null
                || (TextUtils.isEmpty(titleBar.getBackImage()) && TextUtils.isEmpty(titleBar.getBgImage()));
    }

    /** Colours the texts for the container theme {@code theme}: light on {@link #THEME_DARK}. */
    public void setThemeUI(String theme) {
        boolean dark = THEME_DARK.equals(theme);
        titleText.setTextColor(dark ? Color.WHITE : 0xFF222222);
        subtitleText.setTextColor(dark ? 0xCCFFFFFF : 0xFF999999);
        rightText.setTextColor(dark ? 0xCCFFFFFF : 0xFF666666);
    }
}
