/*
 * Runnable that calls TurnNotifier.notifyPause when run; it holds no state.
 */
package app.reader2;

public final class PauseTask implements Runnable {

    @Override
    public void run() {
        TurnNotifier.notifyPause();
    }
}
