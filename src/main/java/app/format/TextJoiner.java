package app.format;

public class TextJoiner {
    public static String joinNonEmpty(CharSequence... parts) {
        if (parts != null) {
            StringBuilder result = new StringBuilder();
            int count = parts.length;
            for (int i = 0; i < count; i++) {
                CharSequence part = parts[i];
                if (part != null && part.length() > 0 && !parts[i].toString().equals("null")) {
                    result.append(parts[i]);
                }
            }
            return result.toString();
        }
        return null;
    }
}
