/*
 * Runnable that calls TurnNotifier.notifyResume when run; it holds no state.
 */
package app.reader2;

public final class ResumeTask implements Runnable {

    @Override
    public void run() {
        TurnNotifier.notifyResume();
    }
}
