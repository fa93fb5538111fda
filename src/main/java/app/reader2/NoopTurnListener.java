/*
 * Abstract TurnListener with no members; subclasses still implement onAutoTurnChanged.
 */
package app.reader2;

public abstract class NoopTurnListener implements TurnListener {
}
