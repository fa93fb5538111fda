package app.homepage;

import popup.PopupQueue;

/**
 * Notified as items from the popup queue are shown and hidden.
 */
public interface PopupEvents {
    void onPopupShow(PopupQueue.PopupItem item);

    void onPopupHide(PopupQueue.PopupItem item);
}
