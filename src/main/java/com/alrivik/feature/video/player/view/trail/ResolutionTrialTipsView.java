package com.alrivik.feature.video.player.view.trail;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrivik.ui.resource.ResourceUtil;

import textstyle.QcWebServiceLazyImpl;

import dimen.DimenUtils;

/**
 * Rounded tip bar laid out left to right: close icon, title, then action button.
 */
public class ResolutionTrialTipsView extends LinearLayout {
    private TextView actionBtn;
    private ImageView closeBtn;
    private TextView titleText;

    /**
     * Defaults to the non-prominent style.
     */
    public ResolutionTrialTipsView(@NonNull Context context) {
        this(context, false);
    }

    public TextView getActionBtn() {
        return this.actionBtn;
    }

    public ImageView getCloseBtn() {
        return this.closeBtn;
    }

    public TextView getTitle() {
        return this.titleText;
    }

    /**
     * prominent raises the title size from 12 to 14 and gives the action button a rounded
     * background with padding. Otherwise the action is plain coloured text.
     */
    public ResolutionTrialTipsView(@NonNull Context context, boolean prominent) {
        super(context);
        // 16 is Gravity.CENTER_VERTICAL, centring the children within the bar's height.
        setGravity(16);
        int initFlag = ResourceUtil.sInitFlag;
        int dp = DimenUtils.dp(12.0f);
        setBackgroundDrawable(ResourceUtil.getRoundRectDrawable(dp, dp, dp, dp, -870178270));
        ImageView imageView = new ImageView(context);
        this.closeBtn = imageView;
        int dp2 = DimenUtils.dp(36.0f);
        int dp3 = DimenUtils.dp(10.0f);
        // 10dp padding inside the 36dp box leaves 16dp for the icon (36 - 2 x 10).
        this.closeBtn.setPadding(dp3, dp3, dp3, dp3);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dp2, dp2);
        layoutParams.leftMargin = DimenUtils.dp(2.0f);
        addView(this.closeBtn, layoutParams);
        this.closeBtn.setImageDrawable(ResourceUtil.getTintedDrawable("cloud_exp_raw_quit.svg", -1, 320));
        TextView textView = new TextView(context);
        this.titleText = textView;
        textView.setTextColor(-1);
        // Pixel unit (0) with a dp-converted size, so the title ignores the system font scale.
        this.titleText.setTextSize(0, DimenUtils.dp(prominent ? 14.0f : 12.0f));
        this.titleText.setSingleLine();
        this.titleText.setGravity(17);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-2, -2);
        layoutParams2.gravity = 16;
        addView(this.titleText, layoutParams2);
        TextView textView2 = new TextView(context);
        this.actionBtn = textView2;
        textView2.setGravity(17);
        this.actionBtn.setSingleLine();
        this.actionBtn.setTextSize(0, DimenUtils.dp(12.0f));
        if (prominent) {
            this.actionBtn.setTextColor(-9879786);
            this.actionBtn.setBackgroundDrawable(QcWebServiceLazyImpl.getRoundDrawable(DimenUtils.dp(10.0f)));
            int dp4 = DimenUtils.dp(8.0f);
            int dp5 = DimenUtils.dp(6.0f);
            this.actionBtn.setPadding(dp4, dp5, dp4, dp5);
        } else {
            this.actionBtn.setTextColor(-864330);
        }
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-2, -2);
        layoutParams3.gravity = 16;
        layoutParams3.leftMargin = DimenUtils.dp(12.0f);
        layoutParams3.rightMargin = DimenUtils.dp(12.0f);
        addView(this.actionBtn, layoutParams3);
    }
}
