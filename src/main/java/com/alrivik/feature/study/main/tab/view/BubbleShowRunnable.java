package com.alrivik.feature.study.main.tab.view;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;

/**
 * End of the preview animation of one shot: the item is marked as shown (selected when the
 * animation ran to its end) and the result goes on to callback.
 */
public final class BubbleShowRunnable implements ValueCallback<Boolean> {
    public final BottomMenuVModel.MenuItemData itemData;
    public final ValueCallback callback;

    public BubbleShowRunnable(BottomMenuVModel.MenuItemData itemData, ValueCallback callback) {
        this.itemData = itemData;
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(Boolean success) {
        itemData.selected = Boolean.TRUE.equals(success);
        callback.onReceiveValue(success);
    }
}
