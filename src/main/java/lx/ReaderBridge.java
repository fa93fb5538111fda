package lx;

/**
 * The reader's settings bridge as the catalog and setting views hold it: they are handed it
 * by the reader and reach the reader's settings through the bridge that implements it
 * ({@link ReaderSettingProvider}).
 */
public interface ReaderBridge {
}
