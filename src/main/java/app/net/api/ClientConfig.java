/*
 * Supplies URL resolution, a debug flag, a user agent and a network client factory.
 */
package app.net.api;

import com.uc.base.net.core.IClientFactory;

public interface ClientConfig {
    String resolveUrl(String base);
    boolean isDebug();
    String getUserAgent();
    IClientFactory getClientFactory();
}
