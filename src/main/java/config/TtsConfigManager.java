package config;

import java.util.ArrayList;
import java.util.List;

import model.SpeakerInfo;

/**
 * The listen-book (TTS) speaker configuration: the online and offline speakers offered, the trial
 * mode, the default listen mode and the mobile-data warning. The tree names no remote key for this
 * configuration, so it stays at its defaults: no speakers configured, trial off, no default mode
 * (callers fall back to the offline mode), no warning, and the player's own speed, timer and
 * retry defaults.
 */
public final class TtsConfigManager {

    private static final TtsConfigManager INSTANCE = new TtsConfigManager();

    private final List<SpeakerInfo> onlineSpeakers = new ArrayList<>();
    private final List<SpeakerInfo> offlineSpeakers = new ArrayList<>();
    private boolean trialMode = false;
    private String defaultMode = "";
    private boolean warnMobileData = false;
    private int speed = 1;
    private int timerSeconds = 60;
    private int retryCount = 3;

    private TtsConfigManager() {
    }

    public static TtsConfigManager getInstance() {
        return INSTANCE;
    }

    /** The online speakers in configuration order; a copy, empty when none are configured. */
    public List<SpeakerInfo> getOnlineSpeakers() {
        return new ArrayList<>(onlineSpeakers);
    }

    /** The offline speakers in configuration order; a copy, empty when none are configured. */
    public List<SpeakerInfo> getOfflineSpeakers() {
        return new ArrayList<>(offlineSpeakers);
    }

    public boolean isTrialMode() {
        return trialMode;
    }

    /** The listen mode ("1" online, "2" offline, "3") used when none is stored; "" when unset. */
    public String getDefaultMode() {
        return defaultMode;
    }

    /** Whether online listening on a mobile network shows the data-use toast. */
    public boolean shouldWarnMobileData() {
        return warnMobileData;
    }

    /** The play speed the player starts with; the player's own default, 1. */
    public int getSpeed() {
        return speed;
    }

    /** The sleep-timer length in seconds the player starts with; the player's own default, 60. */
    public int getTimerSeconds() {
        return timerSeconds;
    }

    /** How often the player retries a failed load; the player's own default, 3. */
    public int getRetryCount() {
        return retryCount;
    }
}
