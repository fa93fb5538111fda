/*
 * Builds a rounded tip bar laid out left to right as a close icon, a single-line title and an
 * action text, with the prominent flag choosing between two styles. Callers reach all three
 * children through the getters to set text and click handling; no text is assigned here.
 */
package com.alrivik.feature.video.player.view.trail;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrivik.ui.resource.ResourceUtil;

import textstyle.QcWebServiceLazyImpl;

import dimen.DimenUtils;

public class ResolutionTrialTipsView extends LinearLayout {
    private TextView actionBtn;
    private ImageView closeBtn;
    private TextView titleText;

    public ResolutionTrialTipsView(@NonNull Context context) {
        // Defaults to the plain style, with prominent set to false.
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
     * prominent enlarges the title from 12dp to 14dp and gives the action text a padded background
     * with rounded corners; otherwise the action stays as plain coloured text.
     */
    public ResolutionTrialTipsView(@NonNull Context context, boolean prominent) {
        super(context);
        // Centres the children within the bar's height.
        setGravity(Gravity.CENTER_VERTICAL);
        int initFlag = ResourceUtil.sInitFlag;
        int dp = DimenUtils.dp(12.0f);
        // All four corner radii are 12dp, so the background is a rectangle rounded evenly on every
        // corner.
        setBackgroundDrawable(ResourceUtil.getRoundRectDrawable(dp, dp, dp, dp, -870178270));
        ImageView imageView = new ImageView(context);
        this.closeBtn = imageView;
        // A 36dp square with 10dp padding on every side leaves 16dp for the icon (36 - 2 * 10).
        int dp2 = DimenUtils.dp(36.0f);
        int dp3 = DimenUtils.dp(10.0f);
        this.closeBtn.setPadding(dp3, dp3, dp3, dp3);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dp2, dp2);
        // The 2dp left margin is the only gap before the close icon, since the bar sets no padding
        // of its own.
        layoutParams.leftMargin = DimenUtils.dp(2.0f);
        addView(this.closeBtn, layoutParams);
        this.closeBtn.setImageDrawable(ResourceUtil.getTintedDrawable("cloud_exp_raw_quit.svg", -1, 320));
        TextView textView = new TextView(context);
        this.titleText = textView;
        textView.setTextColor(-1);
        // Pixel unit with a dp-converted size, so the title ignores the system font scale.
        this.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dp(prominent ? 14.0f : 12.0f));
        this.titleText.setSingleLine();
        this.titleText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.CENTER_VERTICAL;
        addView(this.titleText, layoutParams2);
        TextView textView2 = new TextView(context);
        this.actionBtn = textView2;
        textView2.setGravity(Gravity.CENTER);
        this.actionBtn.setSingleLine();
        this.actionBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dp(12.0f));
        if (prominent) {
            this.actionBtn.setTextColor(-9879786);
            this.actionBtn.setBackgroundDrawable(QcWebServiceLazyImpl.getRoundDrawable(DimenUtils.dp(10.0f)));
            int dp4 = DimenUtils.dp(8.0f);
            int dp5 = DimenUtils.dp(6.0f);
            this.actionBtn.setPadding(dp4, dp5, dp4, dp5);
        } else {
            this.actionBtn.setTextColor(-864330);
        }
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams3.gravity = Gravity.CENTER_VERTICAL;
        // 12dp on each side separates the action from the title and from the bar's right edge.
        layoutParams3.leftMargin = DimenUtils.dp(12.0f);
        layoutParams3.rightMargin = DimenUtils.dp(12.0f);
        addView(this.actionBtn, layoutParams3);
    }
}
