package g8;

/**
 * Registered with the reader controller (ReaderController.addStateListener) to follow the
 * reader's state. Its users only register it; the state callbacks are added by whoever first
 * needs one.
 */
public interface ReaderStateListener {
}
