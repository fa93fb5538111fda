/*
 * Builds a vertical list of rows inside a scroll view. setData copies and sorts the items, clears
 * the old rows and asks each item to create its own row from the two bridges. The bridges are read
 * only during setData, so bridges set later do not reach rows already built.
 */
package com.norveza.ui.component.setting.more;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.norveza.novel.platform.reader.setting.SettingBridgeProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.reader.layout.ReaderActionItem;
import lx.ReaderBridge;

/**
 * The reader's "more settings" panel: one row per setting item, in the items' order, each row
 * made by the item itself from the reader and settings bridges. Long lists scroll.
 */
public class NovelMoreSettingView extends ScrollView {
    /**
     * The single child the scroll view holds; every row is added here.
     */
    private final LinearLayout container;
    private ReaderBridge settingBridge;
    private SettingBridgeProvider interactionBridge;
    /**
     * The sorted copy from the last setData; the caller's list is never reordered.
     */
    private List<ReaderActionItem> items = new ArrayList<>();

    public NovelMoreSettingView(Context context) {
        this(context, null);
    }

    public NovelMoreSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setSettingBridge(ReaderBridge settingBridge) {
        this.settingBridge = settingBridge;
    }

    public void setInteractionBridge(SettingBridgeProvider interactionBridge) {
        this.interactionBridge = interactionBridge;
    }

    /** Shows the items, sorted by their order; the bridges must be set before. */
    public void setData(List<ReaderActionItem> settingItems) {
        // A null list gives an empty copy, which clears all rows.
        items = settingItems != null ? new ArrayList<>(settingItems) : new ArrayList<>();
        // Nulls go last, and equal orders keep their given order because the sort is stable. For
        // example, orders 3, 1, null, 1 become 1, 1, 3, null.
        Collections.sort(items, Comparator.nullsLast(Comparator.comparingInt(ReaderActionItem::getOrder)));
        container.removeAllViews();
        for (ReaderActionItem item : items) {
            if (item == null) {
                continue;
            }
            View row = item.createView(getContext(), settingBridge, interactionBridge);
            if (row == null) {
                continue;
            }
            // A view with a parent cannot be added again, so a row still attached elsewhere is
            // detached first.
            if (row.getParent() instanceof ViewGroup) {
                ((ViewGroup) row.getParent()).removeView(row);
            }
            // Each row is full width and takes its own height.
            container.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
