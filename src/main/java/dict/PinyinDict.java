package dict;

import android.icu.text.Transliterator;

/**
 * The pinyin of Chinese characters, from the Han-to-Latin transliteration of the platform
 * (without tone marks). A character has one reading here, or none when it is not a Chinese
 * character.
 */
public final class PinyinDict {

    private static volatile Transliterator sTransliterator;

    private PinyinDict() {
    }

    /** The number of readings of the character: 1 for a Chinese character, 0 otherwise. */
    public static int getPinyinCount(char c) {
        return getPinyin(c) != null ? 1 : 0;
    }

    /** The pinyin of the character in lowercase letters, or null when it has none. */
    public static String getPinyin(char c) {
        if (Character.UnicodeScript.of(c) != Character.UnicodeScript.HAN) {
            return null;
        }
        String source = String.valueOf(c);
        String latin = transliterator().transliterate(source).trim();
        if (latin.isEmpty() || latin.equals(source)) {
            return null;
        }
        return latin;
    }

    private static Transliterator transliterator() {
        Transliterator transliterator = sTransliterator;
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
            sTransliterator = transliterator;
        }
        return transliterator;
    }
}
