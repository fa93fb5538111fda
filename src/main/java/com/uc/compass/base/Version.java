/*
 * Compares version strings part by part as numbers and returns -1, 0 or 1, so callers get an order
 * without parse errors.
 */
package com.uc.compass.base;

/** Compares dotted versions ("1.2.10" &gt; "1.2.9"); a missing part counts as 0, null is lowest. */
public final class Version {
    private Version() {
    }

    public static int compare(String a, String b) {
        if (a == null || b == null) {
            // Two nulls are equal, and a null is below any non-null string.
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            // A side that runs out of parts counts as 0 there, so "1.2" and "1.2.0" are equal.
            long va = i < pa.length ? part(pa[i]) : 0;
            long vb = i < pb.length ? part(pb[i]) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    private static long part(String s) {
        int end = 0;
        // Only the leading digits of a part count: "10beta" reads as 10 and "beta" as 0.
        while (end < s.length() && Character.isDigit(s.charAt(end))) {
            end++;
        }
        if (end == 0) {
            return 0;
        }
        try {
            // At most 18 digits are read so the number fits a long; longer runs are cut to their
            // first 18.
            return Long.parseLong(s.substring(0, Math.min(end, 18)));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
