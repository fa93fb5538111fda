package freetime;

/**
 * Keeps whether the audio player may count free listening time locally (the
 * "cms_novel_listen_local_free_time" switch the audio book assembler applies on each open).
 */
public final class FreeTimeManager {
    private static final FreeTimeManager INSTANCE = new FreeTimeManager();

    private volatile boolean localFreeTimeEnabled = true;

    private FreeTimeManager() {
    }

    public static FreeTimeManager getInstance() {
        return INSTANCE;
    }

    public void setLocalFreeTimeEnabled(boolean enabled) {
        localFreeTimeEnabled = enabled;
    }

    public boolean isLocalFreeTimeEnabled() {
        return localFreeTimeEnabled;
    }
}
