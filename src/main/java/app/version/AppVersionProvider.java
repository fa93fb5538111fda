/*
 * Supplies the app version as a string through one method.
 */
package app.version;

public interface AppVersionProvider {
    String getAppVersion();
}
