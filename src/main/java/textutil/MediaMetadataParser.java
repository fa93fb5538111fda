package textutil;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Small text helpers for values read from media metadata, archives, configs and pages: empty
 * checks, number parsing with a fallback, and whether a text is a JSON object.
 */
public final class MediaMetadataParser {

    private MediaMetadataParser() {
    }

    /** True for a null or empty text. */
    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /** True for a null or empty path (the archive root). */
    public static boolean isEmptyPath(CharSequence path) {
        return TextUtils.isEmpty(path);
    }

    /** True when path has text, so it can be a directory path to trim. */
    public static boolean isDirectoryPath(CharSequence path) {
        return !TextUtils.isEmpty(path);
    }

    /** The text as an int (surrounding blanks ignored), or defValue when it is not one. */
    public static int parseInt(String text, int defValue) {
        if (text == null) {
            return defValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /** The text as a long (surrounding blanks ignored), or defValue when it is not one. */
    public static long parseLong(String text, long defValue) {
        if (text == null) {
            return defValue;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /** True when text parses as a JSON object (so new JSONObject(text) succeeds). */
    public static boolean isValidJson(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        try {
            new JSONObject(text);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
