package studylifecycle;

/**
 * Marks the owner of a study result window as a receiver of the window's action icon clicks.
 * Declares no methods, so implementing it adds no obligations.
 */
public interface BackupActionIconClickListener {
}
