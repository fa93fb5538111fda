/*
 * Supplies a speed-guide config built from fixed values on every invoke call, rather than loading
 * one.
 */
package cloud.alvania.backup;

import kotlin.jvm.functions.Function0;

public final class BackupConfigFactory implements Function0<SpeedGuideManager.SpeedGuideConfig> {

    @Override
    public final SpeedGuideManager.SpeedGuideConfig invoke() {
        // The products work out to 524288000 and 43200000.
        return new SpeedGuideManager.SpeedGuideConfig(500, 500 * 1024 * 1024L, 21, 2, 12 * 60 * 60 * 1000L);
    }
}
