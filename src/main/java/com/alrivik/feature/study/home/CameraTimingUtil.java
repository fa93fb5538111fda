/*
 * Gives animation durations and a load timeout, using shorter values on devices with more CPU
 * cores. It also sends render profiling data to be reported on a ThreadManager worker thread.
 */
package com.alrivik.feature.study.home;

import com.bririlin.skcamera.render.RenderProfile;
import com.ucweb.common.util.thread.ThreadManager;

import device.CpuCoreCounter;

public class CameraTimingUtil {
    public static int getSlowDuration() {
        int numberOfCores = CpuCoreCounter.getCoreCount();
        // Devices with fewer than three cores get the longer value, e.g. 2 cores give 700 and 4
        // cores give 500.
        if (numberOfCores < 3) {
            return 700;
        }
        return 500;
    }

    public static int getFastDuration() {
        int numberOfCores = CpuCoreCounter.getCoreCount();
        if (numberOfCores < 3) {
            return 350;
        }
        return 250;
    }

    /**
     * A fixed value that does not depend on the core count.
     */
    public static int getLoadTimeout() {
        return 2000;
    }

    public static void reportRenderProfile(RenderProfile profile) {
        // A null profile is dropped here because RenderProfileReporter.run reads the profile
        // without checking it.
        if (profile == null) {
            return;
        }
        ThreadManager.execute(new RenderProfileReporter(profile));
    }

}
