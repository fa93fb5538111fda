/*
 * Runnable that calls TurnNotifier.notifyTick when run; it holds no state.
 */
package app.reader2;

public final class TickTask implements Runnable {

    @Override
    public void run() {
        TurnNotifier.notifyTick();
    }
}
