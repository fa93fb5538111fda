package itemcallbacks;

/**
 * What the bookshelf page tells each of its item delegates: the page was entered, shown or
 * hidden, and the list's scroll state changed; and what a delegate may ask of its host view, to
 * run a task later or drop it again.
 */
public interface ItemCallbacks {

    void onEnter();

    void onShow();

    void onHide();

    void onStateChanged(boolean isForward, int newState);

    boolean postDelayed(Runnable action, long delayMillis);

    boolean removeCallbacks(Runnable action);
}
