/*
 * Serves the grouped web history rows to an expandable list: group and child counts come from
 * historyData, and both the day headers and the pinned header are built by the base's
 * getHistoryGroupView. Each row is bound with the listener, its flat position, a HistorySelectItem
 * and its title, with the search keyword in bold. The check state lives on the HistoryItem
 * objects, so the selection queries and the bulk select walk every group. setSearchKeyword does
 * not refresh the list, so a new keyword shows only once the rows are bound again.
 */
package com.alrivik.feature.bookmarkhis.history.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.alrivik.feature.bookmarkhis.history.model.HistoryDataManager;
import com.alrivik.feature.bookmarkhis.history.model.HistoryItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The web history list: the rows grouped by day (the group headers and the pinned header come
 * from {@link HistoryAdapterBase}), each row a {@link HistoryListItemView} that hands its taps and
 * long presses to the page. In edit mode the rows show their check marks; the selection lives on
 * the history items. A search's keyword is shown in bold in the titles.
 */
public class HistoryListAdapter extends HistoryAdapterBase {

    /** The grouped rows shown; the page swaps in new data and calls notifyDataSetChanged. */
    public HistoryDataManager.HistoryListData historyData;

    private final Context context;
    private final HistoryViewListener listener;
    private String searchKeyword;

    public HistoryListAdapter(Context context, HistoryListView listView,
                              HistoryDataManager.HistoryListData data, HistoryViewListener listener) {
        this.context = context;
        // A null list is replaced by an empty one, so later calls start from zero groups rather
        // than a null.
        this.historyData = data != null ? data : new HistoryDataManager.HistoryListData(new ArrayList<>());
        this.listener = listener;
    }

    /** The title with the search keyword's first match (case-insensitive) in bold. */
    private static CharSequence highlight(String title, String keyword) {
        if (title == null) {
            return "";
        }
        if (TextUtils.isEmpty(keyword)) {
            return title;
        }
        // Both sides are lowercased with Locale.ROOT, so the match ignores case. For example,
        // title "Android News" and keyword "news" give start 8, and characters 8 to 12 turn bold.
        int start = title.toLowerCase(Locale.ROOT).indexOf(keyword.toLowerCase(Locale.ROOT));
        if (start < 0) {
            return title;
        }
        SpannableString text = new SpannableString(title);
        text.setSpan(new StyleSpan(Typeface.BOLD), start, start + keyword.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    public void setSearchKeyword(String keyword) {
        this.searchKeyword = keyword;
    }

    /** The checked rows, in list order. */
    public List<HistorySelectItem> getSelectItem() {
        List<HistorySelectItem> selected = new ArrayList<>();
        // Counts every child, including null items, so the positions match what flatPosition gives
        // the same rows in getChildView.
        int position = 0;
        for (int group = 0; group < getGroupCount(); group++) {
            List<HistoryItem> items = historyData.getHistoryByGroup(group);
            for (int child = 0; child < items.size(); child++) {
                HistoryItem item = items.get(child);
                if (item != null && item.isSelected()) {
                    selected.add(new HistorySelectItem(item, group, child, position));
                }
                position++;
            }
        }
        return selected;
    }

    /** Whether every row is checked (false for an empty list). */
    public boolean isSelectAll() {
        // Records whether any non-null item was seen, so an empty list, or one with only null
        // items, is not reported as all selected.
        boolean any = false;
        for (int group = 0; group < getGroupCount(); group++) {
            for (HistoryItem item : historyData.getHistoryByGroup(group)) {
                if (item != null) {
                    if (!item.isSelected()) {
                        return false;
                    }
                    any = true;
                }
            }
        }
        return any;
    }

    public void setSelectAll() {
        setAllSelected(true);
    }

    public void unSelectAll() {
        setAllSelected(false);
    }

    private void setAllSelected(boolean selected) {
        for (int group = 0; group < getGroupCount(); group++) {
            for (HistoryItem item : historyData.getHistoryByGroup(group)) {
                if (item != null) {
                    item.setSelected(selected);
                }
            }
        }
        // The bulk change touches only the items, so the visible rows are bound again to redraw
        // their check marks.
        notifyDataSetChanged();
    }

    /** The row's position in the flat list, counting the rows of the groups before it. */
    private int flatPosition(int groupPosition, int childPosition) {
        // For example, with groups of 3 and 5 rows, group 1 child 2 gives 2 + 3 = 5.
        int position = childPosition;
        for (int i = 0; i < groupPosition; i++) {
            position += historyData.getHistoryByGroup(i).size();
        }
        return position;
    }

    @Override
    public int getGroupCount() {
        return historyData.getGroupCount();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return historyData.getHistoryByGroup(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return historyData.getHistoryByGroup(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        List<HistoryItem> group = historyData.getHistoryByGroup(groupPosition);
        // A position outside the group gives null instead of throwing.
        return childPosition >= 0 && childPosition < group.size() ? group.get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The ids are plain positions and change whenever the data changes, which is why
        // hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return getHistoryGroupView(context, historyData, convertView, groupPosition);
    }

    /**
     * The pinned header uses the same builder as the group rows, so it looks the same as the
     * header it covers.
     */
    @Override
    public View getHeader(View convertView, int groupPosition) {
        return getHistoryGroupView(context, historyData, convertView, groupPosition);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Only a recycled HistoryListItemView is reused; any other convertView is replaced by a
        // new row.
        HistoryListItemView row = convertView instanceof HistoryListItemView
                ? (HistoryListItemView) convertView : new HistoryListItemView(context);
        // The row sits directly in a list, so it needs AbsListView layout params.
        row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        HistoryItem item = (HistoryItem) getChild(groupPosition, childPosition);
        int position = flatPosition(groupPosition, childPosition);
        // The listener's index is the flat position, the same value that getSelectItem reports for
        // this row.
        row.setActionHandler(listener, position);
        row.setData(new HistorySelectItem(item, groupPosition, childPosition, position));
        if (item != null) {
            row.setUrl(item.getUrl());
            row.setTitle(highlight(item.getDisplayTitle(), searchKeyword));
            row.setCheckBoxelected(item.isSelected());
        }
        // The mode is set on every bind, because a recycled row may still be in the mode it was
        // last shown in.
        if (mIsEditMode) {
            row.switchToEditMode();
        } else {
            row.switchToNormalMode();
        }
        return row;
    }
}
