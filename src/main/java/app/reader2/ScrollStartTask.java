/*
 * Runnable that calls TurnNotifier.notifyScrollStart when run; it holds no state.
 */
package app.reader2;

public final class ScrollStartTask implements Runnable {

    @Override
    public void run() {
        TurnNotifier.notifyScrollStart();
    }
}
