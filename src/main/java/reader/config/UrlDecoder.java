/*
 * Turns an encoded string back into text in three stages: drop the character at each of indices
 * 1000, 100 and 10, Base64-decode the rest, then expand %XX hex escapes.
 */
package reader.config;

import com.norveza.platform.framework.util.Base64Utils;

public class UrlDecoder {

    public static String decodeUrl(String url) {
        try {
            // Removing at the highest index first keeps the lower indices pointing at the same
            // characters of the input.
            if (url.length() > 1001) {
                url = removeCharAt(url, 1000, "");
            }
            if (url.length() > 101) {
                url = removeCharAt(url, 100, "");
            }
            if (url.length() > 11) {
                url = removeCharAt(url, 10, "");
            }
            String code = new String(Base64Utils.decode(url, 0));
            StringBuilder builder = new StringBuilder();
            int index = 0;
            while (index < code.length()) {
                char curChar = code.charAt(index);
                if (curChar == '%') {
                    // A % without two following hex digits throws, so the whole call returns null.
                    builder.append((char) Integer.parseInt(code.substring(index + 1, index + 3), 16));
                    index += 2;
                } else {
                    builder.append(curChar);
                }
                index++;
            }
            return builder.toString();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * An index past the end leaves the string unchanged.
     */
    private static String removeCharAt(String code, int index, String temCodes) {
        if (index > (code.length() - 1)) {
            return code;
        } else {
            String before = code.substring(0, index) + temCodes;
            String after = code.substring(index + 1);
            return before + after;
        }
    }
}
