/*
 * Runnable that calls TurnNotifier.notifyReaderClosed when run; it holds no state.
 */
package app.reader2;

public final class ReaderClosedTask implements Runnable {

    @Override
    public void run() {
        TurnNotifier.notifyReaderClosed();
    }
}
