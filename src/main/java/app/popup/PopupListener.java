/*
 * Adds onShow and onClose callbacks to PopupCallbackBase for popup listeners.
 */
package app.popup;

import popupbase.PopupCallbackBase;

public interface PopupListener extends PopupCallbackBase {
    void onClose();

    void onShow();
}
