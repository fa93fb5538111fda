/*
 * Forwards the operation bar's confirm, reset, undo and cancel actions to the splice fragment's
 * presenter, and also reports confirm and cancel to the event tracker under the "layout" tag.
 */
package com.veltatix.editor.splice;

import app.caption.EventTracker;

import com.veltatix.editor.view.OperationLayout;

class LayoutOperationListener implements OperationLayout.OperationListener {

    final SpliceFunctionFragment2 fragment;

    LayoutOperationListener(SpliceFunctionFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        fragment.presenter.confirm();
        EventTracker.trackConfirm("layout");
    }

    @Override
    public void onReset() {
        fragment.presenter.reset();
    }

    @Override
    public void onUndo() {
        fragment.presenter.undo();
    }

    @Override
    public void onCancelEdit() {
        fragment.presenter.cancel();
        EventTracker.trackCancel("layout");
    }
}
