package playback;

/**
 * Where a play comes from, beside its {@link CacheStatus} play type (MessageBundle param 98): the
 * page or feature that started it, sent in the play stats as b_from.
 */
public enum CacheStatusExtra {
    DEFAULT(0),
    NORMAL(1),
    WEB(2),
    AI_CHAT(3),
    NOVEL_VIDEO(4),
    MINI_SERIES(5),
    EXTRA_PLAYABLE(6),
    DEFAULT_EXTRA(7),
    SOURCE(8),
    /** A template detail page opened from its cached list. */
    FROM_CACHE(9),
    /** A template detail page opened from the muse feed. */
    MUSE_FEED(10),
    /** A template detail page opened from a search result. */
    SEARCH_RESULT(11);

    /** Where the play of the shell (floating) player now showing came from. */
    public static CacheStatusExtra sCurrent = DEFAULT;

    private final int value;

    CacheStatusExtra(int value) {
        this.value = value;
    }

    /** The code of this origin. */
    public int getValue() {
        return value;
    }

    /** The origin of the code; DEFAULT for an unknown code. */
    public static CacheStatusExtra fromValue(int value) {
        for (CacheStatusExtra extra : values()) {
            if (extra.value == value) {
                return extra;
            }
        }
        return DEFAULT;
    }
}
