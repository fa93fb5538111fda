/*
 * Builds a FrameLayout holding one styled TextView bubble, set up entirely in the constructor.
 * Callers can fetch that TextView or replace its text afterwards.
 */
package com.alrivik.feature.player.subtitle.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtils;

/**
 * 字幕气泡视图，显示一行提示文字
 */
public class VideoSubtitleBubbleView extends FrameLayout {

    private FrameLayout.LayoutParams layoutParams;
    /**
     * Field initializers run after super(context), so getContext() already returns the
     * constructor's context here.
     */
    private TextView bubbleTextView = new TextView(getContext());

    public VideoSubtitleBubbleView(@NonNull Context context) {
        super(context);
        // The id comes from ViewId, so other code can find this TextView by id.
        bubbleTextView.setId(ViewId.FULL_SUBTITLE_BUBBLE_VIEW.getId());
        bubbleTextView.setSingleLine();
        bubbleTextView.setGravity(Gravity.CENTER);
        bubbleTextView.setTextColor(ResourceUtil.getColor(R.color.white));
        // The 11 dip size is converted to pixels first, and that is why the unit passed is
        // COMPLEX_UNIT_PX.
        bubbleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(11));
        bubbleTextView.setBackground(ResourceUtil.getDrawable("video_player_bottom_bubble_bg.9.png"));
        int padding = DimenUtils.dpToPx(8);
        // The padding is 10 dp left and right, 8 dp on top and 12 dp at the bottom.
        bubbleTextView.setPadding(DimenUtils.dpToPx(10), padding, DimenUtils.dpToPx(10), DimenUtils.dpToPx(12));
        // The bubble sits bottom-right, offset by the margins below.
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
        layoutParams.bottomMargin = DimenUtils.dpToPx(56);
        layoutParams.rightMargin = DimenUtils.dpToPx(240);
        addView(bubbleTextView, layoutParams);
    }

    public TextView getBubbleTextView() {
        return bubbleTextView;
    }

    public void setTipText(String text) {
        if (bubbleTextView != null) {
            bubbleTextView.setText(text);
        }
    }
}
