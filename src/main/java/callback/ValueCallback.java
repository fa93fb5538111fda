package callback;

/**
 * A callback handed one value, answering a value back (as a Kotlin (Any?) -> Any? lambda would);
 * the player and chat handlers implement it.
 */
public interface ValueCallback {
    Object invoke(Object value);
}
