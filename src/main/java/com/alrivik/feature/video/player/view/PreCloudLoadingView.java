/*
 * Draws a centred 44dp dark rounded pill holding a prompt text and a small blue button with a
 * cloud icon and a label. Both texts are read from CMS parameters with built-in defaults, and
 * setTexts can replace them later. setActionListener attaches the click handler to the button
 * only. The button carries a fixed id from ViewId, so a shared listener can recognise it. The
 * nested TipsButton owns that button's icon, label and rounded background.
 */
package com.alrivik.feature.video.player.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.ui.resource.ResourceUtil;

import dimen.DimenUtils;

public class PreCloudLoadingView extends RelativeLayout {

    private TextView loadingText;
    private TipsButton actionButton;

    public PreCloudLoadingView(Context context) {
        super(context);
        // The row wraps its content horizontally and is centred in this layout, so the pill grows
        // with the length of its texts.
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(44));
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.addView(contentLayout, rlp);

        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        loadingText = new TextView(context);
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(12));
        loadingText.setTextColor(0xFFFFFFFF);
        // The second argument is the default used when the CMS key has no value.
        loadingText.setText(CMSService.getInstance().getParamConfig("media_pre_cloud_loading_view_tip", "存网盘马上播放"));
        RelativeLayout.LayoutParams loadingTextLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        loadingTextLayoutParams.leftMargin = DimenUtils.dpToPx(10);
        contentLayout.addView(loadingText, loadingTextLayoutParams);

        actionButton = new TipsButton(context);
        // Opaque blue; setButtonBgColor builds a new rounded drawable for this colour.
        actionButton.setButtonBgColor(0xFF2828FF);
        actionButton.setButtonIcon(ResourceUtil.getDrawable("video_cloud.svg"));
        actionButton.setButtonText(CMSService.getInstance().getParamConfig("media_pre_cloud_loading_view_action_text", "流畅播"));
        actionButton.setId(ViewId.PRE_CLOUD_LOADING_VIEW_ACTION_BUTTON.getId());

        RelativeLayout.LayoutParams actionButtonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(28));
        actionButtonLayoutParams.leftMargin = DimenUtils.dpToPx(10);
        actionButtonLayoutParams.rightMargin = DimenUtils.dpToPx(8);
        contentLayout.addView(actionButton, actionButtonLayoutParams);

        GradientDrawable contentBg = new GradientDrawable();
        contentBg.setColor(0xFF222222);
        // The pill corners are 12dp, so at the 44dp height the ends are rounded but not fully
        // semicircular.
        contentBg.setCornerRadius(DimenUtils.dpToPx(12));
        contentLayout.setBackground(contentBg);
    }

    /**
     * Both arguments replace the CMS texts set in the constructor.
     */
    public void setTexts(String tip, String action) {
        loadingText.setText(tip);
        actionButton.setButtonText(action);
    }

    public void setActionListener(View.OnClickListener listener) {
        actionButton.setOnClickListener(listener);
    }


    private static class TipsButton extends LinearLayout {
        private ImageView icon;
        private TextView text;

        public TipsButton(Context context) {
            super(context);
            this.setGravity(Gravity.CENTER_VERTICAL);
            int pading = DimenUtils.dpToPx(8);
            this.setPadding(pading, 0, pading, 0);
            icon = new ImageView(context);
            // The icon is not clickable, so taps reach the button itself and its listener.
            icon.setClickable(false);
            int iconSize = DimenUtils.dpToPx(16);
            LayoutParams iconLayoutParams = new LayoutParams(iconSize, iconSize);
            iconLayoutParams.rightMargin = DimenUtils.dpToPx(2);
            this.addView(icon, iconLayoutParams);
            text = new TextView(context);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(10));
            text.setTextColor(0xFFFFFFFF);
            text.setSingleLine();
            text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // Zero width with weight 1 lets the label take the width left after the icon and its
            // 2dp margin; setSingleLine keeps it on one line.
            this.addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }

        /**
         * Each call builds a fresh drawable with an 8dp radius, replacing any background set
         * before.
         */
        public void setButtonBgColor(int color) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(color);
            int radius = DimenUtils.dpToPx(8);
            background.setCornerRadius(radius);
            this.setBackground(background);
        }

        public void setButtonIcon(Drawable drawable) {
            icon.setImageDrawable(drawable);
            // A null drawable hides the icon, leaving the label alone in the button.
            icon.setVisibility(drawable != null ? VISIBLE : GONE);
        }

        public void setButtonText(String text) {
            this.text.setText(text);
        }
    }

}
