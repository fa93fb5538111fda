package com.uc.application.pelvedor;

/**
 * What the host app tells the worker runtime, looked up in ModuleServices: the app's version and
 * sub version and user agent (for the worker's appInfo) and the runtime's config switches.
 */
public interface HostService {

    String getVersion();

    String getSubVersion();

    String getUserAgent();

    /** The config value of key, or defaultValue when the host has none. */
    String getConfig(String key, String defaultValue);
}
