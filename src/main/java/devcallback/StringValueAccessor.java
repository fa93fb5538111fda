package devcallback;

/** Reads and writes a text value (a String) shown by a developer settings entry. */
public interface StringValueAccessor extends devsetting.DebugStringAccessor {
}
