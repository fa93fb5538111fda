package app.camera.viewmodel;

/**
 * Whether the camera pages show an ad space; the stats report it as "ad_space". The camera code
 * reads it under three names; {@link #setEnabled} keeps them equal. No ad space is shown until it
 * is switched on.
 */
public final class AdConfig {

    public static volatile boolean enabled = false;
    public static volatile boolean adSpaceEnabled = false;
    public static volatile boolean a = false;

    private AdConfig() {
    }

    public static void setEnabled(boolean value) {
        enabled = value;
        adSpaceEnabled = value;
        a = value;
    }
}
