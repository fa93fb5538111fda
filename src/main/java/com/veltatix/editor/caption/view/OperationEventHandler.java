/*
 * Handles undo and redo from CaptionEditFragment's operation bar by calling the presenter, which
 * must be a WaterMarkCaptionController. It then tells the fragment's listener, if one is set,
 * passing the current isWaterCaption mode. Contrast start and end do nothing.
 */
package com.veltatix.editor.caption.view;

import app.caption.edit.WaterMarkCaptionController;

import com.veltatix.editor.view.OperationLayout;

class OperationEventHandler implements OperationLayout.OperationListener {
    final CaptionEditFragment controller;

    OperationEventHandler(CaptionEditFragment controller) {
        this.controller = controller;
    }

    @Override
    public void onContrastStart() {
    }

    @Override
    public void onContrastEnd() {
    }

    @Override
    public void onUndo() {
        ((WaterMarkCaptionController) controller.presenter).undo();
        if (this.controller.listener != null) {
            // The change is reported after the presenter acts, so the listener sees the undone or
            // redone state.
            this.controller.listener.onStateChanged(controller.isWaterCaption);
        }
    }

    @Override
    public void onRedo() {
        ((WaterMarkCaptionController) controller.presenter).redo();
        if (this.controller.listener != null) {
            this.controller.listener.onStateChanged(controller.isWaterCaption);
        }
    }
}
