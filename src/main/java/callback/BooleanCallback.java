package callback;

/**
 * Receives a yes/no outcome (a member check passed, a login succeeded ...). Implementers override
 * one of the two forms; each form forwards to the other, so callers may use either.
 */
public interface BooleanCallback {

    default void onResult(boolean success) {
        onCallback(success);
    }

    default void onCallback(boolean success) {
        onResult(success);
    }
}
