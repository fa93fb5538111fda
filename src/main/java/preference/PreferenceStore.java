package preference;

import android.content.Context;
import android.content.SharedPreferences;

import appcontext.AppContextHolder;

/**
 * Keeps the reader's chosen reading preference (the type from the user-preference dialog: male 1,
 * female 2, all 3). Callers run {@link #save(int)} off the main thread and report its result.
 */
public final class PreferenceStore {

    private static final String FILE_NAME = "novel_user_preference";
    private static final String KEY_TYPE = "user_preference_type";
    private static final String KEY_SAVED_AT = "user_preference_saved_at";

    private PreferenceStore() {
    }

    /**
     * Writes the chosen type and the time of the choice synchronously.
     *
     * @return true when the choice was written to storage
     */
    public static boolean save(int preferenceType) {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return false;
        }
        SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return prefs.edit()
                .putInt(KEY_TYPE, preferenceType)
                .putLong(KEY_SAVED_AT, System.currentTimeMillis())
                .commit();
    }
}
