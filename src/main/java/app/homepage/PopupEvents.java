/*
 * Notifies listeners when a popup item is shown or hidden.
 */
package app.homepage;

import app.popup.PopupItem;

public interface PopupEvents {
    void onPopupShow(PopupItem item);

    void onPopupHide(PopupItem item);
}
