/*
 * Sets a global A/B bucket from the parity of a string's hash, so equal strings always get the
 * same bucket; null or empty input keeps the previous value, which starts as null.
 */
package reader.business;

import android.text.TextUtils;

public class AbBucket {
    private static String bucket;

    public static String getBucket() {
        return bucket;
    }

    public static void assignBucket(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        if (Math.abs(str.hashCode()) % 2 == 0) {
            bucket = "A";
        } else {
            bucket = "B";
        }
    }
}
