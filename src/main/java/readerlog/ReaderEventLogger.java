package readerlog;

import com.norveza.android.reader.bean.ReadBookInfo;

/**
 * Logs reader events (entering and leaving the reader) with the book they concern. The reporter
 * can be replaced; the default one writes the event and the book's ids to the reader log.
 */
public final class ReaderEventLogger {

    public interface Reporter {
        void report(String event, ReadBookInfo bookInfo);
    }

    public static volatile Reporter reporter = new Reporter() {
        @Override
        public void report(String event, ReadBookInfo bookInfo) {
            ReaderLogger logger = ReaderLog.logger;
            if (logger == null) {
                return;
            }
            String book = bookInfo == null ? "null"
                    : "bookId=" + bookInfo.getBookId() + ", sourceId=" + bookInfo.getSourceId()
                    + ", type=" + bookInfo.getType();
            logger.i("ReaderEventLogger", event + ": " + book);
        }
    };

    private ReaderEventLogger() {
    }
}
