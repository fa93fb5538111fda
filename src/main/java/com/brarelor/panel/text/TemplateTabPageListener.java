/*
 * Restyles the template tab titles whenever the ViewPager2 page changes. The title at the selected
 * position gets bold type and ai_editor_black. Every other title gets the default typeface and
 * ai_editor_black50. Titles are read in order from the tab view's tabTitleViews, so their list
 * order must match the page order.
 */
package com.brarelor.panel.text;

import android.graphics.Typeface;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.quamera.tools.func.ColorResolver;

import kotlin.collections.CollectionsKt;

public final class TemplateTabPageListener extends ViewPager2.OnPageChangeCallback {
    private static transient ISurgeon $surgeonFlag;
    final TemplateTabView tabView;

    TemplateTabPageListener(TemplateTabView templateTabView) {
        this.tabView = templateTabView;
    }

    @Override
    public void onPageSelected(int position) {
        ISurgeon sg = $surgeonFlag;
        // Key "1" forwards the boxed position to the static ISurgeon instead of restyling locally.
        if (InstrumentAPI.support(sg, "1")) {
            sg.surgeon$dispatch("1", new Object[]{this, Integer.valueOf(position)});
            return;
        }
        int index = 0;
        for (Object item : this.tabView.tabTitleViews) {
            int nextIndex = index + 1;
            // Guards against the counter wrapping negative after Int.MAX_VALUE items, throwing
            // instead of styling with a bad index.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            TextView textView = (TextView) item;
            String colorKey = "ai_editor_black";
            // For example, with position 1 and three titles, indices 0 and 2 get ai_editor_black50
            // and regular type, and index 1 gets ai_editor_black and bold. A position outside the
            // list leaves every title unselected.
            textView.setTextColor(ColorResolver.resolve(index == position ? colorKey : "ai_editor_black50"));
            textView.setTypeface(index == position ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            index = nextIndex;
        }
    }
}
