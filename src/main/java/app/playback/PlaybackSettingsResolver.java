/*
 * Static lookups of the PlaybackSettings registered in ServiceLocator, passing the flag on
 * unchanged. Each method has its own surgeon key, "2" for getLevel and "1" for checkAllowed, and
 * its dispatch receives only the flag and bypasses the lookup.
 */
package app.playback;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import locator.ServiceLocator;

public final class PlaybackSettingsResolver {
    private static transient ISurgeon $surgeonFlag;

    public static final int getLevel(boolean flag) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (Integer) surgeon.surgeon$dispatch("2", new Object[]{flag});
        }
        PlaybackSettings settings =
                (PlaybackSettings) ServiceLocator.get(PlaybackSettings.class);
        // With no settings registered, the level defaults to 0.
        return settings != null ? settings.getLevel(flag) : 0;
    }

    public static final boolean checkAllowed(boolean flag) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Boolean) surgeon.surgeon$dispatch("1", new Object[]{flag});
        }
        PlaybackSettings settings =
                (PlaybackSettings) ServiceLocator.get(PlaybackSettings.class);
        // With no settings registered, permission defaults to false.
        return settings != null ? settings.checkAllowed(flag) : false;
    }
}
