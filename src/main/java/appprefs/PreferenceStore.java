/*
 * Reads int settings from the file named after the package plus "_preferences". It returns the
 * default when there is no context or when the stored value is not an int.
 */
package appprefs;

import android.content.Context;

/** Reads the app's default preferences file. */
public final class PreferenceStore {

    private PreferenceStore() {
    }

    public static int getInt(String key, int defaultValue) {
        Context context = appcontext.AppContextHolder.getContext();
        if (context == null) {
            return defaultValue;
        }
        try {
            return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                    .getInt(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }
}
