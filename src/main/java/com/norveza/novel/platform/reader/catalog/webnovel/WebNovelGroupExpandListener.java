/*
 * Tells the catalog view when a group is expanded, passing the adapter's group object and its
 * position to onCatalogGroupExpand only when that object is a WebTelvoVia; expansions of any other
 * group type are ignored.
 */
package com.norveza.novel.platform.reader.catalog.webnovel;

import android.widget.ExpandableListView;

import com.norveza.android.reader.bean.WebTelvoVia;

class WebNovelGroupExpandListener implements ExpandableListView.OnGroupExpandListener {

    final WebTelvoViaView catalogView;

    WebNovelGroupExpandListener(final WebTelvoViaView catalogView) {
        this.catalogView = catalogView;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        final Object group = catalogView.adapter.getGroup(groupPosition);
        if (group instanceof WebTelvoVia) {
            catalogView.onCatalogGroupExpand((WebTelvoVia) group, groupPosition);
        }
    }
}
