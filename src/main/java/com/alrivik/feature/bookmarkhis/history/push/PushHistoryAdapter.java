/*
 * Adapter for the push-history expandable list. Group rows and pinned headers both come from the
 * base class's history group view. Child rows are PushListItemView instances, and a convertView is
 * reused when one is given. Ids are the plain group and child positions, hasStableIds is false,
 * and every child is selectable. The adapter keeps the context and owning list passed at
 * construction, plus a search keyword that is set later.
 */
package com.alrivik.feature.bookmarkhis.history.push;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alrivik.feature.bookmarkhis.history.view.HistoryAdapterBase;

import pushhistory.CaptureCallback;

public class PushHistoryAdapter extends HistoryAdapterBase {
    private final Context context;
    private final SelectableHistoryList owner;
    private String searchKeyword;

    public PushHistoryAdapter(Context context, CaptureCallback.AiFullscreenDetectedResult searchPushCallback, SelectableHistoryList rssView) {
        this.context = context;
        this.owner = rssView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return getHistoryGroupView(this.context, null, convertView, groupPosition);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        PushListItemView view;
        // A non-null convertView is cast to PushListItemView, so recycled rows must come from this
        // adapter's own child views.
        if (convertView == null) {
            view = new PushListItemView(context);
        } else {
            view = (PushListItemView) convertView;
        }
        throw null;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 0;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        throw null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, because each group's children start again at position 0.
        return childPosition;
    }

    @Override
    public int getGroupCount() {
        throw null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * False because the ids are positions, and positions shift when items are added or removed.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public Object getGroup(int groupPosition) {
        throw null;
    }

    /**
     * Uses the same builder as getGroupView, so the pinned header matches the group row at that
     * position.
     */
    @Override
    public View getHeader(View view, int position) {
        return getHistoryGroupView(this.context, null, view, position);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setSearchKeyword(String keyword) {
        this.searchKeyword = keyword;
    }
}
