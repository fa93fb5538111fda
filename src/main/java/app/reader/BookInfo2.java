package app.reader;

/**
 * The book a reader session has open, as the chapter loader, the read statistics and the reader
 * presenters take it: the {@link BookInfo} of that book ({@link BookInfoAdapter} gives it over a
 * ReadBookInfo).
 */
public interface BookInfo2 extends BookInfo {
}
