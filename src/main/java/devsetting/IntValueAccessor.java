package devsetting;

/** Reads and writes a number value (an Integer) shown by a developer settings entry. */
public interface IntValueAccessor {
    Object getValue();

    void setValue(Object value);
}
