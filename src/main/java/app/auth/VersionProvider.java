/*
 * Supplies an integer version code.
 */
package app.auth;

public interface VersionProvider {
    int getVersionCode();
}
