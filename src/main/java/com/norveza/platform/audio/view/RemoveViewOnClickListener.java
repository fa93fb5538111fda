/*
 * Click listener that detaches the presenter's catalog view from the given container; both
 * references are fixed at construction.
 */
package com.norveza.platform.audio.view;

import android.view.View;
import android.view.ViewGroup;

// 点击时把目录视图从容器中移除
class RemoveViewOnClickListener implements View.OnClickListener {

    final AudioPlayerView presenter;
    final ViewGroup container;

    RemoveViewOnClickListener(AudioPlayerView presenter, ViewGroup container) {
        this.presenter = presenter;
        this.container = container;
    }

    @Override
    public void onClick(View view) {
        // The catalog view is read from the presenter at click time, so a catalog replaced later
        // is the one removed; if that view is not a child of container, removeView leaves the
        // container unchanged.
        ViewGroup catalogRootView = presenter.catalogView.getView();
        container.removeView(catalogRootView);
    }
}
