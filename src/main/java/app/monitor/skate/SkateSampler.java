/*
 * Decides on each start call whether to attach SkateMonitor to an activity, sampling by a rate
 * read from CmsConfig unless debug mode or a forced-sampling flag overrides the draw.
 */
package app.monitor.skate;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.alrivik.FeatureFlags;
import cms.CmsConfig;
import appcontext.AppContextHolder;
import monitor.debug.SkateDebugConfig;

import java.util.Random;

public final class SkateSampler {
    private float monitorSampleRate;

    private static class InstanceHolder {
        private static final SkateSampler INSTANCE = new SkateSampler();

        static SkateSampler getInstance() {
            return InstanceHolder.INSTANCE;
        }
    }

    public static SkateSampler getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Attaches only on API 26 or later and only when the monitor has not started, so repeated
     * calls attach once.
     */
    private void initMonitor(Activity app) {
        if (app == null) {
            Log.e(SkateSampler.class.getSimpleName(), "init failed: Application is null");
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Log.e(SkateSampler.class.getSimpleName(), "init failed: Build.VERSION=" + Build.VERSION.SDK_INT);
            return;
        }
        if (!SkateMonitor.SingletonHolder.get().isStarted()) {
            SkateMonitor.SingletonHolder.get().attach(app);
        }
    }

    public void start(Activity app) {
        // The config value is a fraction scaled to per mille: 0.05 gives 50, and a draw in 0..999
        // below 50 hits, about 5% of calls. A rate of 0 never hits; 1 or more always hits.
        float rate = CmsConfig.getFloat("qkate_monitor_switch", 0f);
        monitorSampleRate = rate * 1000;

        int r = new Random().nextInt(1000);
        if (!SkateDebugConfig.isDebugEnabled() && !FeatureFlags.forceSampling && !(r < monitorSampleRate)) {
            Log.e(SkateSampler.class.getSimpleName(), "skate not hit sampling = " + monitorSampleRate);
            return;
        }
        Log.e(SkateSampler.class.getSimpleName(), "skate hit !!");
        initMonitor(app);
    }

    /**
     * Skips sampling and attaches to whatever activity AppContextHolder reports as current, with a
     * null activity logged and ignored.
     */
    public void startOnCurrentActivity() {
        initMonitor(AppContextHolder.getCurrentActivity());
    }
}
