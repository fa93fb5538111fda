package app.util.sort;

import text.pinyin.PinyinKeyUtil;

/**
 * The sort_name of a download record: the pinyin-initials key of its file name (see
 * {@link PinyinKeyUtil#toPinyinInitials}), so records sort by name the same way as the
 * server-given "file_name_py". A blank name gives null.
 */
public final class SortKeyUtil {

    private SortKeyUtil() {
    }

    public static String getSortKey(String fileName) {
        return PinyinKeyUtil.toPinyinInitials(fileName);
    }

    public static String generateSortName(String fileName) {
        return getSortKey(fileName);
    }

    public static String toSortKey(String fileName) {
        return getSortKey(fileName);
    }
}
