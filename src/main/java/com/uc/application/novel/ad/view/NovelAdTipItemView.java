/*
 * Single centered tip line for ad pages in 12dp text. It starts with the themed ad top tip string
 * and is colored with the current skin's background color. refreshTheme reapplies that color from
 * the current theme index, and setTip replaces the text.
 */
package com.uc.application.novel.ad.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.uc.application.novel.adapter.NovelSDKEngine;

import novel.skin.NovelSkinResources;
import quark.novel.util.ThemeDrawables;

public class NovelAdTipItemView extends TextView {

    public NovelAdTipItemView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // COMPLEX_UNIT_PX is used because dpToPx has already converted the size to pixels; the
        // default sp unit would scale it a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeDrawables.dpToPx(12));
        setTip(ThemeDrawables.getThemeString(R.string.novel_ad_top_tip));
        setTextColor(
                NovelSkinResources.getBackgroundColor(
                    NovelSDKEngine.getInstance().getEventService().getThemeIndex()));
    }

    public void refreshTheme() {
        setTextColor(
                NovelSkinResources.getBackgroundColor(
                        NovelSDKEngine.getInstance().getEventService().getThemeIndex()));
    }

    public void setTip(String tip) {
        setText(tip);
    }
}
