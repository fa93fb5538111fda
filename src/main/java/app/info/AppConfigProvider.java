package app.info;

/**
 * Supplies the channel, per-key parameters and an enabled switch from one source.
 */
public interface AppConfigProvider {
    String getChannel();
    String getParam(String key);
    boolean isEnabled();
}
