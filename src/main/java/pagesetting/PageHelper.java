package pagesetting;

import com.norveza.android.reader.bean.ReadBookInfo;

import reader.config.ReaderSettings;

/**
 * Keeps what the reader's pages are built from: the open book and the reader settings bound to
 * the current reader.
 */
public class PageHelper {

    private ReadBookInfo bookInfo;
    private ReaderSettings settings;

    public void bindBook(ReadBookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    public void bindSettings(ReaderSettings settings) {
        this.settings = settings;
    }

    public ReadBookInfo getBookInfo() {
        return bookInfo;
    }

    public ReaderSettings getSettings() {
        return settings;
    }
}
