/*
 * Runnable that fills in a menu item's thumbnail bitmap from its file path, then passes the item
 * back to the thumbnail state through a posted callback.
 */
package com.alrivik.feature.study.main.tab.view;

import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.brivanix.utils.BitmapLoader;
import com.ucweb.common.util.thread.ThreadManager;

import util.DimenUtil;

public final class ThumbnailLoadTask implements Runnable {
    public final SplitMenuThumbnailView.ThumbnailState state;
    public final BottomMenuVModel.MenuItemData itemData;

    public ThumbnailLoadTask(SplitMenuThumbnailView.ThumbnailState thumbnailState, BottomMenuVModel.MenuItemData menuItemData) {
        this.state = thumbnailState;
        this.itemData = menuItemData;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SplitMenuThumbnailView.ThumbnailState state = this.state;
        BottomMenuVModel.MenuItemData itemData = this.itemData;
        String path = itemData.path;
        // The bitmap is written straight into the shared item and is sized by a 50dp value.
        itemData.thumbnail = BitmapLoader.loadThumbnail(path, DimenUtil.dpToPx(50.0F));
        // The callback is queued through ThreadManager rather than called directly, and is queued
        // only after the item already holds its bitmap.
        ThreadManager.post(2, () -> SplitMenuThumbnailView.ThumbnailState.onThumbnailLoaded(state, itemData));
    }
}
