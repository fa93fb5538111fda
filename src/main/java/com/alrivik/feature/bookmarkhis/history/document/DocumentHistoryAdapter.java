/*
 * Supplies rows for a pinned-header expandable list of document history, built on
 * HistoryAdapterBase. Each group row and each pinned header come from the base class helper
 * getHistoryGroupView, which is given the context, null, the recycled view and the group position.
 * Every group reports zero children, and ids are plain positions. DocumentView holds this adapter
 * and asks it to refresh on theme changes.
 */
package com.alrivik.feature.bookmarkhis.history.document;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alrivik.feature.bookmarkhis.history.view.HistoryAdapterBase;

import dochistory.DocumentHistoryManager;

public class DocumentHistoryAdapter extends HistoryAdapterBase {
    private final Context context;
    private final DocumentItemListener callback;
    private String searchKeyword;

    public DocumentHistoryAdapter(Context context, DocumentHistoryManager.LoadResult result, DocumentItemListener callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        throw null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // A child's id is its position within its group, so two groups can give the same id;
        // hasStableIds returns false to match.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean lastChild, View convertView, ViewGroup parent) {
        // A recycled view is reused only by casting it, so the list must hand back only
        // DocumentListItemView instances here.
        DocumentListItemView itemView = convertView == null ? new DocumentListItemView(context) : (DocumentListItemView) convertView;
        throw null;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Zero for every group position, so no group has child rows.
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        throw null;
    }

    @Override
    public int getGroupCount() {
        throw null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The same call builds the pinned header below, so a header looks like the group row it
        // covers.
        return getHistoryGroupView(this.context, null, convertView, groupPosition);
    }

    @Override
    public View getHeader(View convertView, int groupPosition) {
        return getHistoryGroupView(this.context, null, convertView, groupPosition);
    }

    @Override
    public boolean hasStableIds() {
        // Ids come from positions and change whenever rows shift, so they cannot be reported as
        // stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setSearchKeyword(String keyword) {
        this.searchKeyword = keyword;
    }
}
