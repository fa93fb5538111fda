package devvalue;

/** Reads and writes a boolean value (a Boolean) shown by a developer settings entry. */
public interface BooleanValueAccessor extends devsetting.BooleanValueAccessor {
}
