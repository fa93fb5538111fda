package com.uc.application.pelvedor;

/** The host's config lookup for the worker runtime, registered as a module service. */
public interface AccountSwitchAction {
    String getConfigValue(String key, String defaultValue);
}
