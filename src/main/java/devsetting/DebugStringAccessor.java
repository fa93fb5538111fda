package devsetting;

/** Reads and writes a text value (a String) shown by a developer settings entry. */
public interface DebugStringAccessor {
    Object getValue();

    void setValue(Object value);
}
