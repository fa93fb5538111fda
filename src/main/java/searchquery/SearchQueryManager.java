package searchquery;

import android.text.TextUtils;

import presethint.PresetHintManager;

/**
 * The search bar's queries: the preset text an empty search goes to (the preset hint the home
 * page shows, see {@link PresetHintManager}) and the last query the bar searched.
 */
public final class SearchQueryManager {

    private static final SearchQueryManager INSTANCE = new SearchQueryManager();

    private String lastQuery = "";

    private SearchQueryManager() {
    }

    public static SearchQueryManager getInstance() {
        return INSTANCE;
    }

    /** Whether there is a preset for an empty search to go to. */
    public boolean isPresetEnabled() {
        return !TextUtils.isEmpty(getPresetText());
    }

    /** The preset text; empty when there is none. */
    public String getPresetText() {
        return PresetHintManager.getInstance().getPresetHint();
    }

    /** Keeps the query the bar just searched; empty and null queries are not kept. */
    public synchronized void recordQuery(String query) {
        if (!TextUtils.isEmpty(query)) {
            lastQuery = query;
        }
    }
}
