package popup;

/**
 * Told when the page's window becomes the active window, so it can show its operation popups.
 * onWindowActiveCheck comes first, onWindowActive once the window is active.
 */
public interface OperatePopupListener {

    void onWindowActiveCheck();

    void onWindowActive();
}
