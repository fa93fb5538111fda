package readtime.stat;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import readmodel.ReadTimeEntry;
import readreport.BookStatInfo;

/**
 * Turns the book info and the entries kept by ReadTimeStorage into JSON text and back. Text that
 * is empty or does not parse decodes to null, and a value that cannot be encoded gives "".
 */
public final class ReadTimeCodec {
    private static final Gson GSON = new Gson();

    private ReadTimeCodec() {
    }

    public static String encodeBookInfo(BookStatInfo bookInfo) {
        if (bookInfo == null) {
            return "";
        }
        try {
            return GSON.toJson(bookInfo);
        } catch (Exception e) {
            return "";
        }
    }

    public static BookStatInfo decodeBookInfo(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return GSON.fromJson(text, BookStatInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static String encodeEntries(List<ReadTimeEntry> entries) {
        if (entries == null || entries.isEmpty()) {
            return "";
        }
        try {
            return GSON.toJson(entries);
        } catch (Exception e) {
            return "";
        }
    }

    public static List<ReadTimeEntry> decodeEntries(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return GSON.fromJson(text, new TypeToken<List<ReadTimeEntry>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }
}
