package text.pinyin;

import java.text.Normalizer;

/**
 * Text preparation for {@link PinyinKeyUtil}: full-width letters, digits and symbols become their
 * plain forms (NFKC), so that "Ａ１" and "A1" give the same key.
 */
public final class PinyinConverter {

    private PinyinConverter() {
    }

    public static String normalize(String text) {
        if (text == null) {
            return "";
        }
        return Normalizer.normalize(text, Normalizer.Form.NFKC);
    }
}
