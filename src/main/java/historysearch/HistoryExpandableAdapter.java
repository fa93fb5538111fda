/*
 * Keeps the grouped search rows and draws them: the expandable-list callbacks read straight from
 * the public groups result, and the row view shows each item with the current keyword in bold.
 * Selection lives on the HistoryItem objects themselves through isSelected and setSelected, so it
 * survives row recycling. The selection helpers walk a flattened copy of all groups. Every tap and
 * long press is forwarded to the callback with the row's flat position, and the edit-mode flag
 * inherited from the base adapter decides which callback a tap reaches.
 */
package historysearch;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.feature.bookmarkhis.history.model.HistoryItem;
import com.alrivik.feature.bookmarkhis.history.search.model.SearchHistoryViewData;
import com.alrivik.feature.bookmarkhis.history.view.HistoryAdapterBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import dimen.DimenUtils;
import historyrepo.HistoryRepository;

/**
 * The history search's list: the rows grouped by day (the group headers and the pinned header
 * come from {@link HistoryAdapterBase}), each row the page's title (the search keyword in bold)
 * and its URL. In edit mode a row tap checks or unchecks it; otherwise it opens the page. A long
 * press is the row's action. The page hears all of it through its {@link HistorySearchCallback}.
 */
public class HistoryExpandableAdapter extends HistoryAdapterBase {

    /** The grouped rows shown; the page swaps in new groups and calls notifyDataSetChanged. */
    public HistoryRepository.HistoryGroupResult<HistoryItem> groups;

    private final Context context;
    private final HistorySearchCallback callback;
    private String searchKeyword;
    private boolean allToolSelected;

    public HistoryExpandableAdapter(Context context, HistoryRepository.HistoryGroupResult<HistoryItem> result,
                                    HistorySearchCallback callback) {
        this.context = context;
        // A null result is replaced by an empty one, so the count and lookup methods below can
        // call groups without a null check.
        this.groups = result != null ? result : new HistoryRepository.HistoryGroupResult<>();
        this.callback = callback;
    }

    public void setSearchKeyword(String keyword) {
        // The keyword is only read when a row binds, so the redraw is what makes the new bold
        // match appear on rows already on screen.
        this.searchKeyword = keyword;
        notifyDataSetChanged();
    }

    /** Whether the "all" tool is selected, so the list holds the whole history. */
    public void setAllToolSelected(boolean allToolSelected) {
        // Only stores the flag for isAllToolSelected; it neither filters nor redraws the list.
        this.allToolSelected = allToolSelected;
    }

    public boolean isAllToolSelected() {
        return allToolSelected;
    }

    /** The checked rows, in list order. */
    public List<SearchHistoryViewData> getSelectItem() {
        // Each checked item gets a fresh SearchHistoryViewData marked checked, collected group by
        // group in display order.
        List<SearchHistoryViewData> selected = new ArrayList<>();
        for (HistoryItem item : allItems()) {
            if (item.isSelected()) {
                SearchHistoryViewData data = new SearchHistoryViewData(item);
                data.setChecked(true);
                selected.add(data);
            }
        }
        return selected;
    }

    /** Whether every row is checked (false for an empty list). */
    public boolean isSelectAll() {
        List<HistoryItem> items = allItems();
        // An empty list answers false, so "all selected" is never reported when there is nothing
        // to select.
        if (items.isEmpty()) {
            return false;
        }
        for (HistoryItem item : items) {
            if (!item.isSelected()) {
                return false;
            }
        }
        return true;
    }

    public void setSelectAll() {
        setAllSelected(true);
    }

    public void unSelectAll() {
        setAllSelected(false);
    }

    private void setAllSelected(boolean selected) {
        // Selection is written onto every item, and the redraw then shows it, because bind reads
        // item.isSelected() for the check box.
        for (HistoryItem item : allItems()) {
            item.setSelected(selected);
        }
        notifyDataSetChanged();
    }

    private List<HistoryItem> allItems() {
        List<HistoryItem> items = new ArrayList<>();
        for (int i = 0; i < groups.getGroupCount(); i++) {
            for (HistoryItem item : groups.getHistoryByGroup(i)) {
                // Null entries are skipped here, so these counts can be lower than the sum of
                // getChildrenCount, which counts raw group sizes.
                if (item != null) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    /** The row's position in the flat list, counting the rows of the groups before it. */
    private int flatPosition(int groupPosition, int childPosition) {
        // Null entries still count here. Example: group 0 holds 3 rows and group 1 holds 2, so
        // child 1 of group 2 gives 1 + 3 + 2 = 6.
        int position = childPosition;
        for (int i = 0; i < groupPosition; i++) {
            position += groups.getHistoryByGroup(i).size();
        }
        return position;
    }

    @Override
    public int getGroupCount() {
        return groups.getGroupCount();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.getHistoryByGroup(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.getHistoryByGroup(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        List<HistoryItem> group = groups.getHistoryByGroup(groupPosition);
        // A child position out of range yields null, and getChildView then draws an empty row
        // whose taps do nothing.
        return childPosition >= 0 && childPosition < group.size() ? group.get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The group row and the pinned header are built by the same base-class method from the
        // same groups, so the two look the same.
        return getHistoryGroupView(context, groups, convertView, groupPosition);
    }

    @Override
    public View getHeader(View convertView, int groupPosition) {
        return getHistoryGroupView(context, groups, convertView, groupPosition);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a RowView; any other view gets a new row.
        RowView row = convertView instanceof RowView ? (RowView) convertView : new RowView(context);
        HistoryItem item = (HistoryItem) getChild(groupPosition, childPosition);
        // The flat position is computed at bind time and captured by both listeners below, so the
        // callback receives the position the row had when it was drawn.
        int position = flatPosition(groupPosition, childPosition);
        row.bind(item, searchKeyword, mIsEditMode);
        // The listeners are set again on every bind so they refer to this row's item and position,
        // replacing those from the view's previous use.
        row.setOnClickListener(v -> {
            if (item == null) {
                return;
            }
            SearchHistoryViewData data = new SearchHistoryViewData(item);
            if (mIsEditMode) {
                // The item is toggled first, then the data, the visible check box and the callback
                // all take the new state; only this row's check box is updated, not the whole
                // list.
                item.setSelected(!item.isSelected());
                data.setChecked(item.isSelected());
                row.checkBox.setChecked(item.isSelected());
                callback.onItemEditChanged(data, item.isSelected(), position);
            } else {
                callback.reportItemClick(data, position);
            }
        });
        row.setOnLongClickListener(v -> {
            // Returning false leaves the long press unconsumed when there is no item or edit mode
            // is on.
            if (item == null || mIsEditMode) {
                return false;
            }
            callback.onItemAction(v, new SearchHistoryViewData(item), position);
            return true;
        });
        return row;
    }

    /** One history row: a check box (edit mode only), the title and the URL. */
    private static final class RowView extends LinearLayout {
        final CheckBox checkBox;
        final TextView titleView;
        final TextView urlView;

        RowView(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            int padding = DimenUtils.dpToPx(16.0F);
            setPadding(padding, DimenUtils.dpToPx(10.0F), padding, DimenUtils.dpToPx(10.0F));
            setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            checkBox = new CheckBox(context);
            // The check box takes no clicks or focus, so every tap reaches the row's click
            // listener, which alone changes the item's selection.
            checkBox.setClickable(false);
            checkBox.setFocusable(false);
            addView(checkBox, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            titleView = new TextView(context);
            titleView.setTextSize(15);
            titleView.setSingleLine(true);
            titleView.setEllipsize(TruncateAt.END);
            urlView = new TextView(context);
            urlView.setTextSize(12);
            urlView.setSingleLine(true);
            urlView.setEllipsize(TruncateAt.END);
            texts.addView(titleView);
            texts.addView(urlView);
            // A width of 0 with weight 1 gives the text column all the width left beside the check
            // box.
            addView(texts, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }

        void bind(HistoryItem item, String keyword, boolean editMode) {
            // GONE also frees the check box's space, so outside edit mode the texts start at the
            // row's padding.
            checkBox.setVisibility(editMode ? VISIBLE : GONE);
            checkBox.setChecked(item != null && item.isSelected());
            String title = item != null ? item.getDisplayTitle() : "";
            // A null title from the item shows as empty text.
            titleView.setText(highlight(title == null ? "" : title, keyword));
            urlView.setText(item != null && item.getUrl() != null ? item.getUrl() : "");
        }

        /** The title with the keyword's first match (case-insensitive) in bold. */
        private static CharSequence highlight(String title, String keyword) {
            // A null or empty keyword returns the plain title without a span.
            if (TextUtils.isEmpty(keyword)) {
                return title;
            }
            // Both strings are lowercased with Locale.ROOT before matching. Example: title
            // "Android News" with keyword "news" finds start 8, so characters 8 to 12 are bolded
            // in the original title.
            int start = title.toLowerCase(Locale.ROOT).indexOf(keyword.toLowerCase(Locale.ROOT));
            if (start < 0) {
                return title;
            }
            SpannableString text = new SpannableString(title);
            text.setSpan(new StyleSpan(Typeface.BOLD), start, start + keyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return text;
        }
    }
}
