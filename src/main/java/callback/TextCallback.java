/*
 * Abstract receiver for a named event with its value, or for a plain message.
 */
package callback;

public abstract class TextCallback {
    public abstract void onEvent(String name, String value);

    public abstract void onMessage(String message);
}
