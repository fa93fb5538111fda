package com.alrivik.feature.study.commonui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alrivik.ui.prodialog.ThemeAware;

/**
 * White bar of three equal items side by side. Item 0 is the export item, which can be hidden;
 * items 1 and 2 are the two actions, which can be disabled. A tap on an enabled item reports its
 * position to the callback.
 */
public class BottomToolBar extends LinearLayout implements ThemeAware, View.OnClickListener {
    private static final int ITEM_COUNT = 3;
    private final View[] items = new View[ITEM_COUNT];
    private Callback callback;

    public BottomToolBar(@NonNull Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < ITEM_COUNT; i++) {
            View item = new FrameLayout(context);
            item.setOnClickListener(this);
            LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            addView(item, layoutParams);
            items[i] = item;
        }
        onThemeChanged();
    }

    @Override
    public void onClick(View v) {
        // With no callback, clicks are ignored.
        Callback callback = this.callback;
        if (callback == null) {
            return;
        }
        for (int i = 0; i < ITEM_COUNT; i++) {
            if (v == items[i]) {
                callback.onItemClick(i);
                return;
            }
        }
    }

    @Override
    public void onThemeChanged() {
        setBackgroundColor(Color.WHITE);
    }

    public interface Callback {
        void onItemClick(int position);
    }

    /**
     * Passing null turns every item into a no-op.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * A disabled item is drawn faded and ignores taps. Positions outside 0..2 are ignored.
     */
    public void setItemEnabled(int position, boolean enabled) {
        if (position < 0 || position >= ITEM_COUNT) {
            return;
        }
        items[position].setEnabled(enabled);
        items[position].setAlpha(enabled ? 1.0F : 0.3F);
    }

    /**
     * Shows or hides the export item at position 0; the other items keep their share of the
     * width.
     */
    public void setExportVisility(boolean visible) {
        items[0].setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
