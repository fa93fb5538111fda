package lx;

/**
 * Implemented by the bridge that links the reader's settings panels to the reader; it is the
 * {@link ReaderBridge} the catalog and setting views are given.
 */
public interface ReaderSettingProvider extends ReaderBridge {
}
