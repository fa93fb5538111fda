/*
 * Keeps the emoji toggle icon in step with the input board that is showing. It shows the
 * emoji-button image while the system keyboard is up or the state is unknown, and the
 * keyboard-button image while the custom board is up.
 */
package com.norveza.platform.renlaria.custom;

import android.view.View;

import com.bririlin.browser.R;
import com.norveza.platform.widgets.ImageWidget;
import com.norveza.platform.widgets.inputboard.InputBoardContainerView;

final class BoardStateListener implements InputBoardContainerView.InputBoardActionCallback {
    final CustomCoverAddTextSecondBottomBox box;

    BoardStateListener(CustomCoverAddTextSecondBottomBox customCoverAddTextSecondBottomBox) {
        this.box = customCoverAddTextSecondBottomBox;
    }


    public final void onBoardStateChanged(InputBoardContainerView.BoardState boardState, View view) {
        // Any other state leaves the icon as it is, and a null icon view is skipped.
        if (boardState == InputBoardContainerView.BoardState.KEYBOARD || boardState == InputBoardContainerView.BoardState.UNKNOWN) {
            ImageWidget imageWidget = this.box.emojiIconView;
            if (imageWidget != null) {
                imageWidget.setImageResource(R.drawable.input_emoj_btn);
                return;
            }
            return;
        }
        if (boardState == InputBoardContainerView.BoardState.CUSTOM) {
            ImageWidget imageWidget2 = this.box.emojiIconView;
            if (imageWidget2 != null) {
                imageWidget2.setImageResource(R.drawable.input_keyboard_btn);
            }
        }
    }
}
