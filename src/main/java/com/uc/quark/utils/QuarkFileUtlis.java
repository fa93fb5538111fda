package com.uc.quark.utils;

import java.util.Locale;

/** File name and file size helpers of the download and cloud drive screens. */
public final class QuarkFileUtlis {
    /** The longest file name, in UTF-16 units, that is kept. */
    private static final int MAX_NAME_LENGTH = 200;
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private QuarkFileUtlis() {
    }

    /**
     * A size for display with its unit, e.g. 512B, 1.5KB, 23.45MB: up to two decimals, trailing
     * zeros dropped. Zero and negative sizes read 0B.
     */
    public static String formatFileSize(long bytes) {
        if (bytes <= 0) {
            return "0B";
        }
        double value = bytes;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        if (unit == 0) {
            return bytes + UNITS[0];
        }
        String text = String.format(Locale.US, "%.2f", value);
        if (text.indexOf('.') >= 0) {
            while (text.endsWith("0")) {
                text = text.substring(0, text.length() - 1);
            }
            if (text.endsWith(".")) {
                text = text.substring(0, text.length() - 1);
            }
        }
        return text + UNITS[unit];
    }

    /** Same as {@link #formatFileSize}. */
    public static String formatSize(long bytes) {
        return formatFileSize(bytes);
    }

    /**
     * A name that can be used for a file: characters that file systems refuse (/ \ : * ? " < > |
     * and control characters) become '_', and the name is cut to a safe length, keeping its
     * extension. Null gives "".
     */
    public static String getSafeFileName(String name) {
        if (name == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c < 0x20 || c == 0x7f || "/\\:*?\"<>|".indexOf(c) >= 0) {
                sb.append('_');
            } else {
                sb.append(c);
            }
        }
        String safe = sb.toString();
        if (safe.length() > MAX_NAME_LENGTH) {
            int dot = safe.lastIndexOf('.');
            String ext = dot > 0 && safe.length() - dot <= 16 ? safe.substring(dot) : "";
            safe = safe.substring(0, MAX_NAME_LENGTH - ext.length()) + ext;
        }
        return safe;
    }

    /**
     * A name typed or taken from a page, made ready for a file: surrounding blanks and leading
     * dots removed, then made safe as {@link #getSafeFileName}. Null gives "".
     */
    public static String normalizeFileName(String name) {
        if (name == null) {
            return "";
        }
        String trimmed = name.trim();
        int start = 0;
        while (start < trimmed.length() && trimmed.charAt(start) == '.') {
            start++;
        }
        return getSafeFileName(trimmed.substring(start).trim());
    }
}
