package devvalue;

/** Reads and writes a number value (an Integer) shown by a developer settings entry. */
public interface IntValueAccessor extends devsetting.IntValueAccessor {
}
