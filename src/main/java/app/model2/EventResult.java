package app.model2;

/**
 * A recorded stat event (a named record with its extras and time, a click, a fling …) as the
 * record sources hand it to the module logger.
 */
public interface EventResult {
}
