package license;

import android.content.Context;
import android.content.SharedPreferences;

import appcontext.AppContextHolder;

/**
 * The privacy settings that the agreement pages read and write through their script bridge
 * ({@link WebPageDialog}), kept in a preference file, and, in another file, when the agreement was
 * accepted.
 */
final class BookStatParams {

    private static final String PREFS_NAME = "privacy_setting";
    /** Kept apart from the settings the pages may write. */
    private static final String AGREEMENT_PREFS_NAME = "privacy_agreement";
    private static final String KEY_AGREE_TIME = "agree_time";

    private BookStatParams() {
    }

    private static SharedPreferences prefs(String name) {
        Context context = AppContextHolder.getApplicationContext();
        return context == null ? null : context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    static String getPrivacySetting(String type) {
        SharedPreferences prefs = prefs(PREFS_NAME);
        return prefs == null || type == null ? null : prefs.getString(type, null);
    }

    static void setPrivacySetting(String type, String value) {
        SharedPreferences prefs = prefs(PREFS_NAME);
        if (prefs != null && type != null) {
            prefs.edit().putString(type, value).apply();
        }
    }

    /** Records when the user accepted the agreement. */
    static void markAgreed() {
        SharedPreferences prefs = prefs(AGREEMENT_PREFS_NAME);
        if (prefs != null) {
            prefs.edit().putLong(KEY_AGREE_TIME, System.currentTimeMillis()).apply();
        }
    }
}
