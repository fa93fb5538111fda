/*
 * Loads a book, of whatever type BOOK the caller chooses, by its id.
 */
package reader.bookinfo;

public interface BookLoader<BOOK> {

    BOOK loadBook(String bookId);
}
