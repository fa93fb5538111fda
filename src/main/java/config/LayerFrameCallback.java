package config;

/**
 * A layer over the window frame that the configuration manager (ConfigManager2.register) tells
 * when the screen orientation changes, so it can read the screen metrics again.
 */
public interface LayerFrameCallback {
    void onOrientationChanged(int orientation);
}
