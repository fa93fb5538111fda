/*
 * Translates error codes through a fixed lookup table that the static initializer builds once.
 * mapCode drops the sign and then looks the code up, returning the mapped value or the absolute
 * code itself when no entry exists.
 */
package app.errcode;

import android.util.SparseIntArray;

public class ErrorCodeMapper {

    /**
     * Filled only in the static block and never changed afterwards, so every lookup sees the same
     * table.
     */
    private static final SparseIntArray CODE_MAP;

    static {
        CODE_MAP = new SparseIntArray();

        CODE_MAP.put(921, 701);
        CODE_MAP.put(922, 701);
        CODE_MAP.put(923, 20001);
        CODE_MAP.put(924, 705);
        CODE_MAP.put(925, 20001);
        CODE_MAP.put(926, 20001);
        CODE_MAP.put(927, 20001);
        CODE_MAP.put(928, 20001);
        CODE_MAP.put(929, 20001);
        CODE_MAP.put(933, 20001);
        CODE_MAP.put(929, 20001);
        CODE_MAP.put(934, 20001);
        CODE_MAP.put(936, 702);
        CODE_MAP.put(937, 705);
        CODE_MAP.put(950, 610);
        CODE_MAP.put(952, 608);

        CODE_MAP.put(901, 602);
        CODE_MAP.put(902, 602);
        CODE_MAP.put(903, 601);
        CODE_MAP.put(904, 815);
        CODE_MAP.put(905, 603);
        CODE_MAP.put(908, 811);
        CODE_MAP.put(10010, 822);
        CODE_MAP.put(10015, 810);
        CODE_MAP.put(10100, 811);
        CODE_MAP.put(10101, 820);
        CODE_MAP.put(10102, 808);
        CODE_MAP.put(10103, 811);
        CODE_MAP.put(10105, 805);
        CODE_MAP.put(10106, 802);
        CODE_MAP.put(10109, 809);
        CODE_MAP.put(10137, 806);
        CODE_MAP.put(10300, 803);
        CODE_MAP.put(10302, 803);
        CODE_MAP.put(10330, 817);
        CODE_MAP.put(10324, 606);
        CODE_MAP.put(10349, 817);
        CODE_MAP.put(10901, 815);

    }

    public static int mapCode(int errorCode) {
        // Negative and positive codes map alike: -921 becomes 921 and returns 701. Math.abs of
        // Integer.MIN_VALUE stays negative, so that input finds no entry.
        errorCode = Math.abs(errorCode);
        // The input is its own default, so an unlisted code such as 12345 comes back as 12345.
        return CODE_MAP.get(errorCode, errorCode);
    }

}
