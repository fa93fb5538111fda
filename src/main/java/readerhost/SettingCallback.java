package readerhost;

/**
 * What the reader view is handed for its setting panel (DalmeRiaView.setSettingCallback). The
 * callers of the tree call nothing on it.
 */
public interface SettingCallback {
}
