package devhandler;

/** Reads and writes a text value (a String) shown by a developer settings entry. */
public interface DebugStringAccessor extends devsetting.DebugStringAccessor {
}
