/*
 * Skin listener that sets one empty-state label to the colour resource R.color.CO3.
 */
package com.uc.application.novel.framework;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import b60.SkinAware;

import com.bririlin.browser.R;

/**
 * 文字颜色主题监听器
 */
public final class TextColorThemeListener implements SkinAware {
    public final NovelEmptyViewProvider owner;
    public final TextView textView;
    public final Context context;

    public TextColorThemeListener(NovelEmptyViewProvider owner, TextView textView, Context context, LinearLayout root) {
        this.owner = owner;
        this.textView = textView;
        this.context = context;
    }

    @Override
    public final void onSkinChanged() {
        int color;
        // The colour is looked up from resources on every call, so each skin switch applies
        // whatever value the resources return at that moment.
        color = context.getResources().getColor(R.color.CO3);
        textView.setTextColor(color);
    }
}
