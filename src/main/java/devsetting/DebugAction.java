package devsetting;

/** The action of a developer settings entry, run when the entry is clicked. */
public interface DebugAction {
    void execute();
}
