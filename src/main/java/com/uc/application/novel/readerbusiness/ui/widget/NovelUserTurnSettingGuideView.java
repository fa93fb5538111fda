/*
 * Fills the view with a dark mask and pins a turn-mode setting guide image near its bottom right
 * corner.
 */
package com.uc.application.novel.readerbusiness.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import quark.novel.util.ThemeDrawables;

public class NovelUserTurnSettingGuideView extends LinearLayout {
    private RelativeLayout maskLayout;

    public NovelUserTurnSettingGuideView(Context context) {
        super(context);
        maskLayout = new RelativeLayout(getContext());
        // Used as the mask background; alpha D9 is 217 of 255, about 85% opaque.
        String textColor = "#D90D0D0D";
        maskLayout.setBackgroundColor(Color.parseColor(textColor));
        LayoutParams maskLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(maskLayout, maskLP);

        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(ThemeDrawables.getThemeDrawable("novel_reader_user_guide_setting_turn_mode.png"));

        // The image is 320x310dp and sits 30dp from the right edge and 20dp from the bottom.
        RelativeLayout.LayoutParams setLp = new RelativeLayout.LayoutParams(ThemeDrawables.dpToPx(320), ThemeDrawables.dpToPx(310));
        setLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        setLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        setLp.setMargins(0, 0, ThemeDrawables.dpToPx(30), ThemeDrawables.dpToPx(20));
        maskLayout.addView(imageView, setLp);
    }
}
