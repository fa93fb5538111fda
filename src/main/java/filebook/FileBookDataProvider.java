package filebook;

import android.content.Context;
import android.text.TextUtils;

import com.norveza.android.reader.bean.ReadBookInfo;

import java.io.File;

import readermodel.BookDataProvider;

/**
 * Data provider of a book opened from a file (book type 1): its content is the file the book
 * info names.
 */
public class FileBookDataProvider extends BookDataProvider {

    public FileBookDataProvider(Context context, ReadBookInfo info) {
        super(context, info);
    }

    /** The book's file, or null when the info names none. */
    public File getBookFile() {
        String path = mBookInfo != null ? mBookInfo.getFilePath() : null;
        return TextUtils.isEmpty(path) ? null : new File(path);
    }
}
