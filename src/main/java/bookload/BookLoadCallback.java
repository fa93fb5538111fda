package bookload;

/**
 * Told when the reader controller has finished opening a book (ReaderController.openBook).
 */
public interface BookLoadCallback {
    void onComplete();
}
