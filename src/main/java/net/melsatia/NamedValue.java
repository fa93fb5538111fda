package net.melsatia;

/**
 * A name paired with a string value.
 */
public interface NamedValue {
    /**
     * get name
     */
    String getName();
    /**
     * get value
     */
    String getValue();
}
