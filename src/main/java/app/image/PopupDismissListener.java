/*
 * Click listener for the add popup: a tap dismisses the window if it is still showing, then runs
 * the optional action callback.
 */
package app.image;

import android.view.View;
import android.widget.PopupWindow;

public final class PopupDismissListener implements View.OnClickListener {
    public final PopupWindow popup;
    public final EmojiAddPopup.PopupActionCallback callback;

    public PopupDismissListener(PopupWindow popupWindow, EmojiAddPopup.PopupActionCallback popupActionCallback) {
        this.popup = popupWindow;
        this.callback = popupActionCallback;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PopupWindow popupWindow = this.popup;
        // Dismissing first means the action runs with the popup already gone; with a null callback
        // the tap only closes it.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        EmojiAddPopup.PopupActionCallback popupActionCallback = this.callback;
        if (popupActionCallback != null) {
            popupActionCallback.onAction();
        }
    }
}
