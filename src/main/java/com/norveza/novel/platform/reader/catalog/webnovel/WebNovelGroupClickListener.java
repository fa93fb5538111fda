/*
 * Forwards a tap on a catalog group row to the catalog view, treating the group as a chapter only
 * when the adapter's group object is a WebNovelChapterInfo; any other group triggers nothing here.
 */
package com.norveza.novel.platform.reader.catalog.webnovel;

import android.view.View;
import android.widget.ExpandableListView;

import com.norveza.android.reader.bean.WebNovelChapterInfo;

class WebNovelGroupClickListener implements ExpandableListView.OnGroupClickListener {

    final WebTelvoViaView catalogView;

    WebNovelGroupClickListener(final WebTelvoViaView catalogView) {
        this.catalogView = catalogView;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        final Object group = catalogView.adapter.getGroup(groupPosition);
        if (group instanceof WebNovelChapterInfo) {
            catalogView.onChapterClick((WebNovelChapterInfo) group, groupPosition);
        }
        // False lets the list expand or collapse the group as usual.
        return false;
    }
}
