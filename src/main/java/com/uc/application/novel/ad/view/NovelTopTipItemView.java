/*
 * Hosts one ad tip view filling a frame; the tip is themed once attached and then shown. Unlike
 * the top tip item, it takes no click listener.
 */
package com.uc.application.novel.ad.view;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class NovelTopTipItemView extends FrameLayout {
    public NovelTopTipItemView(@NonNull Context context) {
        super(context);
        NovelAdTipItemView adTipView = new NovelAdTipItemView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        adTipView.setVisibility(GONE);
        addView(adTipView, layoutParams);
        adTipView.refreshTheme();
        adTipView.setVisibility(VISIBLE);
    }

}
