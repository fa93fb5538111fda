/*
 * Runnable that calls TurnNotifier.notifyScrollEnd when run; it holds no state.
 */
package app.reader2;

public final class ScrollEndTask implements Runnable {

    @Override
    public void run() {
        TurnNotifier.notifyScrollEnd();
    }
}
