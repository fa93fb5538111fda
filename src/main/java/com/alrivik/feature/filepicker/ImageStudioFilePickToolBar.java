/*
 * Restyles the section toolbar for a dark page. The constructor recolours both buttons and gives
 * the next button a fixed 90x40dp translucent rounded background. Each count update then replaces
 * that background with a five-colour gradient and dims the button while nothing is selected.
 */
package com.alrivik.feature.filepicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

public class ImageStudioFilePickToolBar extends NewSectionFilePickToolBar {
    public ImageStudioFilePickToolBar(Context context) {
        super(context);
        this.preButton.setTextColor(0xFFFFFFFF);
        this.nextButton.setTextColor(0x40222222);
        int radius = DimenUtil.dp(12);
        this.nextButton.setBackground(ResourceUtil.createCornerBackground(radius, radius, radius, radius, 0x40FFFFFF));
        this.nextButton.setWidth(DimenUtil.dp(90));
        this.nextButton.setHeight(DimenUtil.dp(40));
        this.nextButton.setTextSize(14);
        this.setBackgroundColor(0xFF1F1F27);
    }

    @Override
    public void updateSelectCount(int selectCount, int fileCount) {
        if (nextButton != null) {
            nextButton.setText(String.format(ResourceUtil.getString(R.string.ImageStudioFilePickToolBar_56fe0ce3), selectCount));
            int gradientColor0 = 0xFFCDBEFF;
            int gradientColor1 = 0xFF7D7DFF;
            int gradientColor2 = 0xFF0F53FF;
            int gradientColor3 = 0xFF0690FB;
            int gradientColor4 = 0xFF55D6FF;
            // A new drawable is built on every update, running from top-left to bottom-right with
            // 10dp corners, and replaces the 12dp background set in the constructor.
            GradientDrawable buttonDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                    new int[]{gradientColor0, gradientColor1, gradientColor2, gradientColor3, gradientColor4});
            buttonDrawable.setCornerRadius(DimenUtil.dp(10));
            nextButton.setBackground(buttonDrawable);

            nextButton.setTextColor(Color.WHITE);
            // With nothing selected, the button stays visible but ignores taps and is drawn at 60%
            // opacity.
            if (selectCount > 0) {
                nextButton.setClickable(true);
                nextButton.setAlpha(1f);
            } else {
                nextButton.setClickable(false);
                nextButton.setAlpha(0.6f);
            }
        }
        // The sort button accepts taps only while something is selected.
        preButton.setClickable(selectCount > 0);
    }
}
