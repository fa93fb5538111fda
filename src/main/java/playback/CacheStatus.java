package playback;

/**
 * The play type of a video: which kind of caller opened the player (a web page, the AI chat, a
 * novel video, a series, a live room, a cached download …). It travels with the play request
 * (MessageBundle param 97, beside {@link CacheStatusExtra} as 98), picks the player's per-type
 * settings (e.g. the buffer delay) and goes out in the play stats as b_type / b_stype, which both
 * carry its code; {@link #fromValue(int)} reads a code back.
 */
public enum CacheStatus {
    DEFAULT(0),
    NORMAL(1),
    WEB(2),
    NATIVE(3),
    AI_CHAT(4),
    NOVEL_VIDEO(5),
    SERIES(6),
    SERIES_ENTRY(7),
    LIVE(8),
    PLAYBACK(9),
    AS_HOME_VIDEO_PRELOAD(10),
    ACTIVE(11),
    PLAYABLE_STATUS(12),
    DEFAULT_STATUS(13),
    FINISHED(14),
    UNFINISHED(15);

    /** The play type that a shell (floating) player hands on when it reopens its video. */
    public static CacheStatus sCurrent = DEFAULT;

    private final int value;

    CacheStatus(int value) {
        this.value = value;
    }

    /** The code of this play type. */
    public int getValue() {
        return value;
    }

    /** The code sent as the stat's b_type. */
    public int getType() {
        return value;
    }

    /** The code sent as the stat's b_stype, as text. */
    public String getSubType() {
        return String.valueOf(value);
    }

    /** The play type of the code; DEFAULT for an unknown code. */
    public static CacheStatus fromValue(int value) {
        for (CacheStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return DEFAULT;
    }
}
