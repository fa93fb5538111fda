/*
 * Treats any code of 1001 or above as special, so the fallback 1 is not.
 */
package mediaextra;

import kotlin.jvm.JvmStatic;

public final class MediaExtraTypeKt {
    @JvmStatic
    public static final boolean isSpecialType(int i) {
        return i >= 1001;
    }
}
