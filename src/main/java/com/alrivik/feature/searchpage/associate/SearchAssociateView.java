package com.alrivik.feature.searchpage.associate;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;

import androidx.annotation.NonNull;

/**
 * The suggestion list itself: a plain list with no dividers, selector or overscroll glow, so the
 * rows the adapter builds are drawn as they are.
 */
public class SearchAssociateView extends ListView {

    public SearchAssociateView(@NonNull Context context) {
        super(context);
        setDivider(null);
        setDividerHeight(0);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        setCacheColorHint(Color.TRANSPARENT);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setVerticalScrollBarEnabled(false);
        setStackFromBottom(true);
    }

    /** The rows draw their own colors; the list itself stays transparent. */
    public void onThemeChanged() {
        setBackgroundColor(Color.TRANSPARENT);
        invalidateViews();
    }
}
