package me1;

import java.util.Locale;

/** Tells which ad slot an ad id belongs to: an ad id carries its slot's key, such as "doodle". */
public final class AdKeyMatcher {

    private AdKeyMatcher() {
    }

    /** Whether {@code adId} belongs to the slot {@code key}, ignoring case. */
    public static boolean matches(String key, String adId) {
        if (key == null || key.isEmpty() || adId == null) {
            return false;
        }
        return adId.toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT));
    }
}
