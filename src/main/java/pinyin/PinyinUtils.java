package pinyin;

import dict.PinyinDict;

/**
 * Spells text out in pinyin for sorting: each Chinese character becomes its pinyin (from
 * {@link PinyinDict}), every other character stays as it is.
 */
public final class PinyinUtils {

    private PinyinUtils() {
    }

    /** The pinyin form of text; "" for null. */
    public static String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String pinyin = c >= '\u4E00' && c <= '\u9FA5' ? PinyinDict.getPinyin(c) : null;
            sb.append(pinyin != null ? pinyin : String.valueOf(c));
        }
        return sb.toString();
    }
}
