/*
 * Restyles the text panel's tabs when the ViewPager2 page changes. Each title in tabTextViews is
 * updated together with the indicator at the same index in tabIndicators. The selected tab gets
 * bold type, ai_editor_black text and an ai_editor_black indicator. All others get regular type,
 * ai_editor_black50 text and a transparent indicator.
 */
package com.brarelor.panel.text;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.quamera.tools.func.ColorResolver;

import kotlin.collections.CollectionsKt;

public final class TextPanelPageListener extends ViewPager2.OnPageChangeCallback {
    private static transient ISurgeon $surgeonFlag;
    final TextPanel panel;

    TextPanelPageListener(TextPanel textPanel) {
        this.panel = textPanel;
    }

    @Override
    public void onPageSelected(int position) {
        ISurgeon sg = $surgeonFlag;
        if (InstrumentAPI.support(sg, "1")) {
            sg.surgeon$dispatch("1", new Object[]{this, Integer.valueOf(position)});
            return;
        }
        // tabIndicators must hold at least as many entries as tabTextViews, because each title's
        // index fetches its indicator, and a shorter list throws. A background color of 0 is fully
        // transparent, which hides the indicators of unselected tabs.
        int index = 0;
        for (Object item : this.panel.tabTextViews) {
            int nextIndex = index + 1;
            // Throws rather than using a counter that wrapped negative past Int.MAX_VALUE.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            TextView textView = (TextView) item;
            int color = index == position ? ColorResolver.resolve("ai_editor_black") : ColorResolver.resolve("ai_editor_black50");
            textView.setTextColor(color);
            textView.setTypeface(index == position ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            ((View) this.panel.tabIndicators.get(index)).setBackgroundColor(index == position ? ColorResolver.resolve("ai_editor_black") : 0);
            index = nextIndex;
        }
    }
}
