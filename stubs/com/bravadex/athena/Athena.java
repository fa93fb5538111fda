package com.bravadex.athena;

import java.io.File;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Athena typesetting engine, a native library that lays out and renders reader
 * pages. It keeps what the reader sets (fonts, options, placeholder colours) so that the calls
 * work; no text is laid out here.
 */
public final class Athena {

    private static final Map<String, String> FONTS = new LinkedHashMap<>();
    private static final Map<DataObject.AthEnumOption, Integer> OPTIONS = new EnumMap<>(DataObject.AthEnumOption.class);
    private static int placeholderDayColor;
    private static int placeholderNightColor;

    private Athena() {
    }

    /**
     * Registers the font file at {@code path} and returns the name it is known by (the file name
     * without extension), or null when there is no such file.
     */
    public static synchronized String athAddFont(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        FONTS.put(name, path);
        return name;
    }

    /** Whether the font registered as {@code fontName} can be used for CJK text. */
    public static synchronized boolean athValidateCJKFonts(String fontName) {
        return fontName != null && FONTS.containsKey(fontName);
    }

    public static synchronized void athSetPlaceHolderBackgroundColor(int dayColor, int nightColor) {
        placeholderDayColor = dayColor;
        placeholderNightColor = nightColor;
    }

    public static synchronized void athSetEnumOption(DataObject.AthEnumOption option, int value) {
        if (option != null) {
            OPTIONS.put(option, value);
        }
    }
}
