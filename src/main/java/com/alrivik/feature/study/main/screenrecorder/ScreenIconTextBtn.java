/*
 * Builds a small chip: a rounded 54x24dp frame holding a 16dp icon at the left and a 12sp white
 * title at the right. The chip sits centered inside an outer frame that is taller by the click
 * padding above and below, which enlarges the tap area while the visible chip stays 24dp tall. The
 * outer frame sets its own FrameLayout.LayoutParams with TOP|RIGHT gravity, and
 * BaseScreenPreviewItemView casts and adjusts those params.
 */
package com.alrivik.feature.study.main.screenrecorder;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

public class ScreenIconTextBtn extends FrameLayout {

    public ScreenIconTextBtn(Context context, String title, String iconName) {
        super(context);
        {
            // The height is 24dp plus twice the 10dp click padding, which gives 44dp, while the
            // width matches the chip's 54dp.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(54f), DimenUtil.dpToPx(24f) + getBtnClickPadding() * 2);
            layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            setLayoutParams(layoutParams);
            {
                FrameLayout frameLayout = new FrameLayout(getContext());
                FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(54f), DimenUtil.dpToPx(24f));
                int radius = DimenUtil.dpToPx(6f);
                frameLayout.setBackground(ResourceUtil.createRoundedBackground(radius, radius, radius, radius, 0x64333333));
                frameLayoutParams.gravity = Gravity.CENTER;
                addView(frameLayout, frameLayoutParams);

                {
                    ImageView imageView = new ImageView(getContext());
                    FrameLayout.LayoutParams imageViewLayoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(16f), DimenUtil.dpToPx(16f));
                    imageViewLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                    imageViewLayoutParams.leftMargin = DimenUtil.dpToPx(6f);
                    // The icon does not take taps, so touches reach the outer frame, which owns
                    // the full padded area.
                    imageView.setClickable(false);
                    imageView.setImageDrawable(ResourceUtil.getDrawable(iconName));
                    frameLayout.addView(imageView, imageViewLayoutParams);
                }
                {
                    TextView textView = new TextView(getContext());
                    textView.setText(title);
                    textView.setTextColor(0xffffffff);
                    textView.setTextSize(12);
                    FrameLayout.LayoutParams textViewLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // The icon and title each keep 6dp from their side of the chip, so the title's
                    // width decides how close the two come.
                    textViewLayoutParams.rightMargin = DimenUtil.dpToPx(6f);
                    textViewLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                    frameLayout.addView(textView, textViewLayoutParams);
                }
            }
        }
    }

    /**
     * Extra touch height in pixels, applied once above and once below the chip.
     */
    private int getBtnClickPadding() {
        return DimenUtil.dpToPx(10f);
    }
}
