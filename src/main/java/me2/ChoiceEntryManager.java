package me2;

import android.content.Context;
import android.content.SharedPreferences;

import appcontext.AppContextHolder;

/**
 * The "choice" (reading picks) entry of the home toolbar: remembers that the user opened it and
 * when, so its red dot is not offered again until the next update.
 */
public final class ChoiceEntryManager {

    private static final String PREFS_NAME = "home_toolbar_choice_entry";
    private static final String KEY_CLICKED = "clicked";
    private static final String KEY_LAST_CLICK_TIME = "last_click_time";

    private static final ChoiceEntryManager INSTANCE = new ChoiceEntryManager();

    private ChoiceEntryManager() {
    }

    public static ChoiceEntryManager getInstance() {
        return INSTANCE;
    }

    /** Records a tap on the entry; may run off the main thread. */
    public void onEntryClicked() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit()
                    .putBoolean(KEY_CLICKED, true)
                    .putLong(KEY_LAST_CLICK_TIME, System.currentTimeMillis())
                    .apply();
        }
    }

    public boolean hasClicked() {
        SharedPreferences prefs = prefs();
        return prefs != null && prefs.getBoolean(KEY_CLICKED, false);
    }

    /** When the entry was last tapped (ms since the epoch); 0 if never. */
    public long getLastClickTime() {
        SharedPreferences prefs = prefs();
        return prefs == null ? 0L : prefs.getLong(KEY_LAST_CLICK_TIME, 0L);
    }

    private static SharedPreferences prefs() {
        Context context = AppContextHolder.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
