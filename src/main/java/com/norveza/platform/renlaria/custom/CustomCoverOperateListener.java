/*
 * Turns operation codes from OperateView into calls on the cover view's UI callback. It then
 * always reports onOperated, including for codes that have no branch, such as 6.
 */
package com.norveza.platform.renlaria.custom;

import app.renlaria.CoverEditUiCallback;
import com.norveza.platform.renlaria.custom.operate.OperateView;
import covertext.CoverTextObject;

final class CustomCoverOperateListener implements OperateView.OperateListener {
    final CustomCoverView view;

    CustomCoverOperateListener(CustomCoverView customCoverView) {
        this.view = customCoverView;
    }


    public final void onOperate(CoverTextObject coverTextObject, int i) {
        CoverEditUiCallback uiCallback;
        if (i == 2) {
            uiCallback = this.view.getUiCallback();
            if (uiCallback != null) {
                uiCallback.onItemEdit();
            }
        } else if (i == 1) {
            // The item is removed from the view and the cover view's reference is cleared before
            // the UI hears of the removal, so the callback sees the updated state.
            this.view.operateView.removeItem(coverTextObject);
            this.view.textObject = null;
            uiCallback = this.view.getUiCallback();
            if (uiCallback != null) {
                uiCallback.onItemRemoved();
            }
        } else if (i == 5) {
            uiCallback = this.view.getUiCallback();
            if (uiCallback != null) {
                uiCallback.onScreenCleared();
                // Clear-screen mode is switched off only when a UI callback is present.
                this.view.operateView.setClearScreenStatus(false);
            }
        } else if (i == 7) {
            uiCallback = this.view.getUiCallback();
            if (uiCallback != null) {
                uiCallback.onItemDeselected();
            }
        }
        uiCallback = this.view.getUiCallback();
        if (uiCallback != null) {
            uiCallback.onOperated();
        }
    }
}
