/*
 * Supplies the built-in speed-guide thresholds: 500 files, 524,288,000 bytes, night from 21 to 2,
 * and 43,200,000 ms, which is 12 hours.
 */
package app.clouddrive.backup;

import kotlin.jvm.functions.Function0;

public final class DefaultSpeedGuideConfigProvider implements Function0 {
    @Override
    public final Object invoke() {
        return new SpeedGuideManager.SpeedGuideConfig(500, 500 * 1024 * 1024, 21, 2, 12 * 3600 * 1000L);
    }
}
