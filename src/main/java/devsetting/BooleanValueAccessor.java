package devsetting;

/** Reads and writes a boolean value (a Boolean) shown by a developer settings entry. */
public interface BooleanValueAccessor {
    Object getValue();

    void setValue(Object value);
}
