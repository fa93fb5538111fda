/*
 * Placeholder drawn behind ads: a rounded layout with 12dp corners, a faint tint of the current
 * skin's icon color, and a centered bold title whose color follows the skin's background color.
 * refreshTheme re-reads the theme index and can be called again after a skin change.
 */
package com.uc.application.novel.ad.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.chatinput.emotion.view.RoundedLinearLayout;

import novel.skin.NovelSkinResources;
import quark.novel.util.ThemeDrawables;

public class NovelAdDefaultBgView extends RoundedLinearLayout {

    TextView textView;

    public NovelAdDefaultBgView(Context context) {
        super(context);
        setRadiusEnable(true);
        setRadius(getRadius());
        // refreshTheme runs before textView is assigned, so this first call sets only the
        // background. The null check in refreshTheme covers this case, and the title gets its
        // color only on a later refresh.
        refreshTheme();
        this.textView = new TextView(context);
        textView.setText("晨光阅读");
        textView.setTextSize(24);
        textView.getPaint().setFakeBoldText(true);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private int getRadius() {
        return ThemeDrawables.dpToPx(12);
    }

    public void refreshTheme() {
        int radius = getRadius();
        int skinId = NovelSDKEngine.getInstance().getEventService().getThemeIndex();
        // An out-of-range theme index falls back to skin 0. For example, index 5 with four tints
        // uses entry 0.
        if (skinId < 0 || skinId >= NovelSkinResources.iconTints.length) {
            skinId = 0;
        }
        int color = ThemeDrawables.getThemeColor(NovelSkinResources.iconTints[skinId]);
        // Alpha 13 of 255 keeps about 5% of the tint, which turns an opaque icon color into a
        // near-transparent wash.
        int bgColor = Color.argb(13, Color.red(color), Color.green(color), Color.blue(color));

        setBackgroundDrawable(
                ThemeDrawables.createRoundRect(radius, radius, radius, radius, bgColor));
        if (textView != null) {
            textView.setTextColor(
                    NovelSkinResources.getBackgroundColor(NovelSDKEngine.getInstance().getEventService().getThemeIndex()));
        }

    }
}
