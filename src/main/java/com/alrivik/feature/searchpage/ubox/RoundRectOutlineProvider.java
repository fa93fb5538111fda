/*
 * Outline a radius taller than the view, so the bottom rounded corners fall below the view and
 * only the top corners show rounded.
 */
package com.alrivik.feature.searchpage.ubox;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import app.search.feature.SearchAiEntryHelper;

public class RoundRectOutlineProvider extends ViewOutlineProvider {

    @Override
    public void getOutline(View view, Outline outline) {
        final float radius = SearchAiEntryHelper.instance.getCornerRadius();
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight() + (int) radius, radius);
    }
}
