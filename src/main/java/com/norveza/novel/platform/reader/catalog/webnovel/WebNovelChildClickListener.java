/*
 * Forwards a tap on a catalog child row to the catalog view: the child is fetched from the view's
 * adapter and is passed to onChapterClick with its group position only if it is a
 * WebNovelChapterInfo.
 */
package com.norveza.novel.platform.reader.catalog.webnovel;

import android.view.View;
import android.widget.ExpandableListView;

import com.norveza.android.reader.bean.WebNovelChapterInfo;

class WebNovelChildClickListener  implements ExpandableListView.OnChildClickListener {

    final WebTelvoViaView catalogView;

    WebNovelChildClickListener(final WebTelvoViaView catalogView) {
        this.catalogView = catalogView;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        final Object child = catalogView.adapter.getChild(groupPosition, childPosition);
        if (child instanceof WebNovelChapterInfo) {
            catalogView.onChapterClick((WebNovelChapterInfo) child, groupPosition);
        }
        // Returning false reports the click as not consumed.
        return false;
    }
}
