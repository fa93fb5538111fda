/*
 * Receives the lottie-shown check for HomeToolbarItemClickListener: a false Boolean makes the
 * owning presenter handle the item click with lottieshow "0", a true one does nothing, and a null
 * value fails on unboxing.
 */
package com.alrivik.feature.webwindow;

import android.webkit.ValueCallback;

import java.util.HashMap;

public final class ToolbarLottieShowCallback implements ValueCallback {
    public final HomeToolBarPresenter.ItemAnimatorListener listener;
    public final ToolbarItemView itemView;

    public ToolbarLottieShowCallback(HomeToolBarPresenter.ItemAnimatorListener listener, ToolbarItemView toolbarItemView) {
        this.listener = listener;
        this.itemView = toolbarItemView;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        Boolean shown = (Boolean) obj;
        if (!shown) {
            HashMap<String, String> map = new HashMap<>();
            map.put("lottieshow", "0");
            listener.this$0.onToolbarItemClick(itemView.getItemID(), map);
        }
    }
}
