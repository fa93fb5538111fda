/*
 * Runnable that calls TurnNotifier.notifyPageChanged when run; it holds no state.
 */
package app.reader2;

public final class PageChangedTask implements Runnable {

    @Override
    public void run() {
        TurnNotifier.notifyPageChanged();
    }
}
