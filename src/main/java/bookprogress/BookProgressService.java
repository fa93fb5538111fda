package bookprogress;

/**
 * Saves the listening progress of a book, looked up through ServiceManager when the listen
 * presenter closes a book.
 */
public interface BookProgressService {

    void saveProgress(String bookId);
}
