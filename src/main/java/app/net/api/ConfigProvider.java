/*
 * Exposes a server URL, an enabled flag and a channel string.
 */
package app.net.api;

public interface ConfigProvider {
    String getServerUrl();
    boolean isEnabled();
    String getChannel();
}
