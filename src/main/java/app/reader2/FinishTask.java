/*
 * Runnable that calls TurnNotifier.notifyFinish when run; it holds no state.
 */
package app.reader2;

public final class FinishTask implements Runnable {

    @Override
    public void run() {
        TurnNotifier.notifyFinish();
    }
}
