package com.norveza.novel.platform.reader;

import android.icu.text.Transliterator;

import java.util.HashMap;
import java.util.Map;

/**
 * Traditional-to-simplified Chinese character map of the reader. A lookup of a single character
 * (as a string) answers its simplified form, or null when the character has none (it is not a
 * traditional character). The answers come from the platform's ICU "Traditional-Simplified"
 * transliterator and are kept once asked.
 */
public final class TraditionalToSimplified {

    private static volatile CharMap sCharMap;

    private TraditionalToSimplified() {
    }

    public static Map<String, String> getCharMap() {
        CharMap map = sCharMap;
        if (map == null) {
            synchronized (TraditionalToSimplified.class) {
                map = sCharMap;
                if (map == null) {
                    map = sCharMap = new CharMap();
                }
            }
        }
        return map;
    }

    /** A HashMap that fills itself on lookup; "no simplified form" is kept as an empty string. */
    private static final class CharMap extends HashMap<String, String> {

        private Transliterator transliterator;

        @Override
        public synchronized String get(Object key) {
            if (!(key instanceof String) || ((String) key).isEmpty()) {
                return null;
            }
            String source = (String) key;
            String target = super.get(source);
            if (target == null) {
                target = simplify(source);
                put(source, target);
            }
            return target.isEmpty() ? null : target;
        }

        @Override
        public boolean containsKey(Object key) {
            return get(key) != null;
        }

        private String simplify(String source) {
            try {
                if (transliterator == null) {
                    transliterator = Transliterator.getInstance("Traditional-Simplified");
                }
                String result = transliterator.transliterate(source);
                return result == null || result.equals(source) ? "" : result;
            } catch (RuntimeException e) {
                return "";
            }
        }
    }
}
