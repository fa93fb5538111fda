package notes;

import gv2.PreferenceManager2;

/**
 * Which entry the reading center offers for notes: type 0 is the reading-notes guide, type 1 the
 * more page. The tree names no remote key for it, so the values are kept in local preferences and
 * stay at their defaults until set: no entry type (-1) and nothing shown yet.
 */
public final class NoteEntryConfig {

    private static final String PREFS = "note_entry_config";
    private static final String KEY_ENTRY_TYPE = "entry_type";
    private static final String KEY_SHOWN_PREFIX = "entry_shown_";

    private static final NoteEntryConfig INSTANCE = new NoteEntryConfig();

    private NoteEntryConfig() {
    }

    public static NoteEntryConfig getInstance() {
        return INSTANCE;
    }

    public int getEntryType() {
        return PreferenceManager2.getInstance(PREFS).getInt(KEY_ENTRY_TYPE, -1);
    }

    /** Whether the entry of this type has been shown to the user already. */
    public boolean hasShown(int entryType) {
        return PreferenceManager2.getInstance(PREFS).getBoolean(KEY_SHOWN_PREFIX + entryType, false);
    }
}
