/*
 * Forwards keyboard visibility and height reports from the height watcher to the box's input board
 * container; nothing happens while the container field is null.
 */
package com.norveza.platform.renlaria.custom;

import com.norveza.platform.widgets.inputboard.InputBoardContainerView;

import uikit.KeyboardHeightWatcher;

final class KeyboardChangeListener implements KeyboardHeightWatcher.KeyboardListener {
    final CustomCoverAddTextSecondBottomBox box;

    KeyboardChangeListener(CustomCoverAddTextSecondBottomBox customCoverAddTextSecondBottomBox) {
        this.box = customCoverAddTextSecondBottomBox;
    }


    /**
     * The height is passed on as reported, with repeated reports not filtered.
     */
    public final void onKeyboardChanged(boolean visible, int height) {
        InputBoardContainerView inputBoardContainerView = this.box.inputContainer;
        if (inputBoardContainerView != null) {
            inputBoardContainerView.onKeyboardVisibilityChanged(visible, height);
        }
    }
}
