/*
 * Supplies the speed-guide config by calling SpeedGuideManager.loadConfig on every invoke call.
 */
package cloud.alvania.backup;

import kotlin.jvm.functions.Function0;

public final class DefaultConfigFactory implements Function0<SpeedGuideManager.SpeedGuideConfig> {

    @Override
    public final SpeedGuideManager.SpeedGuideConfig invoke() {
        return SpeedGuideManager.loadConfig();
    }
}
