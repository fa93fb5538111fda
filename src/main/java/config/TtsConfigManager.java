package config;

import java.util.ArrayList;
import java.util.List;

import model.SpeakerInfo;

/**
 * The listen-book (TTS) speaker configuration: the online and offline speakers offered, the trial
 * mode, the default listen mode and the mobile-data warning. The tree names no remote key for this
 * configuration, so it stays at its defaults: no speakers configured, trial off, no default mode
 * (callers fall back to the offline mode) and no warning.
 */
public final class TtsConfigManager {

    private static final TtsConfigManager INSTANCE = new TtsConfigManager();

    private final List<SpeakerInfo> onlineSpeakers = new ArrayList<>();
    private final List<SpeakerInfo> offlineSpeakers = new ArrayList<>();
    private boolean trialMode = false;
    private String defaultMode = "";
    private boolean warnMobileData = false;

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
}
