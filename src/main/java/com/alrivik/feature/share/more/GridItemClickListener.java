/*
 * Turns a tap on one page's share grid into a platform choice on the owning ShareMoreView, then
 * asks the listener to close the panel.
 */
package com.alrivik.feature.share.more;

import android.view.View;
import android.widget.AdapterView;

import shareadapter.ShareMoreGridAdapter;

class GridItemClickListener implements AdapterView.OnItemClickListener {
    final ShareMoreView moreView;
    final ShareMoreGridAdapter adapter;

    GridItemClickListener(ShareMoreView moreView, ShareMoreGridAdapter adapter) {
        this.moreView = moreView;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's item id, not the on-page position, indexes the view's full share list, so
        // it must map to that list.
        int selectIdx = (int) adapter.getItemId(position);
        ShareMoreView.getSharePlatformListener(moreView).onPlatformSelected(ShareMoreView.getShareItems(moreView).get(selectIdx));
        ShareMoreView.getSharePlatformListener(moreView).onPanelDismiss();
    }
}
