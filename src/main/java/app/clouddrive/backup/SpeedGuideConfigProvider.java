/*
 * Lazy initializer that defers to SpeedGuideManager.loadConfig for the CMS-driven thresholds.
 */
package app.clouddrive.backup;

import kotlin.jvm.functions.Function0;

public final class SpeedGuideConfigProvider implements Function0 {
    @Override
    public final Object invoke() {
        return SpeedGuideManager.loadConfig();
    }
}
