/*
 * Null-or-empty checks on any CharSequence; CmsParamBuilder uses them to skip parameters with an
 * empty key.
 */
package cmsutil;

/** Text checks of the CMS client. */
public final class CmsTextUtils {

    private CmsTextUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }
}
