/*
 * Calls the view's exitToPlayMode when a drag close reports false; a true value is ignored.
 */
package com.uc.application.novel.podcast;

public final class DragStateListener implements PodCastPlayListDragView.DragListener {

    final PodCastPlayListViewImpl view;

    DragStateListener(PodCastPlayListViewImpl view) {
        this.view = view;
    }

    @Override
    public void onDragClosed(boolean b) {
        if (!b) {
            this.view.exitToPlayMode();
        }

    }
}
