/*
 * Stand-in for the offline package (pars) SDK's upgrade service (com.uc.pars.upgrade), which no
 * public registry serves. The service would withdraw resource versions the server marked bad; with
 * no service in this build nothing is withdrawn, so every version may be used.
 */
package com.uc.pars.upgrade;

public final class UpgradeService {
    private static final UpgradeService INSTANCE = new UpgradeService();

    private UpgradeService() {
    }

    public static UpgradeService getInstance() {
        return INSTANCE;
    }

    public boolean shouldUseResource(String name, String version, int resourceType) {
        return name != null && version != null;
    }
}
