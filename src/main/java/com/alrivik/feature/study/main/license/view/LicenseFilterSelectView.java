/*
 * Builds a vertical bar: an "apply to all" mark above a horizontally scrolling row of filter
 * items. Each item has an icon and a title. setFilters fills filters and titleViews in the same
 * order, so index i in one list matches index i in the other and the tap handler of item i. The
 * state that matters is selectedIndex together with filterOpen. Choosing a new index, by tap or
 * from code, turns the filter back on and calls onFilterSelected. Tapping the item already
 * selected only flips filterOpen and calls onFilterOpenChanged. A title is highlighted only while
 * its item is both selected and open.
 */
package com.alrivik.feature.study.main.license.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.view.filter.FilterItem;
import com.alrivik.ui.resource.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

import util.DimenUtil;

/**
 * The filter bar of the license edit window: one item (icon and title) for each filter, the
 * selected one highlighted. Tapping another item selects it; tapping the selected one turns its
 * filter off and on again. The "apply to all" mark shows whether the choice goes to all pages.
 */
public class LicenseFilterSelectView extends LinearLayout {

    /** Hears the user's filter choices. */
    public interface OnFilterSelectListener {
        /** The selected filter was turned on (open) or off. */
        void onFilterOpenChanged(boolean open, FilterItem item);

        /**
         * Called only when the selection moves to a new index. fromUser is true for taps and false
         * for setFilters and setSelectedFilter.
         */
        void onFilterSelected(FilterItem item, boolean fromUser);
    }

    private static final int COLOR_NORMAL = Color.parseColor("#FF333333");
    private static final int COLOR_SELECTED = Color.parseColor("#FF535EFF");

    private final LinearLayout itemContainer;
    private final TextView applyAllView;
    private final List<FilterItem> filters = new ArrayList<>();
    /**
     * Holds the title of each item in filter order. updateHighlight recolours these titles, not
     * the whole item views.
     */
    private final List<TextView> titleViews = new ArrayList<>();
    @Nullable
    private OnFilterSelectListener listener;
    /**
     * -1 means nothing is selected. It stays -1 until select gets an index within range.
     */
    private int selectedIndex = -1;
    /**
     * Whether the selected filter is on. When false, the selected item loses its highlight but
     * stays selected.
     */
    private boolean filterOpen = true;

    public LicenseFilterSelectView(@NonNull Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = DimenUtil.dpToPx(12);
        setPadding(padding, padding, padding, padding);

        applyAllView = new TextView(context);
        applyAllView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        applyAllView.setTextColor(COLOR_SELECTED);
        // Stays hidden until setApplyAllFilterSelected is given TRUE.
        applyAllView.setVisibility(GONE);
        addView(applyAllView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        itemContainer = new LinearLayout(context);
        itemContainer.setOrientation(HORIZONTAL);
        scrollView.addView(itemContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setFilterChangeListener(@Nullable OnFilterSelectListener listener) {
        this.listener = listener;
    }

    /** Shows whether the chosen filter is applied to all pages. */
    public void setApplyAllFilterSelected(@Nullable Boolean selected) {
        // Both null and FALSE hide the mark.
        applyAllView.setVisibility(Boolean.TRUE.equals(selected) ? VISIBLE : GONE);
        if (Boolean.TRUE.equals(selected)) {
            // The text is set only when showing. Hiding leaves the old text in place.
            applyAllView.setText("\u2713");
        }
    }

    /** Shows the filters, the one at selectedIndex selected (none for an index out of range). */
    public void setFilters(@Nullable List<FilterItem> items, int selectedIndex) {
        filters.clear();
        titleViews.clear();
        itemContainer.removeAllViews();
        // Null entries are dropped, so indices count only the non-null items. With items [A, null,
        // B] and selectedIndex 2, filters becomes [A, B], index 2 is out of range, and nothing is
        // selected.
        if (items != null) {
            for (FilterItem item : items) {
                if (item != null) {
                    filters.add(item);
                }
            }
        }
        for (int i = 0; i < filters.size(); i++) {
            itemContainer.addView(createItemView(filters.get(i), i));
        }
        // Clearing the index first makes select count any valid index as a change. The listener
        // hears the selection even when the index matches the one before the rebuild.
        this.selectedIndex = -1;
        select(selectedIndex, false);
    }

    /** Selects a filter from code (the listener hears it as not chosen by the user). */
    public void setSelectedFilter(int index) {
        select(index, false);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Nullable
    public FilterItem getSelectedFilter() {
        // Checks the range as well as -1, so an empty list or a cleared selection gives null.
        return selectedIndex >= 0 && selectedIndex < filters.size() ? filters.get(selectedIndex) : null;
    }

    private void onItemClick(int index) {
        // A tap on the selected item keeps the selection and flips only its on/off state.
        if (index == selectedIndex) {
            filterOpen = !filterOpen;
            updateHighlight();
            FilterItem item = getSelectedFilter();
            if (listener != null && item != null) {
                listener.onFilterOpenChanged(filterOpen, item);
            }
            return;
        }
        select(index, true);
    }

    private void select(int index, boolean fromUser) {
        // An index out of range is ignored, leaving both the selection and filterOpen as they
        // were.
        if (index < 0 || index >= filters.size()) {
            return;
        }
        boolean changed = index != selectedIndex;
        selectedIndex = index;
        // Any select, even of the same index from code, turns the filter back on. A same-index
        // call repaints the highlight but does not notify the listener.
        filterOpen = true;
        updateHighlight();
        if (changed && listener != null) {
            listener.onFilterSelected(filters.get(index), fromUser);
        }
    }

    private void updateHighlight() {
        for (int i = 0; i < titleViews.size(); i++) {
            // Both conditions are needed, so a selected filter that is switched off is drawn like
            // the others.
            boolean selected = i == selectedIndex && filterOpen;
            TextView title = titleViews.get(i);
            title.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            title.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }

    private LinearLayout createItemView(FilterItem item, final int index) {
        Context context = getContext();
        LinearLayout itemView = new LinearLayout(context);
        itemView.setOrientation(VERTICAL);
        itemView.setGravity(Gravity.CENTER_HORIZONTAL);
        int side = DimenUtil.dpToPx(8);
        itemView.setPadding(side, 0, side, 0);

        ImageView icon = new ImageView(context);
        // ResourceHelper is called only when the item has an icon. Without one, the ImageView
        // stays empty but keeps its 48dp box so the titles still line up.
        Drawable drawable = item.getIcon() == null ? null : ResourceHelper.getDrawable(item.getIcon());
        if (drawable != null) {
            icon.setImageDrawable(drawable);
        }
        itemView.addView(icon, new LayoutParams(DimenUtil.dpToPx(48), DimenUtil.dpToPx(48)));

        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        title.setTextColor(COLOR_NORMAL);
        title.setGravity(Gravity.CENTER);
        title.setText(item.getTitle());
        LayoutParams titleLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLp.topMargin = DimenUtil.dpToPx(4);
        itemView.addView(title, titleLp);
        titleViews.add(title);

        // The index is fixed when the view is made. setFilters rebuilds every item view, so the
        // index always matches the current filters list.
        itemView.setOnClickListener(v -> onItemClick(index));
        return itemView;
    }
}
