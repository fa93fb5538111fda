package settings;

import com.alrivik.config.PathConfig;

/** Switches and places that the office viewer reads from the app. */
public final class FeatureSwitch {

    private FeatureSwitch() {
    }

    /** The app's own folder for files (sdcard/Download/ and the app's folder), which the viewer saves into. */
    public static String getQuarkDir() {
        return PathConfig.getSdcardAppDirPath();
    }
}
