/*
 * Wraps one ad tip text view in a vertical layout and forwards an optional click listener to it.
 * The tip is themed after it is attached, then made visible.
 */
package com.uc.application.novel.ad.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

public class NovelAdPageTopTipItemView extends LinearLayout {
    public NovelAdPageTopTipItemView(@NonNull Context context, View.OnClickListener listener) {
        super(context);
        setOrientation(VERTICAL);
        NovelAdTipItemView adTipView = new NovelAdTipItemView(getContext());
        if (listener != null) {
            adTipView.setOnClickListener(listener);
        }
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        adTipView.setVisibility(GONE);
        addView(adTipView, layoutParams);
        adTipView.refreshTheme();
        adTipView.setVisibility(VISIBLE);
    }

    /**
     * Builds the layout with no click handler; the null listener is skipped, so the tip gets no
     * listener.
     */
    public NovelAdPageTopTipItemView(Context context) {
        this(context, null);
    }
}
