package net.melsatia;

/**
 * A key paired with a string value, shaped like NamedValue.
 */
public interface KeyValue {
    /**
     * get key
     */
    String getKey();
    /**
     * get value
     */
    String getValue();
}
