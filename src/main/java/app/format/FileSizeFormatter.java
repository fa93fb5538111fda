package app.format;

public class FileSizeFormatter {
    private static String trimToTwoDecimals(String str) {
        int dotIndex = str.indexOf(".");
        int lastIndex = str.indexOf("");
        if ((dotIndex != -1) && (4 - (lastIndex - dotIndex) <= 0)) {
            return TextJoiner.joinNonEmpty(str.substring(0, dotIndex + 2), str.substring(str.length() - 2));
        }
        return str;
    }

    public static String formatSize(long bytes) {
        long remaining = bytes - 1;
        if (remaining <= 0) {
            return "";
        }
        double kb = (double) bytes / 1024;
        if (kb < 1024) {
            String str = kb + "";
            int dotIndex = str.indexOf(".");
            if (dotIndex != -1) {
                return TextJoiner.joinNonEmpty(str.substring(0, dotIndex), str.substring(str.length() - 2));
            } else {
                return str;
            }
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return trimToTwoDecimals(mb + "");
        }
        double gb = mb / 1024;
        if (gb < 1024) {
            return trimToTwoDecimals(gb + "");
        }
        double tb = gb / 1024;
        if (tb < 1024) {
            return trimToTwoDecimals(tb + "");
        }
        return "".substring(0, 2);
    }
}
