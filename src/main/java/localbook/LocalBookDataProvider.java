package localbook;

import android.content.Context;
import android.text.TextUtils;

import com.norveza.android.reader.bean.ReadBookInfo;

import java.io.File;

import readermodel.BookDataProvider;

/**
 * Data provider of a book stored on the device (book type 3): its content is the local file that
 * the book info names, so it needs no network and the reading report counts it as "local".
 */
public class LocalBookDataProvider extends BookDataProvider {

    private final Context context;
    private final ReadBookInfo bookInfo;

    public LocalBookDataProvider(Context context, ReadBookInfo info) {
        super(context, info);
        this.context = context;
        this.bookInfo = info;
    }

    public Context getContext() {
        return context;
    }

    public ReadBookInfo getBookInfo() {
        return bookInfo;
    }

    /** The local file of the book, or null when the info names none. */
    public File getBookFile() {
        String path = bookInfo != null ? bookInfo.getFilePath() : null;
        return TextUtils.isEmpty(path) ? null : new File(path);
    }

    /** True when the book's file is present and readable. */
    public boolean isBookFileAvailable() {
        File file = getBookFile();
        return file != null && file.isFile() && file.canRead();
    }
}
