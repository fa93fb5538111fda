/*
 * A NetworkConnection that also accepts a target url through setTargetUrl.
 */
package app.downloader;

import com.uc.quark.NetworkConnection;

public interface ExtendedConnection extends NetworkConnection {
    void setTargetUrl(String targetUrl);
}
