package devapi;

/** The action of a developer settings entry, run when the entry is clicked. */
public interface DebugAction extends devsetting.DebugAction {
}
