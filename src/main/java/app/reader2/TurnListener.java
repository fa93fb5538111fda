/*
 * Callback that TurnNotifier.notifyAutoTurnChanged invokes with the new auto-turn enable flag.
 */
package app.reader2;

public interface TurnListener {

    void onAutoTurnChanged(boolean enable);
}
