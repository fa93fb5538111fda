/*
 * Runnable that calls TurnNotifier.notifyRefresh when run; it holds no state.
 */
package app.reader2;

public final class RefreshTask implements Runnable {

    @Override
    public void run() {
        TurnNotifier.notifyRefresh();
    }
}
