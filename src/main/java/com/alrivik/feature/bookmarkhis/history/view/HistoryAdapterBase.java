/*
 * Base for the history expandable-list adapters. It keeps the edit-mode flag and builds the date
 * header view for each group, reusing a recycled header when one is given. Subclasses supply the
 * rest of the adapter and pinned-header behaviour.
 */
package com.alrivik.feature.bookmarkhis.history.view;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.PinnedHeaderListView;

import collection.CollectionUtil;
import history.task.HistoryDates;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Description: adapter 封装
 */
public abstract class HistoryAdapterBase extends BaseExpandableListAdapter implements PinnedHeaderListView.PinnedHeaderAdapter {

    /**
     * 当前是否是编辑模式
     */
    protected boolean mIsEditMode = false;

    /**
     * Returns null when the dates are null or empty, so callers must handle a missing header. A
     * non-null convertView must already be a HistoryGroupView, or the cast throws.
     */
    protected View getHistoryGroupView(Context context, HistoryDates dates, View convertView, int groupPosition) {
        if (dates == null || CollectionUtil.isEmpty(dates.mDates)) {
            return null;
        }
        HistoryGroupView view = null;
        if (convertView == null) {
            view = new HistoryGroupView(context);
        } else {
            view = (HistoryGroupView) convertView;
        }
        // Each group stores a day offset from today, where 0 means today; groupPosition must be
        // within mDates or the get throws.
        int interval = dates.mDates.get(groupPosition);
        String dateStr = "";
        if (interval == 0) {
            // 当天数据
            dateStr = ResourceUtil.getString(R.string.today_group);
        } else {
            // 其他数据根据间隔计算时间
            Calendar cur = Calendar.getInstance();
            // Example: an interval of 3 moves the current calendar back three days, and that day
            // is then printed with the localized history date pattern.
            cur.add(Calendar.DAY_OF_MONTH, -interval);

            SimpleDateFormat dateFormat = new SimpleDateFormat(ResourceUtil.getString(R.string.history_data_format));
            dateStr = dateFormat.format(cur.getTime());
        }

        int height = (int) ResourceUtil.getDimension(R.dimen.history_group_height);
        // The header fills the list width at a fixed height.
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        view.setTitle(dateStr);
        return view;
    }

    public boolean isEditMode() {
        return mIsEditMode;
    }

    public void enterEditMode() {
        this.mIsEditMode = true;
    }

    public void quitEditMode() {
        this.mIsEditMode = false;
    }
}
