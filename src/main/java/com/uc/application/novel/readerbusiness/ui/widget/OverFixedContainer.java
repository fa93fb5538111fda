/*
 * Keeps a priority-sorted list of items and rebuilds every child view from it on each addItem,
 * then records the content width. The horizontal layout is right-aligned with 24dp right padding,
 * so children pack toward the right edge. getSumWidth returns the width measured in the last
 * addItem, without that padding, and starts at 0.
 */
package com.uc.application.novel.readerbusiness.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import quark.novel.util.ThemeDrawables;

/**
 * 右对齐的横向容器，子视图按优先级排列
 */
public class OverFixedContainer extends LinearLayout {

    private final List<ContainerItem> items = new ArrayList<>();
    private int sumWidth = 0;

    public OverFixedContainer(Context context) {
        this(context, null);
    }

    public OverFixedContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        setPadding(0, 0, ResourceUtil.dimenUtil.dpToPx(24.0f), 0);
    }

    public void addItem(ContainerItem item) {
        if (item == null) {
            return;
        }
        // Duplicates are found with List.contains, and ContainerItem does not override equals, so
        // only the same instance counts as a duplicate.
        if (!items.isEmpty() && items.contains(item)) {
            return;
        }
        items.add(item);
        // The comparator gives ascending priority, so the list runs from lowest to highest.
        Collections.sort(items, new WidthComparator());

        sumWidth = 0;
        removeAllViews();
        // Walking backwards adds the highest priority first, leftmost, and the lowest last,
        // rightmost against the padding. Example: priorities 1, 5, 3 sort to [1, 3, 5] and show as
        // 5, 3, 1 from left to right.
        for (int i = items.size() - 1; i >= 0; i--) {
            ContainerItem itemInIndex = items.get(i);
            if (itemInIndex != null) {
                View childView = itemInIndex.getView();
                if (childView != null) {
                    // A view can have only one parent, so it is detached from any other parent
                    // before addView.
                    ViewParent parent = childView.getParent();
                    if (parent != null) {
                        ((ViewGroup) parent).removeView(childView);
                    }
                    LinearLayout.LayoutParams lp = itemInIndex.getLayoutParams();
                    if (lp == null) {
                        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    }
                    // Every child except index 0, the rightmost, gets a 9dp gap on its right; an
                    // item-supplied LayoutParams object is changed in place, so its margin and
                    // gravity stay overwritten.
                    if (i > 0){
                        lp.rightMargin = ResourceUtil.dimenUtil.dpToPx(9.0f);
                    }
                    lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                    addView(childView, lp);
                }
            }
        }

        // Measures right away so the combined width can be read without waiting for a layout pass.
        measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        sumWidth = getMeasuredWidth();
        // 减去右侧内边距
        if (sumWidth > 0) {
            sumWidth = sumWidth - ThemeDrawables.dpToPx(24f);
        }
    }

    public int getSumWidth() {
        return sumWidth;
    }

    public void setListener(ContainerListener listener) {

    }

    private static class WidthComparator implements Comparator<ContainerItem>{
        @Override
        public int compare(@NonNull ContainerItem item, @NonNull ContainerItem t1) {
            int weight1 = item.priority;
            int weight2 = t1.priority;
            // Only the sign of the difference matters: -1, 0 or 1 is returned, giving ascending
            // priority.
            long sub = weight2 - weight1;
            if (sub > 0) {
                sub = -1;
            } else if (sub < 0) {
                sub = 1;
            }
            return (int) sub;
        }
    }

    public interface ContainerListener {}

    public static class ContainerItem {
        private View view;
        private LinearLayout.LayoutParams layoutParams;
        private int priority;

        public View getView() {
            return view;
        }

        public LinearLayout.LayoutParams getLayoutParams() {
            return layoutParams;
        }

        public void setView(View view) {
            this.view = view;
        }

        public void setLayoutParams(LinearLayout.LayoutParams layoutParams) {
            this.layoutParams = layoutParams;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }
    }
}
