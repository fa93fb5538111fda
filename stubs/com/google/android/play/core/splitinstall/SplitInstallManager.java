/* Stand-in for the app store's split install library (com.google.android.play.core): no store delivers modules here, so no module is installed and every install fails. */
package com.google.android.play.core.splitinstall;

import com.google.android.play.core.tasks.Task;

import java.util.Set;

public interface SplitInstallManager {
    Set<String> getInstalledModules();

    void registerListener(SplitInstallStateUpdatedListener listener);

    void unregisterListener(SplitInstallStateUpdatedListener listener);

    /** The session id of the started install. */
    Task<Integer> startInstall(SplitInstallRequest request);
}
