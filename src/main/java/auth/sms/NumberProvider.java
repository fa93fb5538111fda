package auth.sms;

/**
 * Supplies a single int value on demand.
 */
public interface NumberProvider {
    int getValue();
}
