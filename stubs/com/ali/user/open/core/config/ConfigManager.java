// Stand-in for the account sign-in SDK (com.ali.user.open), which no public registry serves. Without
// the SDK no third-party sign-in session exists: services answer that nobody is signed in.
package com.ali.user.open.core.config;

/** Settings of the SDK. */
public final class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    private volatile boolean registerSidToMtopDefault = true;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /** Whether a signed-in session id is also given to the default gateway instance. */
    public void setRegisterSidToMtopDefault(boolean register) {
        registerSidToMtopDefault = register;
    }

    public boolean isRegisterSidToMtopDefault() {
        return registerSidToMtopDefault;
    }
}
