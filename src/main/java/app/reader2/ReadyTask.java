/*
 * Runnable calling TurnNotifier.notifyReady; TurnNotifier.postReadyTask posts an instance to
 * TaskRunner2.
 */
package app.reader2;

public final class ReadyTask implements Runnable {

    @Override
    public void run() {
        TurnNotifier.notifyReady();
    }
}
