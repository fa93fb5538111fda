package com.alrivik.feature.study.edit.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A row of items that share the row's width equally, each at least the item width; when they
 * do not fit, every item gets the item width and the row grows (e.g. inside a scroll view).
 */
public class HorizontalAverageLayout extends LinearLayout {
    private final List<ItemHolder> items = new ArrayList<>();
    private int itemWidth;

    public HorizontalAverageLayout(@NonNull Context context, int itemWidth) {
        super(context);
        this.itemWidth = itemWidth;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /** Smallest width of an item, in pixels. */
    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
        requestLayout();
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public void addItem(@NonNull View view) {
        items.add(new ItemHolder(view));
        addView(view, new LayoutParams(itemWidth, LayoutParams.MATCH_PARENT));
    }

    public void clearItems() {
        items.clear();
        removeAllViews();
    }

    @NonNull
    public List<ItemHolder> getItems() {
        return Collections.unmodifiableList(items);
    }

    /** How many items the width is shared by; at least the number of items added. */
    protected int getShareCount() {
        return items.size();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getShareCount();
        if (count > 0) {
            int available = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
            int width = bounded ? Math.max(itemWidth, available / count) : itemWidth;
            for (ItemHolder holder : items) {
                LayoutParams params = (LayoutParams) holder.view.getLayoutParams();
                if (params != null && params.width != width) {
                    params.width = width;
                    holder.view.setLayoutParams(params);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** One item of the row. */
    public static class ItemHolder {
        @NonNull
        public final View view;

        public ItemHolder(@NonNull View view) {
            this.view = view;
        }
    }
}
