/*
 * A frame holding one single-line, centred text bubble, anchored to the bottom-right corner 56 dp
 * above the bottom. The bubble's id comes from ViewId so other code can find it. setTipText
 * changes the bubble's text, and updateBubblePosition slides it sideways by rewriting the right
 * margin of the shared layout params.
 */
package com.alrivik.feature.video.player.view.subtitle;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.ui.resource.ResourceUtil;
import dimen.DimenUtils;

public class VideoSubtitleBubbleView extends FrameLayout {
    /**
     * Field initializers run after super(context), so getContext() already returns the context
     * here.
     */
    private TextView bubbleTextView = new TextView(getContext());
    private FrameLayout.LayoutParams textLayoutParams;

    public VideoSubtitleBubbleView(@NonNull Context context) {
        super(context);
        bubbleTextView.setId(ViewId.FULL_SUBTITLE_BUBBLE_VIEW.getId());
        bubbleTextView.setSingleLine();
        bubbleTextView.setGravity(Gravity.CENTER);
        bubbleTextView.setTextColor(ResourceUtil.getColor(R.color.white));
        bubbleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(11f));
        bubbleTextView.setBackground(ResourceUtil.getDrawable("video_player_bottom_bubble_bg.9.png"));
        bubbleTextView.setPadding(DimenUtils.dpToPx(10f), DimenUtils.dpToPx(8f), DimenUtils.dpToPx(10f), DimenUtils.dpToPx(12f));
        textLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayoutParams.gravity = Gravity.END | Gravity.BOTTOM;
        textLayoutParams.bottomMargin = DimenUtils.dpToPx(56f);
        textLayoutParams.rightMargin = DimenUtils.dpToPx(240f);
        addView(bubbleTextView, textLayoutParams);
    }

    public void updateBubblePosition(int barThumbCenterPos) {
        int bubbleWidth = bubbleTextView.getWidth();
        // Margins count from the right edge because gravity is END. With the thumb centre 300 px
        // from the right and a bubble 80 px wide, the margin becomes 260, centring the bubble on
        // the thumb. Before the first layout getWidth() is 0, so the margin equals the position.
        textLayoutParams.rightMargin = barThumbCenterPos - bubbleWidth / 2;
        bubbleTextView.setLayoutParams(textLayoutParams);
    }

    public TextView getBubbleTextView() {
        return bubbleTextView;
    }

    public void setTipText(String tipText) {
        if (bubbleTextView != null) {
            bubbleTextView.setText(tipText);
        }
    }
}
